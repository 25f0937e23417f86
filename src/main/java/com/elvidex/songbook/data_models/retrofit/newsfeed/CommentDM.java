/*
 * Holds one comment's id, contact, name, picture, text and creation time, all kept as strings.
 */
package com.elvidex.songbook.data_models.retrofit.newsfeed;

public class CommentDM {

	/**
	 * Every field starts as "", so the getters return a non-null value unless a setter is handed
	 * null.
	 */
	String comment_id="";
	String contact="";
	String full_name="";
	String profile_pic="";
	String comment_text="";
	/**
	 * Kept as an unparsed string; no date handling happens in this class.
	 */
	String created_on="";

	public String getComment_id() {
		return this.comment_id;
	}

	public String getComment_text() {
		return this.comment_text;
	}

	public String getContact() {
		return this.contact;
	}

	public String getCreated_on() {
		return this.created_on;
	}

	public String getFull_name() {
		return this.full_name;
	}

	public String getProfile_pic() {
		return this.profile_pic;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public void setComment_text(String comment_text) {
		this.comment_text = comment_text;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}
}
