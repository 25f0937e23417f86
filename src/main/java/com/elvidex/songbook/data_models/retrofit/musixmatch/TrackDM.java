/*
 * Holds one track's numeric id and lyrics id, an integer lyrics flag and a cover image string.
 */
package com.elvidex.songbook.data_models.retrofit.musixmatch;

public class TrackDM {

	long id;
	long lyrics_id;
	/**
	 * Kept as an int rather than a boolean, so callers compare it to a number themselves; it
	 * defaults to 0.
	 */
	int has_lyrics;
	/**
	 * Has no default value, so its getter returns null until it is set.
	 */
	String album_coverart_100x100;

	public String getAlbum_coverart_100x100() {
		return this.album_coverart_100x100;
	}

	public int getHas_lyrics() {
		return this.has_lyrics;
	}

	public long getId() {
		return this.id;
	}

	public long getLyrics_id() {
		return this.lyrics_id;
	}

	public void setAlbum_coverart_100x100(String album_coverart_100x100) {
		this.album_coverart_100x100 = album_coverart_100x100;
	}

	public void setHas_lyrics(int has_lyrics) {
		this.has_lyrics = has_lyrics;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLyrics_id(long lyrics_id) {
		this.lyrics_id = lyrics_id;
	}
}
