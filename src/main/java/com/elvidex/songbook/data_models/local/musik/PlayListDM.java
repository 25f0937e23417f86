/*
 * Holds a playlist's name and cover path and makes them Parcelable. writeToParcel writes them as a
 * two-element string array, and the Parcel constructor reached through CREATOR reads it back.
 */
package com.elvidex.songbook.data_models.local.musik;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayListDM implements Parcelable
{
    String name = "", coverpath = "";

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public PlayListDM createFromParcel(Parcel parcel)
        {
            return new PlayListDM(parcel);
        }

        public PlayListDM[] newArray(int size)
        {
            return new PlayListDM[size];
        }
    };

    public PlayListDM()
    {

    }

    public PlayListDM(Parcel parcel)
    {
        // The two slots map to name then coverpath; reordering either side without the other swaps
        // the values, because both are strings.
        String[] stringData = new String[2];

        parcel.readStringArray(stringData);
        this.name = stringData[0];
        this.coverpath = stringData[1];
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public String getCoverpath()
    {
        return coverpath;
    }

    public String getName()
    {
        return name;
    }

    public void setCoverpath(String coverpath)
    {
        this.coverpath = coverpath;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // This order and array length are what the Parcel constructor expects to read.
        parcel.writeStringArray(new String[]{name, coverpath});
    }
}
