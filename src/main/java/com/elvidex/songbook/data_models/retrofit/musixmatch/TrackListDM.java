/*
 * Wraps a list of TrackDM entries that starts empty; setTrack_list swaps in the given list
 * reference.
 */
package com.elvidex.songbook.data_models.retrofit.musixmatch;

import java.util.ArrayList;

public class TrackListDM {

	ArrayList<TrackDM> track_list = new ArrayList<TrackDM>();

	public ArrayList<TrackDM> getTrack_list() {
		return this.track_list;
	}

	public void setTrack_list(ArrayList<TrackDM> track_list) {
		this.track_list = track_list;
	}
}
