/*
 * Describes one entry with an id, a contact, a name, a picture and an integer friendship status;
 * each string starts empty.
 */
package com.elvidex.songbook.data_models.retrofit.friends;

public class RecomFriendDM {

	String list_id="";
	String contact="";
	String full_name="";
	String profile_pic="";
	/**
	 * This is the only field without an explicit initial value; it defaults to 0, and
	 * setFriendship_status stores whatever it is given without checks.
	 */
	int friendship_status;

	public String getContact() {
		return this.contact;
	}

	public int getFriendship_status() {
		return this.friendship_status;
	}

	public String getFull_name() {
		return this.full_name;
	}

	public String getList_id() {
		return this.list_id;
	}

	public String getProfile_pic() {
		return this.profile_pic;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setFriendship_status(int friendship_status) {
		this.friendship_status = friendship_status;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public void setList_id(String list_id) {
		this.list_id = list_id;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}
}
