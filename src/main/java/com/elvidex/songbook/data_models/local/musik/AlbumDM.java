/*
 * Holds an album's name and cover-art path and makes them Parcelable as a two-element string
 * array. The Parcel constructor reached through CREATOR reads index 0 as name and index 1 as
 * coverArtPath, matching writeToParcel.
 */
package com.elvidex.songbook.data_models.local.musik;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumDM implements Parcelable
{
    /**
     * Both start as empty strings, so an instance whose setters were never called returns ""
     * rather than null.
     */
    String name = "", coverArtPath = "";

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public AlbumDM createFromParcel(Parcel parcel)
        {
            return new AlbumDM(parcel);
        }

        public AlbumDM[] newArray(int size)
        {
            return new AlbumDM[size];
        }
    };

    public AlbumDM()
    {

    }

    public AlbumDM(Parcel parcel)
    {
        // Length 2 must match the count written by writeToParcel, or readStringArray throws.
        String[] stringData = new String[2];

        parcel.readStringArray(stringData);
        this.name = stringData[0];
        this.coverArtPath = stringData[1];
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getCoverArtPath()
    {
        return coverArtPath;
    }

    public String getName()
    {
        return name;
    }

    public void setCoverArtPath(String coverArtPath)
    {
        this.coverArtPath = coverArtPath;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeStringArray(new String[]{name, coverArtPath});
    }
}
