/*
 * Holds profile details as public string fields, each starting empty, with accessors whose names
 * differ from the fields they read and write.
 */
package com.elvidex.songbook.data_models.local.user_registration;

public class UserFbDetails {

	public String email 		= "";
	public String gender		= "";
	public String	full_name	= "";
	public String facebook_id	= "";
	public String profile_pic	= "";

	public String getEmail() {
		return email;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * getId and setId work on facebook_id; in the same way getName maps to full_name and
	 * getProfilePicUrl maps to profile_pic.
	 */
	public String getId() {
		return facebook_id;
	}

	public String getName() {
		return full_name;
	}

	public String getProfilePicUrl() {
		return profile_pic;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setId(String facebook_id) {
		this.facebook_id = facebook_id;
	}

	public void setName(String full_name) {
		this.full_name = full_name;
	}

	public void setProfilePicUrl(String profile_pic) {
		this.profile_pic = profile_pic;
	}
}
