/*
 * Holds one post's text, its like and comment counts, a liked marker and song details, through
 * plain getters and setters. Compared with NewsFeedDM, it adds song_id, has none of the poster
 * fields and does not implement Parcelable.
 */
package com.elvidex.songbook.data_models.retrofit.newsfeed;

public class UserFeedDM {

	String created_on = "";
	/**
	 * The two counts have no initial value and default to 0; their setters store any int,
	 * including negative ones, unchanged.
	 */
	int total_likes ;
	int total_comments ;
	String post_id="";
	String post_text="";
	/**
	 * The liked marker is a string rather than a boolean, so it holds whatever value it is given;
	 * it starts empty.
	 */
	String have_user_liked="";
	String song_id="";
	String song_title="";
	String artists="";
	String genre="";
	String cover_art="";

	public String getArtists() {
		return this.artists;
	}

	public String getCover_art() {
		return this.cover_art;
	}

	public String getCreated_on() {
		return this.created_on;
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

	public String getSong_id() {
		return this.song_id;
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

	public void setCover_art(String cover_art) {
		this.cover_art = cover_art;
	}

	public void setCreated_on(String created_on) {
		this.created_on = created_on;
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

	public void setSong_id(String song_id) {
		this.song_id = song_id;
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
}
