/*
 * Describes one song record tied to a friend_no, with ids, cover, title, album, artists, a liked
 * flag and like and comment counts, and makes it Parcelable. writeToParcel writes seven strings
 * and then two ints, and the Parcel constructor reached through CREATOR reads them back by the
 * same indices. cover_path, is_recent and is_bookmarked are not in the string array, so an
 * instance read back keeps their empty-string initializers.
 */
package com.elvidex.songbook.data_models.local.friends;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendSongDM implements Parcelable
{
    String friend_no = "", song_id = "", cover_art = "", cover_path = "", title = "", album = "", artists = "",
            have_user_liked="", is_recent = "", is_bookmarked = "";
    /**
     * Both counts default to 0 and are exposed through getTotal_likes_counts and
     * getTotal_comments_count.
     */
    int total_likes, total_comments;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public FriendSongDM createFromParcel(Parcel parcel)
        {
            return new FriendSongDM(parcel);
        }

        public FriendSongDM[] newArray(int size)
        {
            return new FriendSongDM[size];
        }
    };

    public FriendSongDM()
    {

    }

    public FriendSongDM(Parcel parcel)
    {
        // Seven slots match the seven strings written; a different length makes readStringArray
        // throw.
        String[] stringData = new String[7];

        parcel.readStringArray(stringData);
        this.friend_no = stringData[0];
        this.song_id = stringData[1];
        this.cover_art = stringData[2];
        this.title = stringData[3];
        this.album = stringData[4];
        this.artists = stringData[5];
        this.have_user_liked = stringData[6];

        // Index 0 is total_likes and index 1 is total_comments, the same order writeToParcel uses.
        int[] intData = new int[2];
        parcel.readIntArray(intData);
        this.total_likes = intData[0];
        this.total_comments = intData[1];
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

    /**
     * The artist accessors read and write the artists field.
     */
    public String getArtist()
    {
        return artists;
    }

    public String getCover_art()
    {
        return cover_art;
    }

    public String getCover_path()
    {
        return cover_path;
    }

    public String getFriend_no()
    {
        return friend_no;
    }

    /**
     * The liked, recent and bookmarked flags are held as strings, and this class does not
     * interpret them.
     */
    public String getHave_user_liked()
    {
        return have_user_liked;
    }

    public String getIs_bookmarked()
    {
        return is_bookmarked;
    }

    public String getIs_recent()
    {
        return is_recent;
    }

    public String getSong_id()
    {
        return song_id;
    }

    public String getTitle()
    {
        return title;
    }

    public int getTotal_comments_count()
    {
        return total_comments;
    }

    public int getTotal_likes_counts()
    {
        return total_likes;
    }

    public void setAlbum(String album)
    {
        this.album = album;
    }

    public void setArtist(String artists)
    {
        this.artists = artists;
    }

    public void setCover_art(String cover_art)
    {
        this.cover_art = cover_art;
    }

    public void setCover_path(String cover_path)
    {
        this.cover_path = cover_path;
    }

    public void setFriend_no(String friend_no)
    {
        this.friend_no = friend_no;
    }

    public void setHave_user_liked(String have_user_liked)
    {
        this.have_user_liked = have_user_liked;
    }

    public void setIs_bookmarked(String is_bookmarked)
    {
        this.is_bookmarked = is_bookmarked;
    }

    public void setIs_recent(String is_recent)
    {
        this.is_recent = is_recent;
    }

    public void setSong_id(String song_id)
    {
        this.song_id = song_id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTotal_comments_count(int total_comments)
    {
        this.total_comments = total_comments;
    }

    public void setTotal_likes_counts(int total_likes)
    {
        this.total_likes = total_likes;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The index order here is the contract with the Parcel constructor: friend_no, song_id,
        // cover_art, title, album, artists, have_user_liked.
        parcel.writeStringArray(new String[]{friend_no, song_id, cover_art, title, album, artists, have_user_liked});
        parcel.writeIntArray(new int[]{total_likes, total_comments});
    }
}
