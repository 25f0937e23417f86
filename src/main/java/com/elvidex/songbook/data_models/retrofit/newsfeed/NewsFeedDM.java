/*
 * Holds one feed post's text, its like and comment counts, song details and poster details, and
 * implements Parcelable so the post can travel inside an Android Parcel. writeToParcel writes two
 * ints followed by thirteen strings. The Parcel constructor, which CREATOR.createFromParcel calls,
 * reads them back in exactly the same order. That order is the only contract between the two
 * methods, so adding, removing or moving a field means changing both together.
 */
package com.elvidex.songbook.data_models.retrofit.newsfeed;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsFeedDM implements Parcelable {

	private String created_on = "";
	private int total_likes;
	private int total_comments;
	private String post_id="";
	private String post_text="";
	private String have_user_liked="";
	private String song_title="";
	private String artists="";
	private String genre="";
	private String cover_art="";

	private String contact = "";
	private String full_name = "";
	/**
	 * profile_pic alone has no initial value, so on a newly constructed object getProfile_pic
	 * returns null while every other string getter returns "".
	 */
	private String profile_pic;
	private String cover_path = "";
	private String profile_path = "";

	/**
	 * Used when the object is built field by field through setters; it leaves the initial values
	 * above in place.
	 */
	public NewsFeedDM() {

	}

	public String getArtists() {
		return this.artists;
	}

	public String getContact() {
		return this.contact;
	}

	public String getCover_art() {
		return this.cover_art;
	}

	public String getCover_path() {
		return this.cover_path;
	}

	public String getCreated_on() {
		return this.created_on;
	}

	public String getFull_name() {
		return this.full_name;
	}

	public String getGenre() {
		return this.genre;
	}

	public String getHave_user_liked() {
		return this.have_user_liked;
	}

	public String getPost_id() {
		return this.post_id;
	}

	public String getPost_text() {
		return this.post_text;
	}

	public String getProfile_path() {
		return this.profile_path;
	}

	public String getProfile_pic() {
		return this.profile_pic;
	}

	public String getSong_title() {
		return this.song_title;
	}

	public int getTotal_comments() {
		return this.total_comments;
	}

	public int getTotal_likes() {
		return this.total_likes;
	}

	public void setArtists(String artists) {
		this.artists = artists;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setCover_art(String cover_art) {
		this.cover_art = cover_art;
	}

	public void setCover_path(String cover_path) {
		this.cover_path = cover_path;
	}

	public void setCreated_on(String created_on) {
		this.created_on = created_on;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setHave_user_liked(String have_user_liked) {
		this.have_user_liked = have_user_liked;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public void setPost_text(String post_text) {
		this.post_text = post_text;
	}

	public void setProfile_path(String profile_path) {
		this.profile_path = profile_path;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}

	public void setSong_title(String song_title) {
		this.song_title = song_title;
	}

	public void setTotal_comments(int total_comments) {
		this.total_comments = total_comments;
	}

	public void setTotal_likes(int total_likes) {
		this.total_likes = total_likes;
	}

	/**
	 * Returns 0, declaring that the parcelled data holds no special contents such as file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	// For parcelable

	public NewsFeedDM(Parcel in) {

		// These reads must mirror writeToParcel, ints first and then the strings in the same
		// sequence; any mismatch shifts later values into the wrong fields.
		this.total_likes	 	= in.readInt();
		this.total_comments	 	= in.readInt();
		this.created_on 		= in.readString();
		this.post_id 			= in.readString();
		this.post_text 			= in.readString();
		this.have_user_liked 	= in.readString();
		this.song_title 		= in.readString();
		this.artists 			= in.readString();
		this.genre 				= in.readString();
		this.cover_art 			= in.readString();
		this.contact 			= in.readString();
		this.full_name 			= in.readString();
		// Parcel strings can carry null, so an unset profile_pic is written as null and comes back
		// as null.
		this.profile_pic 		= in.readString();
		this.cover_path 		= in.readString();
		this.profile_path 		= in.readString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {

		// This write order is the format the Parcel constructor reads back. For example, a post
		// with 3 likes and 1 comment writes 3, then 1, then created_on.
		parcel.writeInt(this.total_likes);
		parcel.writeInt(this.total_comments);
		parcel.writeString(this.created_on);
		parcel.writeString(this.post_id);
		parcel.writeString(this.post_text);
		parcel.writeString(this.have_user_liked);
		parcel.writeString(this.song_title);
		parcel.writeString(this.artists);
		parcel.writeString(this.genre);
		parcel.writeString(this.cover_art);
		parcel.writeString(this.contact);
		parcel.writeString(this.full_name);
		parcel.writeString(this.profile_pic);
		parcel.writeString(this.cover_path);
		parcel.writeString(this.profile_path);

	}



	/**
	 * Android finds this public static field by name to rebuild instances. createFromParcel
	 * delegates to the Parcel constructor, and newArray returns an array of the requested size
	 * whose slots are all null.
	 */
	public static final Parcelable.Creator CREATOR
	= new Parcelable.Creator() {
		public NewsFeedDM createFromParcel(Parcel in) {
			return new NewsFeedDM(in);
		}

		public NewsFeedDM[] newArray(int size) {
			return new NewsFeedDM[size];
		}
	};
}
