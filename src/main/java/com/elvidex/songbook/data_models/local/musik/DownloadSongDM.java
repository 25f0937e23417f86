/*
 * Mutable holder of one downloaded song's details. Each getter returns exactly what the matching
 * setter stored, with no checks or conversions.
 */
package com.elvidex.songbook.data_models.local.musik;

/**
 * A song downloaded through DownloadManager and kept in the download buffer until the next scan
 * finds its file complete (length in bytes).
 */
public class DownloadSongDM
{
    /**
     * Both start at 0 until set; nothing here rejects negative values.
     */
    long id, length;
    /**
     * All start null. date_added is a plain String that this class never parses, and trackuri is
     * stored as text, not as a Uri.
     */
    String name, album, artist, date_added, coverPath, genre, trackuri;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getLength()
    {
        return length;
    }

    public void setLength(long length)
    {
        this.length = length;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAlbum()
    {
        return album;
    }

    public void setAlbum(String album)
    {
        this.album = album;
    }

    public String getArtist()
    {
        return artist;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public String getDate_added()
    {
        return date_added;
    }

    public void setDate_added(String date_added)
    {
        this.date_added = date_added;
    }

    public String getCoverPath()
    {
        return coverPath;
    }

    public void setCoverPath(String coverPath)
    {
        this.coverPath = coverPath;
    }

    public String getGenre()
    {
        return genre;
    }

    public void setGenre(String genre)
    {
        this.genre = genre;
    }

    public String getTrackuri()
    {
        return trackuri;
    }

    public void setTrackuri(String trackuri)
    {
        this.trackuri = trackuri;
    }
}
