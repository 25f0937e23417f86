/*
 * Wraps a list of FriendDM entries; unlike the followers wrapper, this list has no initial value,
 * so getFollowings_list returns null until it is set.
 */
package com.elvidex.songbook.data_models.retrofit.friends;

import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

public class GetFollowingDM {

	ArrayList<FriendDM> followings_list;

	public ArrayList<FriendDM> getFollowings_list() {
		return followings_list;
	}

	public void setFollowings_list(ArrayList<FriendDM> followings_list) {
		this.followings_list = followings_list;
	}
}
