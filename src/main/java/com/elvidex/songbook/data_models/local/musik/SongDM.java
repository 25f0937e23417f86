/*
 * Represents one song with a numeric id, a counter, text metadata and status strings, and makes it
 * Parcelable. Unlike the array-packing models above, it writes each field as its own Parcel entry.
 * The sequence of writeLong and writeString calls in writeToParcel is therefore the format the
 * Parcel constructor must read in lockstep. is_removed and trackuri are not written, so an
 * instance rebuilt from a parcel holds empty strings there.
 */
package com.elvidex.songbook.data_models.local.musik;

import android.os.Parcel;
import android.os.Parcelable;

public class SongDM implements Parcelable
{
    /**
     * Both longs are 0 until set.
     */
    long id, counter;
    /**
     * isHidden, isUploaded and is_removed are kept as strings, and this class does not interpret
     * them.
     */
    String name = "", artist = "", album = "", genre = "", date_added = "", isHidden = "", isUploaded = "",
            coverPath = "", server_id = "", is_removed = "", trackuri = "";

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public SongDM createFromParcel(Parcel parcel)
        {
            return new SongDM(parcel);
        }

        public SongDM[] newArray(int size)
        {
            return new SongDM[size];
        }
    };

    public SongDM()
    {

    }

    public SongDM(Parcel parcel)
    {
        // Reads must follow writeToParcel exactly: two longs, then name, album, artist,
        // date_added, isHidden, isUploaded, coverPath, genre, server_id. Swapping album and artist
        // here alone would silently exchange their values, since both are read as strings.
        this.id = parcel.readLong();
        this.counter = parcel.readLong();
        this.name = parcel.readString();
        this.album = parcel.readString();
        this.artist = parcel.readString();
        this.date_added = parcel.readString();
        this.isHidden = parcel.readString();
        this.isUploaded = parcel.readString();
        this.coverPath = parcel.readString();
        this.genre = parcel.readString();
        this.server_id = parcel.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getAlbum()
    {
        return album;
    }

    public String getArtist()
    {
        return artist;
    }

    public long getCounter()
    {
        return counter;
    }

    public String getCoverPath()
    {
        return coverPath;
    }

    public String getDate_added()
    {
        return date_added;
    }

    public String getGenre()
    {
        return genre;
    }

    public long getId()
    {
        return id;
    }

    public String getIsHidden()
    {
        return isHidden;
    }

    public String getIsUploaded()
    {
        return isUploaded;
    }

    public String getIs_removed()
    {
        return is_removed;
    }

    public String getName()
    {
        return name;
    }

    public String getServer_id()
    {
        return server_id;
    }

    public String getTrackuri()
    {
        return trackuri;
    }

    public void setAlbum(String album)
    {
        this.album = album;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public void setCounter(long counter)
    {
        this.counter = counter;
    }

    public void setCoverPath(String coverPath)
    {
        this.coverPath = coverPath;
    }

    public void setDate_added(String date_added)
    {
        this.date_added = date_added;
    }

    public void setGenre(String genre)
    {
        this.genre = genre;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setIsHidden(String isHidden)
    {
        this.isHidden = isHidden;
    }

    public void setIsUploaded(String isUploaded)
    {
        this.isUploaded = isUploaded;
    }

    public void setIs_removed(String is_removed)
    {
        this.is_removed = is_removed;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setServer_id(String server_id)
    {
        this.server_id = server_id;
    }

    public void setTrackuri(String trackuri)
    {
        this.trackuri = trackuri;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // id and counter go first as longs. Adding a field anywhere in this sequence needs the
        // same addition at the same position in the Parcel constructor.
        parcel.writeLong(this.id);
        parcel.writeLong(this.counter);
        parcel.writeString(this.name);
        parcel.writeString(this.album);
        parcel.writeString(this.artist);
        parcel.writeString(this.date_added);
        parcel.writeString(this.isHidden);
        parcel.writeString(this.isUploaded);
        parcel.writeString(this.coverPath);
        parcel.writeString(this.genre);
        // server_id is the final entry, and nothing follows it in the parcel.
        parcel.writeString(this.server_id);
    }
}
