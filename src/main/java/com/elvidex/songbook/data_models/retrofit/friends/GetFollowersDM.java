/*
 * Wraps a list of FriendDM entries that starts empty, so getFollowers_list returns a non-null list
 * until a setter stores null.
 */
package com.elvidex.songbook.data_models.retrofit.friends;

import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

public class GetFollowersDM {

	ArrayList<FriendDM> followers_list = new ArrayList<FriendDM>();

	public ArrayList<FriendDM> getFollowers_list() {
		return this.followers_list;
	}

	public void setFollowers_list(ArrayList<FriendDM> followers_list) {
		this.followers_list = followers_list;
	}
}
