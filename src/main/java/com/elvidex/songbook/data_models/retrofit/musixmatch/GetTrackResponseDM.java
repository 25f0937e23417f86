/*
 * An outer wrapper holding one GetTrackMessage, null until set; callers reach the data through
 * getMessage and then the message's header and body.
 */
package com.elvidex.songbook.data_models.retrofit.musixmatch;

public class GetTrackResponseDM {

	GetTrackMessage message;

	public GetTrackMessage getMessage() {
		return this.message;
	}

	public void setMessage(GetTrackMessage message) {
		this.message = message;
	}
}
