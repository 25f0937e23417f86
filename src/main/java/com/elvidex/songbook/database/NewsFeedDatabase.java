package com.elvidex.songbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvidex.songbook.ApplicationContext;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;

import java.util.ArrayList;

/**
 * Singleton cache of newsfeed posts in "newsfeed_table", keyed by post_id. savePosts keeps it at
 * roughly 100 rows, and every row is tagged with the session value.
 */
public class NewsFeedDatabase extends DatabaseHelper {

    private static NewsFeedDatabase instance = null;

    /**
     * This is read once, when the class is initialized. Every insert and update in this process
     * stamps rows with it, and deleteOldSessionPosts removes rows carrying any other value. A
     * later change to the preference is not seen here until the process restarts.
     */
    private static int session = AppPreferences.getInstance().getSessionValue();

    private NewsFeedDatabase(Context context) {
        super(context);
        instance = this;
    }

    /**
     * Returns the ids of the oldest posts
     *
     * @param numberTodelete -> number of old post to delete
     * @return -> list of post ids
     */
    private ArrayList<String> getOldestPostIds(int numberTodelete) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<String> ids = new ArrayList<>();

        if (db != null) {
            // Rows are sorted ascending on the created_on TEXT column and capped at
            // numberTodelete. "Oldest" therefore means lowest string order, which matches time
            // order only if the stored strings sort that way.
            Cursor cursor = db.query("newsfeed_table", new String[]{"post_id"}, null, null, null, null, "created_on", String.valueOf(numberTodelete));
            if (cursor != null && cursor.moveToFirst()) {

                do {

                    ids.add(cursor.getString(cursor.getColumnIndex("post_id")));


                } while (cursor.moveToNext());

                cursor.close();
            } else {
                if (cursor != null)
                    cursor.close();


            }


        }

        // The list is empty when the database cannot be opened or the table has no rows.
        return ids;
    }

    //the SQL statement that creates the newsfeed table
    public static String createTableSql = "CREATE TABLE " + "newsfeed_table" + "(" +
            "post_id TEXT PRIMARY KEY," +
            "created_on TEXT, " +
            "post_text TEXT, " +
            "have_user_like TEXT, " +
            "song_title TEXT, " +
            "artist TEXT, " +
            "genre TEXT, " +
            "cover_art TEXT, " +
            "contact TEXT, " +
            "full_name TEXT, " +
            "profile_pic TEXT, " +
            "cover_path TEXT, " +
            "profile_path TEXT, " +
            "session INTEGER, " +
            "total_likes INTEGER, " +

            "total_comments INTEGER " +

            ")";

    /**
     * An array of String that contains the columns read from the table
     */
    private String[] columns = {"created_on", "post_id", "post_text", "have_user_like", "song_title", "artist", "genre", "cover_art", "contact", "full_name", "profile_pic", "cover_path", "profile_path", "total_likes", "total_comments"};

    /**
     * Update an already saved post with the values of the datamodel
     *
     * @param postdm the post datamodel
     */
    private void updatePost(NewsFeedDM postdm) {

        // created_on, post_text, contact, cover_path and profile_path are never overwritten here,
        // so locally set paths survive a refresh from the server.
        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {


            ContentValues values = new ContentValues();


            values.put("have_user_like", postdm.getHave_user_liked());
            values.put("song_title", postdm.getSong_title());
            values.put("artist", postdm.getArtists());
            values.put("genre", postdm.getGenre());
            values.put("cover_art", postdm.getCover_art());
            values.put("full_name", postdm.getFull_name());
            values.put("profile_pic", postdm.getProfile_pic());
            values.put("total_likes", postdm.getTotal_likes());
            values.put("total_comments", postdm.getTotal_comments());
            // Re-stamping the current session keeps an updated row from being removed by
            // deleteOldSessionPosts.
            values.put("session", session);

            db.update("newsfeed_table", values, "post_id =? ", new String[]{postdm.getPost_id()});


        }

    }

    /**
     * Insert a new post to the db
     *
     * @param postdm the post datamodel
     */
    private void insertPost(NewsFeedDM postdm) {

        // The handle is opened before the null check on postdm, so a null post opens the database
        // but writes nothing.
        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {

            if (postdm == null) return;


            ContentValues values = new ContentValues();
            values.put("created_on", postdm.getCreated_on());
            values.put("post_id", postdm.getPost_id());
            values.put("post_text", postdm.getPost_text());
            values.put("have_user_like", postdm.getHave_user_liked());
            values.put("song_title", postdm.getSong_title());
            values.put("artist", postdm.getArtists());
            values.put("genre", postdm.getGenre());
            values.put("total_comments", postdm.getTotal_comments());
            values.put("cover_art", postdm.getCover_art());
            values.put("contact", postdm.getContact());
            values.put("full_name", postdm.getFull_name());
            values.put("profile_pic", postdm.getProfile_pic());
            // Both paths start as "unknown". updatePost never touches them, so they change only
            // through other code.
            values.put("cover_path", "unknown");
            values.put("profile_path", "unknown");
            values.put("total_likes", postdm.getTotal_likes());
            values.put("session", session);


            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, such
            // as an existing post_id. The result is not checked.
            db.insert("newsfeed_table", null, values);


        }

    }

    /**
     * Any exception while opening is swallowed and null is returned. Every caller must null-check;
     * a failed open turns reads into empty results and writes into no-ops.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {


        SQLiteDatabase db = null;
        try {
            db = super.getReadableDatabase();
        } catch (Exception e) {

        }

        return db;


    }

    /**
     * Same contract as getReadableDatabase: null instead of an exception.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {


        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
        } catch (Exception e) {

        }

        return db;


    }


    /**
     * Method to return the static instance of this class
     * @return the instance of this class
     */

    public static NewsFeedDatabase getInstance() {

        // Created on the first call from the application context, so the single instance holds no
        // Activity.
        if (instance == null) {
            instance = new NewsFeedDatabase(ApplicationContext.getAppContext());
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Tells if a post already exists in the database
     *
     * @param post_id post id
     * @return true if the post is already saved
     */
    private boolean postExists(String post_id) {
        SQLiteDatabase db = getReadableDatabase();

        if (db != null) {
            // All columns are selected only to test for a row. The result is true if at least one
            // row matches.
            Cursor cursor = db.query("newsfeed_table", null, "post_id=?", new String[]{post_id}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.close();

                    return true;
                } else {
                    cursor.close();
                    return false;
                }

            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Delete all posts that is not from {@link #session} session
     */
    private void deleteOldSessionPosts() {
        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {


            // Ids of rows from any other session are collected first, then deleted one at a time
            // by id.
            Cursor cursor = db.query("newsfeed_table", new String[]{"post_id"}, "session !=? ", new String[]{String.valueOf(session)}, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    db.delete("newsfeed_table", "post_id =? ", new String[]{cursor.getString(cursor.getColumnIndex("post_id"))});


                } while (cursor.moveToNext());

                cursor.close();
            } else {
                if (cursor != null)
                    cursor.close();


            }

        }
    }

    /**
     * Delete a post using its id
     *
     * @param post_id post_id
     */
    private void deletePostById(String post_id) {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {

            db.delete("newsfeed_table", "post_id =? ", new String[]{post_id});

        }

    }

    /**
     * Returns a newsfeed with the post id
     *
     * @param post_id post id
     * @return the datamodel
     */
    public NewsFeedDM getPost(String post_id) {

        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {

            // The result is null when no row matches or the database cannot be opened.
            Cursor cursor = db.query("newsfeed_table", columns, "post_id =? ", new String[]{post_id}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                NewsFeedDM post = new NewsFeedDM();
                post.setArtists(cursor.getString(cursor.getColumnIndex("artist")));
                post.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                post.setCover_art(cursor.getString(cursor.getColumnIndex("cover_art")));
                post.setCover_path(cursor.getString(cursor.getColumnIndex("cover_path")));
                post.setCreated_on(cursor.getString(cursor.getColumnIndex("created_on")));
                post.setFull_name(cursor.getString(cursor.getColumnIndex("full_name")));
                post.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                post.setHave_user_liked(cursor.getString(cursor.getColumnIndex("have_user_like")));
                post.setPost_id(cursor.getString(cursor.getColumnIndex("post_id")));
                post.setPost_text(cursor.getString(cursor.getColumnIndex("post_text")));
                post.setProfile_path(cursor.getString(cursor.getColumnIndex("profile_path")));
                post.setProfile_pic(cursor.getString(cursor.getColumnIndex("profile_pic")));
                post.setSong_title(cursor.getString(cursor.getColumnIndex("song_title")));
                post.setTotal_comments(cursor.getInt(cursor.getColumnIndex("total_comments")));
                post.setTotal_likes(cursor.getInt(cursor.getColumnIndex("total_likes")));

                cursor.close();
                return post;
            } else {
                if (cursor != null)
                    cursor.close();

                return null;
            }

        } else return null;

    }

    /**
     * Update the total number of comments on the post
     *
     * @param totalComments total comments to set to the post
     * @param post_id       id of the newsfeed
     */
    public void updateTotalComments(int totalComments, String post_id) {

        // Only saved posts are touched; an unknown post_id leaves the table unchanged.
        if (postExists(post_id)) {

            SQLiteDatabase db = getWritableDatabase();

            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("total_comments", totalComments);
                db.update("newsfeed_table", values, "post_id =?", new String[]{post_id});


            }

        }


    }

    /**
     * Update the use like of a user on a particular post
     *
     * @param have_user_like value to store in the have_user_like column
     * @param post_id        id of the newsfeed post
     */
    public void updateUserLike(String have_user_like, String post_id) {
        if (postExists(post_id)) {

            SQLiteDatabase db = getWritableDatabase();

            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("have_user_like", have_user_like);

                db.update("newsfeed_table", values, "post_id = ?", new String[]{post_id});


            }

        }


    }

    /**
     * Save an arraylist of newsfeeds to the DB
     * When {@link #savePosts(ArrayList)} is called, the new newsfeed datamodels are inserted into the db if the post id do not exists
     * Otherwise its updated... Afterwards any post that doesn't belong to the current session is deleted by calling {@link #deleteOldSessionPosts()}
     *
     * @param posts the newsfeeds to save
     */
    public void savePosts(ArrayList<NewsFeedDM> posts) {

        if (posts != null && posts.size() >= 0) {

            // Only posts not saved yet add rows.
            int newPostTotal = 0;
            for (NewsFeedDM pst : posts) {
                if (!postExists(pst.getPost_id()))
                    newPostTotal++;
            }

            // The current row count is taken from a full query, so the 100-row cap can be applied
            // before writing.
            SQLiteDatabase db = getReadableDatabase();


            if (db != null) {


                Cursor cursor = db.query("newsfeed_table", null, null, null, null, null, null, null);

                if (cursor != null) {
                    int total = cursor.getCount();
                    cursor.close();

                    //keep at most 100 posts by deleting the oldest ones first

                    if (total + newPostTotal > 100) {
                        // Example: 90 saved plus 20 new incoming gives 110, so the 10 oldest rows
                        // are deleted. An incoming post already saved is not counted, so with 100
                        // saved and the same 100 incoming nothing is deleted.
                        int numberTodelete = total + newPostTotal - 100;

                        // This must run before the upserts. Otherwise the freshly saved posts
                        // could be among the "oldest" and be deleted.
                        ArrayList<String> idsTodelete = getOldestPostIds(numberTodelete);
                        if (idsTodelete != null)
                            for (String id : idsTodelete) {

                                deletePostById(id);

                            }

                    }


                    // This is an upsert by post_id: unknown ids are inserted, and known ids are
                    // updated in the fields updatePost writes.
                    for (NewsFeedDM pst : posts) {

                        if (!postExists(pst.getPost_id())) {

                            insertPost(pst);
                        } else {
                            updatePost(pst);
                        }

                    }

                    // This runs after the upserts, which stamp the current session. It removes
                    // only rows from other sessions that are not in this batch; earlier posts from
                    // this session stay.
                    deleteOldSessionPosts();
                }

            }


        }

    }

    /**
     * Get all saved posts from a particular contact
     *
     * @param contact contact
     * @return list of the newsfeeds
     */
    public ArrayList<NewsFeedDM> getPostsByContact(String contact) {

        ArrayList<NewsFeedDM> posts = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {


            // Newest first by created_on text order. The list is empty when the contact has no
            // posts or the database cannot be opened.
            Cursor cursor = db.query("newsfeed_table", columns, "contact =? ", new String[]{contact}, null, null, "created_on DESC");

            if (cursor != null && cursor.moveToFirst()) {

                do {

                    NewsFeedDM post = new NewsFeedDM();
                    post.setArtists(cursor.getString(cursor.getColumnIndex("artist")));
                    post.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                    post.setCover_art(cursor.getString(cursor.getColumnIndex("cover_art")));
                    post.setCover_path(cursor.getString(cursor.getColumnIndex("cover_path")));
                    post.setCreated_on(cursor.getString(cursor.getColumnIndex("created_on")));
                    post.setFull_name(cursor.getString(cursor.getColumnIndex("full_name")));
                    post.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    post.setHave_user_liked(cursor.getString(cursor.getColumnIndex("have_user_like")));
                    post.setPost_id(cursor.getString(cursor.getColumnIndex("post_id")));
                    post.setPost_text(cursor.getString(cursor.getColumnIndex("post_text")));
                    post.setProfile_path(cursor.getString(cursor.getColumnIndex("profile_path")));
                    post.setProfile_pic(cursor.getString(cursor.getColumnIndex("profile_pic")));
                    post.setSong_title(cursor.getString(cursor.getColumnIndex("song_title")));
                    post.setTotal_comments(cursor.getInt(cursor.getColumnIndex("total_comments")));
                    post.setTotal_likes(cursor.getInt(cursor.getColumnIndex("total_likes")));


                    posts.add(post);


                } while (cursor.moveToNext());

                cursor.close();


            } else {
                if (cursor != null)
                    cursor.close();


            }
        }
        return posts;


    }

    /**
     * Update the total likes on the post
     *
     * @param totalLikes the total likes to set
     * @param post_id    the id of the newsfeed
     */
    public void updateTotalLikes(int totalLikes, String post_id) {

        if (postExists(post_id)) {

            SQLiteDatabase db = getWritableDatabase();

            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("total_likes", totalLikes);
                db.update("newsfeed_table", values, "post_id =?", new String[]{post_id});


            }

        }


    }

    /**
     * deletes a post with its post id
     *
     * @param post_id post_id
     */
    public void removePost(String post_id) {

        // A missing post_id is a no-op.
        if (postExists(post_id)) {

            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {

                db.delete("newsfeed_table", "post_id =? ", new String[]{post_id});

            }

        }

    }

    /**
     * Gets all the saved posts
     * @return arraylist of newsfeeds
     */
    public ArrayList<NewsFeedDM> getAllPosts() {

        ArrayList<NewsFeedDM> posts = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {

            // Every saved post is returned, newest first by created_on text order. Same row
            // mapping as getPostsByContact.
            Cursor cursor = db.query("newsfeed_table", columns, null, null, null, null, "created_on DESC");
            if (cursor != null && cursor.moveToFirst()) {

                do {

                    NewsFeedDM post = new NewsFeedDM();
                    post.setArtists(cursor.getString(cursor.getColumnIndex("artist")));
                    post.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                    post.setCover_art(cursor.getString(cursor.getColumnIndex("cover_art")));
                    post.setCover_path(cursor.getString(cursor.getColumnIndex("cover_path")));
                    post.setCreated_on(cursor.getString(cursor.getColumnIndex("created_on")));
                    post.setFull_name(cursor.getString(cursor.getColumnIndex("full_name")));
                    post.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    post.setHave_user_liked(cursor.getString(cursor.getColumnIndex("have_user_like")));
                    post.setPost_id(cursor.getString(cursor.getColumnIndex("post_id")));
                    post.setPost_text(cursor.getString(cursor.getColumnIndex("post_text")));
                    post.setProfile_path(cursor.getString(cursor.getColumnIndex("profile_path")));
                    post.setProfile_pic(cursor.getString(cursor.getColumnIndex("profile_pic")));
                    post.setSong_title(cursor.getString(cursor.getColumnIndex("song_title")));
                    post.setTotal_comments(cursor.getInt(cursor.getColumnIndex("total_comments")));
                    post.setTotal_likes(cursor.getInt(cursor.getColumnIndex("total_likes")));


                    posts.add(post);


                } while (cursor.moveToNext());

                cursor.close();



            } else {
                if (cursor != null)
                    cursor.close();


            }
        }

        return posts;


    }

}
