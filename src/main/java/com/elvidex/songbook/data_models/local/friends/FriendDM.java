/*
 * Carries one friend's profile strings and counters and lets them pass between Android components
 * as a Parcelable. writeToParcel packs seven strings into one string array and five ints into one
 * int array. The Parcel constructor, reached through CREATOR, unpacks them by the same indices, so
 * the two lists must always change together. Fields outside those arrays keep their initializer
 * values in an instance read back, and the inherited data string from BaseDM is not written at
 * all.
 */
package com.elvidex.songbook.data_models.local.friends;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvidex.songbook.data_models.BaseDM;

public class FriendDM extends BaseDM implements Parcelable
{
    String contact = "", full_name = "", profile_pic = "", profile_path = "", updated_at = "", user_status = "", online = "";
    /**
     * With the no-argument constructor friendship_status starts at 7, isSongCountChanged at 0, and
     * the other counters at Java's default 0.
     */
    int friendship_status = 7, total_likes, total_songs, total_posts, isSongCountChanged = 0, account_type,
            followers_count, followings_count;

    /**
     * Android finds this static field by name to rebuild FriendDM instances, and typed arrays of
     * them, from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public FriendDM createFromParcel(Parcel parcel)
        {
            return new FriendDM(parcel);
        }

        public FriendDM[] newArray(int size)
        {
            return new FriendDM[size];
        }
    };

    public FriendDM()
    {

    }

    public FriendDM(Parcel parcel)
    {
        // The length must equal the seven strings writeToParcel wrote; with a different length
        // readStringArray throws instead of filling the array.
        String[] stringData = new String[7];

        parcel.readStringArray(stringData);
        this.contact = stringData[0];
        this.full_name = stringData[1];
        this.profile_pic = stringData[2];
        this.profile_path = stringData[3];
        this.updated_at = stringData[4];
        this.user_status = stringData[5];
        this.online = stringData[6];


        // Five slots in the order friendship_status, total_likes, total_songs, followers_count,
        // followings_count, mirroring the int array written in writeToParcel.
        int[] intData = new int[5];
        parcel.readIntArray(intData);
        this.friendship_status = intData[0];
        this.total_likes = intData[1];
        this.total_songs = intData[2];
        this.followers_count = intData[3];
        this.followings_count = intData[4];
    }

    @Override
    public int describeContents()
    {
        // 0 declares that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    public int getAccount_type()
    {
        return account_type;
    }

    public String getContact()
    {
        return contact;
    }

    public int getFollowers_count()
    {
        return followers_count;
    }

    public int getFollowings_count()
    {
        return followings_count;
    }

    public int getFriendship_status()
    {
        return friendship_status;
    }

    public int getIsSongCountChanged()
    {
        return isSongCountChanged;
    }

    /**
     * The name accessors read and write full_name.
     */
    public String getName()
    {
        return full_name;
    }

    public String getOnline()
    {
        return online;
    }

    public String getProfile_path()
    {
        return profile_path;
    }

    /**
     * The profile URL accessors read and write profile_pic.
     */
    public String getProfile_url()
    {
        return profile_pic;
    }

    /**
     * The status accessors read and write user_status.
     */
    public String getStatus()
    {
        return user_status;
    }

    public int getTotal_likes()
    {
        return total_likes;
    }

    public int getTotal_posts()
    {
        return total_posts;
    }

    public int getTotal_songs()
    {
        return total_songs;
    }

    public String getUpdated_at()
    {
        return updated_at;
    }

    /**
     * Returns the same field as getIsSongCountChanged.
     */
    public int isSongCountChanged()
    {
        return isSongCountChanged;
    }

    public void setAccount_type(int account_type)
    {
        this.account_type = account_type;
    }

    public void setContact(String contact)
    {
        this.contact = contact;
    }

    public void setFollowers_count(int followers_count)
    {
        this.followers_count = followers_count;
    }

    public void setFollowings_count(int followings_count)
    {
        this.followings_count = followings_count;
    }

    public void setFriendship_status(int friendship_status)
    {
        this.friendship_status = friendship_status;
    }

    public void setIsSongCountChanged(int isSongCountChanged)
    {
        this.isSongCountChanged = isSongCountChanged;
    }

    public void setName(String full_name)
    {
        this.full_name = full_name;
    }

    public void setOnline(String online)
    {
        this.online = online;
    }

    public void setProfile_path(String profile_path)
    {
        this.profile_path = profile_path;
    }

    public void setProfile_url(String profile_pic)
    {
        this.profile_pic = profile_pic;
    }

    /**
     * Writes the same field as setIsSongCountChanged.
     */
    public void setSongCountChanged(int isSongCountChanged)
    {
        this.isSongCountChanged = isSongCountChanged;
    }

    public void setStatus(String user_status)
    {
        this.user_status = user_status;
    }

    public void setTotal_likes(int total_likes)
    {
        this.total_likes = total_likes;
    }

    public void setTotal_posts(int total_posts)
    {
        this.total_posts = total_posts;
    }

    public void setTotal_songs(int total_songs)
    {
        this.total_songs = total_songs;
    }

    public void setUpdated_at(String updated_at)
    {
        this.updated_at = updated_at;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The array index fixes each value's meaning, with index 0 for contact through index 6 for
        // online, and the Parcel constructor reads by these indices.
        parcel.writeStringArray(new String[]{contact, full_name, profile_pic, profile_path, updated_at, user_status, online});
        // account_type, total_posts and isSongCountChanged are not in this array, so a copy
        // rebuilt from the parcel holds 0 in them.
        parcel.writeIntArray(new int[]{friendship_status, total_likes, total_songs, followers_count, followings_count});
    }
}
