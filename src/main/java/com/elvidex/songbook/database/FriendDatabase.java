/*
 * Keeps a local SQLite cache of friends in the local_friends table and converts rows to and from
 * FriendDM objects. Every method first gets a database through the overridden getReadableDatabase
 * or getWritableDatabase, which return null instead of throwing, so each one checks for null and
 * then does nothing or returns null or an empty list. Inserts and updates stamp each row with the
 * session value that songSession reads once, when the class is loaded. removeUnfollowedFriends
 * later deletes rows stamped with any other session, so a friend that is not inserted or updated
 * during the current session is removed on the next cleanup. Deleting a friend also asks
 * FriendSongDatabase to drop that friend's songs.
 */
package com.elvidex.songbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.ApplicationContext;
import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

/**
 * A single shared helper is reached through getInstance; the constructor is private, so other
 * classes cannot create more instances.
 */
public class FriendDatabase extends DatabaseHelper{

    /**
     * Set by the constructor and read by getInstance. Any code can reassign it, because it is
     * public and not final.
     */
    public static FriendDatabase instance;
    /**
     * The contact column has no UNIQUE constraint, so two rows can share a contact. Updates and
     * deletes keyed on contact then affect every such row, while getFriend reads only the first.
     * The name column is NOT NULL, so a row without a name cannot be stored.
     */
    public static String CREATE_TABLE_SQL = "CREATE TABLE local_friends(_id INTEGER PRIMARY KEY AUTOINCREMENT,contact TEXT, profile_url TEXT, profile_path TEXT, online TEXT, name TEXT NOT NULL, updated_at TEXT, total_likes INTEGER, friendship_status INTEGER, total_songs INTEGER, total_post INTEGER, total_followers INTEGER, total_following INTEGER, song_session INTEGER, is_songcount_changed INTEGER, status TEXT )";

    /**
     * Read once, when the class is initialised, so the value stays the same for the life of the
     * process even if the preference changes later. removeUnfollowedFriends compares each row's
     * song_session column against it.
     */
    private static int songSession = AppPreferences.getInstance().getSessionValue();

    private FriendDatabase(Context context)
    {
        super(context);
        instance = this;
    }

    /**
     * Created lazily with the application context, so the helper does not hold on to an Activity.
     * The constructor also assigns instance.
     */
    public static FriendDatabase getInstance()
    {
        if(instance!= null)
            return instance;
        else
        {
            instance =  new FriendDatabase(ApplicationContext.getAppContext());
            return instance;
        }
    }



    /**
     * Adds a new row without checking whether the contact already exists, so calling it twice for
     * one contact leaves two rows; isFriendStored can guard against that.
     */
    public void insertFriend(FriendDM friendDM)
    {
        SQLiteDatabase database =getWritableDatabase();
        if(database!=null) {
            ContentValues cv = new ContentValues();
            cv.put("contact", friendDM.getContact());
            cv.put("name", friendDM.getName());
            cv.put("profile_url", friendDM.getProfile_url());
            // The real path is never taken from the model here; every new friend starts with the
            // marker value, the same one updateFriend writes when the profile URL changes.
            cv.put("profile_path", "unknown");
            cv.put("friendship_status", friendDM.getFriendship_status());
            cv.put("updated_at", friendDM.getUpdated_at());
            cv.put("total_likes", friendDM.getTotal_likes());
            cv.put("total_songs", friendDM.getTotal_songs());
            cv.put("total_followers", friendDM.getFollowers_count());
            cv.put("total_following", friendDM.getFollowings_count());
            cv.put("total_post", friendDM.getTotal_posts());
            cv.put("status", friendDM.getStatus());
            cv.put("online", friendDM.getOnline());
            // A new friend always starts with the song-count flag cleared; only updateFriend sets
            // it to 1, by comparing counts.
            cv.put("is_songcount_changed", 0);
            // Stamping the current session keeps this row from being deleted on session grounds by
            // the next removeUnfollowedFriends.
            cv.put("song_session", songSession);

            // SQLiteDatabase.insert returns -1 on a constraint failure, for example a null name,
            // instead of throwing, and the result is ignored here, so a failed insert is silent.
            database.insert("local_friends", null, cv);

        }
    }

    /**
     * Returns true when at least one row has this contact, and false when there is none or the
     * database cannot be opened.
     */
    public boolean isFriendStored(String contact)
    {
        boolean isFriendAvaiable = false;
        SQLiteDatabase database = getReadableDatabase();
        if(database!=null)
        {
            // Passing null as the column list selects every column, although only the existence of
            // a row matters here.
            Cursor cursor = database.query("local_friends",null,"contact=?",new String[]{contact},null,null,null,null);
            if(cursor !=null) {
                    if(cursor.moveToFirst()) {
                        isFriendAvaiable =true;
                        cursor.close();
                    }
                    else
                        cursor.close();

            }
        }
        return  isFriendAvaiable;
    }

    /**
     * Returns null when there is no matching row or the database is unavailable. When several rows
     * share the contact, only the first one the cursor returns is used.
     */
    public FriendDM getFriend(String contact)
    {
        FriendDM dm = null;
        SQLiteDatabase db = getReadableDatabase();
        if(db!=null)
        {
            String [] columns = new String[]{"_id","contact","name","profile_url","profile_path","friendship_status","updated_at","total_likes", "total_followers", "total_following", "total_post", "total_songs", "status","online","is_songcount_changed"};
            Cursor cursor = db.query("local_friends",columns,"contact=?",new String[]{contact},null,null,null,null);
            if(cursor !=null) {
                if(cursor.moveToFirst()) {
                    dm = new FriendDM();
                    // The contact is copied from the argument rather than read from the cursor;
                    // the two are equal because of the contact=? selection.
                    dm.setContact(contact);
                    dm.setName(cursor.getString(cursor.getColumnIndex("name")));
                    dm.setProfile_url(cursor.getString(cursor.getColumnIndex("profile_url")));
                    dm.setProfile_path(cursor.getString(cursor.getColumnIndex("profile_path")));
                    dm.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));
                    dm.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    dm.setTotal_likes(cursor.getInt(cursor.getColumnIndex("total_likes")));
                    dm.setTotal_songs(cursor.getInt(cursor.getColumnIndex("total_songs")));
                    dm.setFollowers_count(cursor.getInt(cursor.getColumnIndex("total_followers")));
                    dm.setFollowings_count(cursor.getInt(cursor.getColumnIndex("total_following")));
                    dm.setTotal_posts(cursor.getInt(cursor.getColumnIndex("total_post")));
                    dm.setFriendship_status(cursor.getInt(cursor.getColumnIndex("friendship_status")));
                    dm.setOnline(cursor.getString(cursor.getColumnIndex("online")));
                    // Unlike getAllFriends and searchFriends, this method also fills the follower
                    // and following counts and sets the song-count flag through
                    // setSongCountChanged.
                    dm.setSongCountChanged(cursor.getInt(cursor.getColumnIndex("is_songcount_changed")));
                    cursor.close();
                }
                else
                    cursor.close();

            }
        }
        return dm;
    }
    /**
     * Updates only a friend that already has a row; when the contact is unknown, nothing is
     * written and no row is inserted. The stored profile_url and total_songs are read first,
     * because both are compared with the incoming values before the write.
     */
    public void updateFriend(FriendDM friendDM)
    {
        SQLiteDatabase database = getWritableDatabase();
        if(database!=null)
        {
            Cursor cursor = database.query("local_friends",new String[]{"profile_url","total_songs"},"contact=?",new String[]{friendDM.getContact()},null,null,null,null);
            if(cursor !=null) {
                if(cursor.moveToFirst()) {
                    String url = cursor.getString(cursor.getColumnIndex("profile_url"));
                    // A new profile URL makes the previously stored image path stale, so the
                    // argument object itself is changed to the marker value. The marker is then
                    // written below. For example, a stored URL "a" and an incoming URL "b" give
                    // profile_path "unknown". With equal URLs and an empty incoming path, the
                    // stored path is left as it was.
                    if(!TextUtils.equals(url, friendDM.getProfile_url()))
                        friendDM.setProfile_path("unknown");
                    // Compared with the incoming count. For example, stored 12
                    // and incoming 15 gives a flag of 1, and stored 12 and incoming 12 gives 0.
                    int storedSongCount = cursor.getInt(cursor.getColumnIndex("total_songs"));
                    int isSongCountChanged =0;
                    if(storedSongCount == friendDM.getTotal_songs())
                        isSongCountChanged =0;
                    else
                        isSongCountChanged =1;


                    ContentValues cv = new ContentValues();
                    cv.put("name", friendDM.getName());
                    cv.put("profile_url", friendDM.getProfile_url());
                    // Leaving the column out of the ContentValues keeps the stored value, so a
                    // caller that has no local path does not erase one.
                    if(friendDM.getProfile_path()!=null && !friendDM.getProfile_path().isEmpty())
                        cv.put("profile_path", friendDM.getProfile_path());
                    cv.put("friendship_status", friendDM.getFriendship_status());
                    cv.put("updated_at", friendDM.getUpdated_at());
                    cv.put("total_likes", friendDM.getTotal_likes());
                    cv.put("total_songs", friendDM.getTotal_songs());
                    cv.put("total_followers", friendDM.getFollowers_count());
                    cv.put("total_following", friendDM.getFollowings_count());
                    cv.put("total_post", friendDM.getTotal_posts());
                    cv.put("status", friendDM.getStatus());
                    cv.put("online", friendDM.getOnline());
                    cv.put("is_songcount_changed", isSongCountChanged);
                    cv.put("song_session", songSession);
                    // Every row with this contact is updated and re-stamped with the current
                    // session, which protects the rows from session-based removal.
                    database.update("local_friends", cv, "contact = ?", new String[]{friendDM.getContact()});
                    cursor.close();
                }
                else
                    cursor.close();

            }
        }
    }

    /**
     * Status values 8 and 1 only overwrite the friendship_status column. Values 2, 3, 4, 5 and 9
     * remove the friend and the friend's songs. Any other value leaves the database untouched.
     * Only the status and contact are read from the argument.
     */
    public void updateFriendship(FriendDM friendDM)
    {

        if(friendDM.getFriendship_status() == 8 || friendDM.getFriendship_status() ==1 )
        {
            SQLiteDatabase database = getWritableDatabase();
            if(database!=null)
            {

                ContentValues cv = new ContentValues();
                cv.put("friendship_status", friendDM.getFriendship_status());
                database.update("local_friends", cv, "contact = ?", new String[]{friendDM.getContact()});
                Log.d("SONG_SHUFFLE_BUG","new fs updated one");
            }
        }
        else if(friendDM.getFriendship_status() ==2 || friendDM.getFriendship_status() ==4 || friendDM.getFriendship_status() ==5 || friendDM.getFriendship_status() ==9 || friendDM.getFriendship_status() ==3)
        {
            // The same debug message is logged in both branches, so the log alone does not tell an
            // update apart from a delete.
            Log.d("SONG_SHUFFLE_BUG","new fs updated one");
            deleteFriend(friendDM.getContact());
        }


    }

    /**
     * Removes every row with this contact, then the contact's songs. The song removal happens only
     * after the database has been opened successfully.
     */
    public void deleteFriend(String contact)
    {
        SQLiteDatabase db = getWritableDatabase();
        if(db!=null)
        {
            db.delete("local_friends","contact = ?",new String[]{contact});
            // The friend row is deleted before the songs. If FriendSongDatabase.getInstance
            // returns null, the friend is still gone but the songs remain.
            FriendSongDatabase friendSongDb = FriendSongDatabase.getInstance();
            if(friendSongDb!=null)
                friendSongDb.deleteFriendSongs(contact);
        }
    }

    /**
     * Returns every stored friend, sorted by name without regard to letter case. The result is an
     * empty list, never null, when the table is empty or the database cannot be opened.
     */
    public ArrayList<FriendDM> getAllFriends()
    {
        ArrayList<FriendDM> friendList = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        if(database!=null)
        {
            String [] columns = new String[]{"_id","contact","name","profile_url","profile_path","friendship_status","updated_at","total_likes", "total_followers", "total_following", "total_post", "total_songs", "status","online","is_songcount_changed"};
            Cursor cursor = database.query("local_friends",columns,null,null,null,null,"name COLLATE NOCASE",null);
            // moveToFirst returning false means the table is empty, so the loop is skipped and
            // only the cursor is closed.
            if(cursor!=null && cursor.moveToFirst())
            {
                do{
                    FriendDM friendDM = new FriendDM();
                    friendDM.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                    friendDM.setFriendship_status(cursor.getInt(cursor.getColumnIndex("friendship_status")));
                    friendDM.setProfile_path(cursor.getString(cursor.getColumnIndex("profile_path")));
                    friendDM.setProfile_url(cursor.getString(cursor.getColumnIndex("profile_url")));
                    friendDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                    friendDM.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                    friendDM.setTotal_likes(cursor.getInt(cursor.getColumnIndex("total_likes")));
                    friendDM.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));
                    friendDM.setTotal_songs(cursor.getInt(cursor.getColumnIndex("total_songs")));
                    friendDM.setTotal_posts(cursor.getInt(cursor.getColumnIndex("total_post")));
                    // Follower and following counts are selected but not copied into the model, so
                    // they keep FriendDM's default values in this list.
                    friendDM.setIsSongCountChanged(cursor.getInt(cursor.getColumnIndex("is_songcount_changed")));
                    friendDM.setOnline(cursor.getString(cursor.getColumnIndex("online")));
                    friendList.add(friendDM);
                }while(cursor.moveToNext());
                cursor.close();
            }
            else
                if(cursor!=null)
                    cursor.close();
        }
        return friendList;
    }

    /**
     * Matches any name containing the given text; SQLite's LIKE ignores case only for ASCII
     * letters. Any % or _ in the input acts as a wildcard, and the results are in no particular
     * order.
     */
    public ArrayList<FriendDM> searchFriends(String name)
    {
        ArrayList<FriendDM> friendList = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        String [] columns = new String[]{"_id","contact","name","profile_url","profile_path","friendship_status","updated_at","total_likes", "total_followers", "total_following", "total_post", "total_songs", "status","online","is_songcount_changed"};
        String selection = "name LIKE ?";
        // A null database yields a null cursor, which then falls into the else branch and returns
        // the empty list.
        Cursor cursor = database == null ? null : database.query("local_friends",columns,selection, new String[]{"%"+name+"%"},null,null,null,null);
        if(cursor!=null && cursor.moveToFirst())
        {
            do{
                FriendDM friendDM = new FriendDM();
                friendDM.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                friendDM.setFriendship_status(cursor.getInt(cursor.getColumnIndex("friendship_status")));
                friendDM.setProfile_path(cursor.getString(cursor.getColumnIndex("profile_path")));
                friendDM.setProfile_url(cursor.getString(cursor.getColumnIndex("profile_url")));
                friendDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                friendDM.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                friendDM.setTotal_likes(cursor.getInt(cursor.getColumnIndex("total_likes")));
                friendDM.setUpdated_at(cursor.getString(cursor.getColumnIndex("updated_at")));
                friendDM.setTotal_songs(cursor.getInt(cursor.getColumnIndex("total_songs")));
                friendDM.setTotal_posts(cursor.getInt(cursor.getColumnIndex("total_post")));
                friendDM.setIsSongCountChanged(cursor.getInt(cursor.getColumnIndex("is_songcount_changed")));
                friendDM.setOnline(cursor.getString(cursor.getColumnIndex("online")));
                friendList.add(friendDM);
            }while(cursor.moveToNext());
            cursor.close();
        }
        else {
            Log.d("CURSOR_TESTING","get all friend 2");
            if(cursor!=null)
                cursor.close();
        }
        return friendList;
    }


    /**
     * Sets the online column to "offline" for every stored friend, one update per contact, while
     * the cursor over the contacts is still open.
     */
    public void markAllOffline()
    {
        SQLiteDatabase database = getWritableDatabase();
        if(database!=null)
        {
            // Sorting makes no difference to the outcome, because every row receives the same
            // value.
            Cursor cursor = database.query("local_friends",new String[]{"contact"},null,null,null,null,"name COLLATE NOCASE",null);
            if(cursor!=null && cursor.moveToFirst())
            {
                do{
                    String contact = cursor.getString(cursor.getColumnIndex("contact"));
                    ContentValues cv = new ContentValues();
                    cv.put("online","offline");
                    database.update("local_friends",cv,"contact = ?",new String[]{contact});
                }while(cursor.moveToNext());
                cursor.close();
            }
            else
            {
                if(cursor!=null)
                    cursor.close();
            }

        }
    }

    public void removeUnfollowedFriends()
    {
        Log.d("FRIEND_SONG_FRAGMENT","removeUnFollowedFriends ");
        // Friends that are no longer followed, or were not refreshed in the current session
        SQLiteDatabase database = getReadableDatabase();
        // SQL applies AND before OR, so a row matches when its status is neither 1 nor 8, or when
        // its session differs from songSession. For example, a row with status 1 and an older
        // session is deleted, and so is a row with status 2 and the current session.
        Cursor cursor = database == null ? null : database.query("local_friends",new String[]{"contact"},"friendship_status !=? AND friendship_status!=? OR song_session !=? ",new String[]{String.valueOf(1),String.valueOf(8),String.valueOf(songSession)},null,null,null,null);
        if(cursor!=null && cursor.moveToFirst()) {
            Log.d("UNFRIEND","to remove "+cursor.getCount());
            do{
                // Each delete goes through deleteFriend, so the friend's songs are removed too.
                // Rows sharing a contact can receive repeated delete calls, which affect nothing
                // once the first has run.
                deleteFriend(cursor.getString(cursor.getColumnIndex("contact")));
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            if(cursor!=null)
            cursor.close();
        }
    }

    /**
     * Any failure to open the database, such as a disk or upgrade error, is turned into null.
     * Every caller in this class depends on that, and each one tests for null before using the
     * result.
     */
    @Override
    public SQLiteDatabase getReadableDatabase()
    {
        try{
            return super.getReadableDatabase();
        }catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Mirrors getReadableDatabase: any exception becomes null, so write methods quietly do nothing
     * when the database cannot be opened.
     */
    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        try{
            return super.getWritableDatabase();
        }catch (Exception e)
        {
            return null;
        }
    }
}
