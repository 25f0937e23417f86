/*
 * Pairs a TrackHeader with a TrackListDM body; both start null, so callers must check them before
 * reaching the status or the track list.
 */
package com.elvidex.songbook.data_models.retrofit.musixmatch;

public class GetTrackMessage {

	TrackHeader header;
	TrackListDM body;

	public TrackListDM getBody() {
		return this.body;
	}

	public TrackHeader getHeader() {
		return this.header;
	}

	public void setBody(TrackListDM body) {
		this.body = body;
	}

	public void setHeader(TrackHeader header) {
		this.header = header;
	}
}
