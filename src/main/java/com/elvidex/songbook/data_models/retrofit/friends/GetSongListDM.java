/*
 * Groups an integer friendship status, an access value kept as a string, and a list of
 * FriendSongDM entries that starts empty.
 */
package com.elvidex.songbook.data_models.retrofit.friends;

import com.elvidex.songbook.data_models.local.friends.FriendSongDM;

import java.util.ArrayList;

public class GetSongListDM {

	/**
	 * Defaults to 0; this class gives the codes no meaning and stores any int unchanged.
	 */
	int friendship_status;
	/**
	 * Has no initial value, so getHave_full_access returns null until it is set, whereas the song
	 * list below starts empty.
	 */
	String have_full_access;
	ArrayList<FriendSongDM> song_list = new ArrayList<FriendSongDM>();

	public int getFriendship_status() {
		return this.friendship_status;
	}

	public String getHave_full_access() {
		return this.have_full_access;
	}

	public ArrayList<FriendSongDM> getSong_list() {
		return this.song_list;
	}

	public void setFriendship_status(int friendship_status) {
		this.friendship_status = friendship_status;
	}

	public void setHave_full_access(String have_full_access) {
		this.have_full_access = have_full_access;
	}

	public void setSong_list(ArrayList<FriendSongDM> song_list) {
		this.song_list = song_list;
	}
}
