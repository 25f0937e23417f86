/*
 * Holds a user's sign-up profile: contact and identity strings, a rating and a flag, all reached
 * through plain getters and setters that do no validation. Every string field starts as "", so
 * reading an unset field returns "" rather than null unless a setter is handed null.
 */
package com.elvidex.songbook.data_models.local.user_registration;

public class SignUpUserDM {

	String mobile = "";
	String name = "";
	String email = "";
	String user_ref_code = "";
	String profilePicPath = "";
	String server_profile_url = "";
	String status = "";
	String fb_id = "";
	String gender = "";


	/**
	 * Starts false; only setPlaystore_shown changes it, and isPlaystore_shown reads it back.
	 */
	boolean playstore_shown = false;

	/**
	 * Starts at -1, a value no method here interprets; setUser_rating keeps any int it is given
	 * without checking or clamping it.
	 */
	int user_rating = -1;

	public String getEmail() {
		return this.email;
	}

	public String getFb_id() {

		return fb_id;
	}

	public String getGender() {

		return gender;
	}

	public String getMobile() {
		return this.mobile;
	}

	public String getName() {
		return this.name;
	}

	public String getProfilePicPath() {
		return this.profilePicPath;
	}

	public String getServer_profile_url() {
		return this.server_profile_url;
	}

	public String getStatus() {
		return this.status;
	}

	public int getUser_rating() {
		return this.user_rating;
	}

	public String getUser_ref_code() {
		return this.user_ref_code;
	}

	public boolean isPlaystore_shown() {
		return this.playstore_shown;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlaystore_shown(boolean playstore_shown) {
		this.playstore_shown = playstore_shown;
	}

	public void setProfilePicPath(String profilePicPath) {
		this.profilePicPath = profilePicPath;
	}

	public void setServer_profile_url(String server_profile_url) {
		this.server_profile_url = server_profile_url;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUser_rating(int user_rating) {
		this.user_rating = user_rating;
	}

	public void setUser_ref_code(String user_ref_code) {
		this.user_ref_code = user_ref_code;
	}
}
