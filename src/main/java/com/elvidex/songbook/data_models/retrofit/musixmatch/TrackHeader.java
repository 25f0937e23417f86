/*
 * Holds two integer fields, status_code and available, both 0 until set and stored without checks.
 */
package com.elvidex.songbook.data_models.retrofit.musixmatch;

public class TrackHeader {

	int status_code;
	int available;

	public int getAvailable() {
		return this.available;
	}

	public int getStatus_code() {
		return this.status_code;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public void setStatus_code(int status_code) {
		this.status_code = status_code;
	}
}
