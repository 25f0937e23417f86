/*
 * Stores app and user settings in several Android SharedPreferences files, each opened by name
 * ("user", "songs", "albums", "music_pref", "intro", "first_time" and others) through one shared
 * instance. Every accessor first fetches the application context from ApplicationContext. When
 * that context is null, getters return a hardcoded fallback, which sometimes differs from the
 * stored default, and setters do nothing. Writes go through apply(), which updates the in-memory
 * copy at once and saves to disk later, so an immediate read sees the new value. clearAllPrefs
 * empties only the files listed in prefNames. The saved song queue is kept as one comma-joined
 * string of ids.
 */
package com.elvidex.songbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elvidex.songbook.data_models.local.user_registration.SignUpUserDM;

import java.util.StringTokenizer;

public class AppPreferences {
    private static String logTag = "PREFERENCES";
    /**
     * Created eagerly when the class loads. The only per-instance state is prefNames, so all
     * callers share the same behaviour.
     */
    private static AppPreferences instance = new AppPreferences();
    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Only these files are wiped by clearAllPrefs. "intro" is not listed, so the FCM token, intro
     * size, status-bar height, intro flags and URL templates survive a clear.
     */
    String[] prefNames = {"session", "update_session", "first_time",
            "user", "songs", "albums", "artist", "genre", "playlist", "music_pref"};

    /**
     * Returns 35 both when unset and when there is no context, so callers cannot tell those cases
     * apart. setRateStep writes the same key in the "user" file.
     */
    public int getRateStep() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            return preferences.getInt("rate_step", 35);
        }
        return 35;
    }

    /**
     * Hands out increasing ids from the "user" file. On the first call it returns 1 and stores 2;
     * the next call returns 2 and stores 3. Without a context it returns 0 and stores nothing.
     */
    public int nextFcmId() {
        Context context = ApplicationContext.getAppContext();
        int value = 0;
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            value = preferences.getInt("fcm_id", 1);
            // The next value is stored before this one is returned. Because clearAllPrefs wipes
            // the "user" file, numbering starts again at 1 after a clear.
            preferences.edit().putInt("fcm_id", value + 1).apply();
        }
        return value;
    }

    /**
     * An empty string means no token, both when the key is unset and when there is no context.
     */
    public String getToken() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            return preferences.getString("token", "");
        }
        return "";
    }

    /**
     * Account type is 0 when unset or without a context. setAccountType writes the same key.
     */
    public int getAccountType() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            return preferences.getInt("account_type", 0);
        }
        return 0;
    }

    /**
     * The stored default is "status_auto", but without a context this returns an empty string, so
     * callers see different values in those two cases.
     */
    public String getStatusSetting() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            return preferences.getString("status_setting", "status_auto");
        }
        return "";
    }

    /**
     * Rebuilds a user only after saveUser has set is_user_saved. Otherwise, or without a context,
     * it returns null. Missing fields come back as empty strings, gprd_shown as false and rating
     * as -1.
     */
    public SignUpUserDM getSavedUser() {
        Context context = ApplicationContext.getAppContext();
        SignUpUserDM user = null;
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            boolean is_saved = preferences.getBoolean("is_user_saved", false);
            if(is_saved) {
                String name = preferences.getString("user_name", "");
                String email = preferences.getString("user_email", "");
                String mobile = preferences.getString("user_mobile", "");
                String user_ref_code = preferences.getString("user_ref_code", "");
                String profile_pic_path = preferences.getString("user_profile_pic_path", "");
                String profile_url = preferences.getString("user_server_pic_url", "");
                String status = preferences.getString("user_status", "");
                String fb_id = preferences.getString("user_fb_id", "");
                String gender = preferences.getString("user_gender", "");
                // The gprd_shown key feeds setPlaystore_shown, the same pairing saveUser uses when
                // writing it.
                boolean gprd_shown = preferences.getBoolean("gprd_shown", false);
                int rating = preferences.getInt("rating", -1);
                user = new SignUpUserDM();
                user.setName(name);
                user.setEmail(email);
                user.setMobile(mobile);
                user.setUser_ref_code(user_ref_code);
                user.setProfilePicPath(profile_pic_path);
                user.setServer_profile_url(profile_url);
                user.setStatus(status);
                user.setFb_id(fb_id);
                user.setGender(gender);
                user.setPlaystore_shown(gprd_shown);
                user.setUser_rating(rating);
            }
        }
        return user;
    }

    /**
     * Index 0 holds the sort type (default "name") and index 1 the order (default "ASC"). Without
     * a context both entries stay null rather than taking these defaults.
     */
    public String[] getSongSortPrefs() {
        Context context = ApplicationContext.getAppContext();
        String[] values = new String[2];
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("songs", Context.MODE_PRIVATE);
            values[0] = preferences.getString("sort_type", "name");
            values[1] = preferences.getString("sort_order", "ASC");
        }
        return values;
    }

    /**
     * The album, artist, genre and playlist sort getters follow one pattern. Each reads
     * "sort_order" from its own file, returns "name" when unset, and returns an empty string
     * without a context.
     */
    public String getAlbumsSortOrder() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("albums", Context.MODE_PRIVATE);
            return preferences.getString("sort_order", "name");
        }
        return "";
    }

    public String getArtistSortOrder() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("artist", Context.MODE_PRIVATE);
            return preferences.getString("sort_order", "name");
        }
        return "";
    }

    public String getGenreSortOrder() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("genre", Context.MODE_PRIVATE);
            return preferences.getString("sort_order", "name");
        }
        return "";
    }

    public String getPlaylistSortOrder() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("playlist", Context.MODE_PRIVATE);
            return preferences.getString("sort_order", "name");
        }
        return "";
    }

    /**
     * Falls back to "no_repeat" both when unset and without a context. setRepeatPref writes the
     * same key.
     */
    public String getRepeatPref() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
            return preferences.getString("repeat_pref", "no_repeat");
        }
        return "no_repeat";
    }

    /**
     * The key is "shuff_pref", which setShufflePref also uses. It falls back to "shuffling_off"
     * both when unset and without a context.
     */
    public String getShufflePref() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
            return preferences.getString("shuff_pref", "shuffling_off");
        }
        return "shuffling_off";
    }

    /**
     * -1 means no saved position, both when unset and without a context.
     */
    public int getCurrentIndex() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
            return preferences.getInt("current_index", -1);
        }
        return -1;
    }

    /**
     * Removes only the saved id list; current_index and the repeat and shuffle settings in
     * music_pref stay.
     */
    public void clearSavedList() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
            preferences.edit().remove("list_saved").apply();
            Log.d(logTag, "csls cleared");
        }
    }

    /**
     * Parses the comma-joined string written by appendSavedSongId; for example, "12,40,7" becomes
     * {12, 40, 7}. Returns null, not an empty array, when nothing is saved or there is no context.
     * Long.parseLong throws NumberFormatException on any token that is not a number, and this
     * method does not catch it.
     */
    public long[] getSavedList() {
        Context context = ApplicationContext.getAppContext();
        long[] values = null;
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
            String song_ids = preferences.getString("list_saved", "");
            Log.d(logTag, "gsls " + song_ids);
            if(!song_ids.isEmpty()) {
                StringTokenizer st = new StringTokenizer(song_ids, ",");
                // The count is taken before any nextToken call, so the array length equals the
                // number of ids. StringTokenizer skips empty segments, so "12,,40" gives two
                // entries, not three.
                values = new long[st.countTokens()];
                Log.d(logTag, "gsls tokens " + st.countTokens());
                for (int i = 0; i < values.length; i++) {
                    Log.d(logTag, "gsls " + i);
                    values[i] = Long.parseLong(st.nextToken());
                }
            }
        }
        return values;
    }

    /**
     * Falls back to 1 both when unset and without a context.
     */
    public int getFriendSongOldPref() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
            return preferences.getInt("friend_song_old_pref", 1);
        }
        return 1;
    }

    /**
     * Intro height and width share the "intro" file. getIntroHeight and getIntroWidth fall back to
     * 960 and 540.
     */
    public void setIntroHeight(int value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putInt("height", value).apply();
        }
    }

    /**
     * Stored as a long in "update_session". getUpdateVersion returns -1 when unset or without a
     * context.
     */
    public void setUpdateVersion(long value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("update_session", Context.MODE_PRIVATE);
            preferences.edit().putLong("update_version", value).apply();
        }
    }

    /**
     * Does nothing for a null user. Sets is_user_saved so that getSavedUser will read the fields
     * back. Each key is written by its own edit and apply() rather than as one edit.
     */
    public void saveUser(SignUpUserDM user) {
        Context context = ApplicationContext.getAppContext();
        if(context != null && user != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // putString with a null value removes the key, so a null field on the user reads back
            // from getSavedUser as an empty string.
            preferences.edit().putBoolean("is_user_saved", true).apply();
            preferences.edit().putString("user_name", user.getName()).apply();
            preferences.edit().putString("user_email", user.getEmail()).apply();
            preferences.edit().putString("user_mobile", user.getMobile()).apply();
            preferences.edit().putString("user_ref_code", user.getUser_ref_code()).apply();
            preferences.edit().putString("user_profile_pic_path", user.getProfilePicPath()).apply();
            preferences.edit().putString("user_server_pic_url", user.getServer_profile_url()).apply();
            preferences.edit().putString("user_status", user.getStatus()).apply();
            preferences.edit().putString("user_fb_id", user.getFb_id()).apply();
            preferences.edit().putString("user_gender", user.getGender()).apply();
            preferences.edit().putBoolean("gprd_shown", user.isPlaystore_shown()).apply();
            preferences.edit().putInt("rating", user.getUser_rating()).apply();
        }
    }

    /**
     * The token is kept in "intro", not "user", so it survives clearAllPrefs, while the auth token
     * from setToken does not.
     */
    public void setFcmToken(String value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putString("fcm_token", value).apply();
        }
    }

    /**
     * Both values go to the "songs" file that getSongSortPrefs reads, through two separate apply()
     * calls.
     */
    public void setSongSortPrefs(String sort_type, String sort_order) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("songs", Context.MODE_PRIVATE);
            preferences.edit().putString("sort_type", sort_type).apply();
            preferences.edit().putString("sort_order", sort_order).apply();
        }
    }

    /**
     * The key is tv_name with "second" appended, so "home" becomes "homesecond". This keeps it
     * apart from the setIntroFlag key for the same name.
     */
    public void setSecondIntroFlag(String tv_name, boolean val) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            // A tv_name that itself ends in "second" can collide with another name's second flag:
            // "xsecond" as a plain flag shares a key with the second flag for "x".
            preferences.edit().putBoolean(tv_name + "second", val).apply();
        }
    }

    public void setFcmTokenSent(boolean val) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("fcmtoken_sent", val).apply();
        }
    }

    /**
     * Clears every file named in prefNames with one apply() per file; the "intro" file is kept.
     * The counter i only numbers the log lines.
     */
    public void clearAllPrefs() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = null;
            Log.d("LOGOUT_BUG", "clear prefs all " + prefNames.length);
            int i = 0;
            for (String prefName : prefNames) {
                i++;
                preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                if (preferences != null) {
                    Log.d("LOGOUT_BUG", "cleared " + i);
                    preferences.edit().clear().apply();
                }
            }
        }
    }

    public void setIntroWidth(int value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putInt("width", value).apply();
        }
    }

    /**
     * Appends one id to the comma-joined list: "" becomes "12", and then "12" becomes "12,40".
     * Duplicates are not checked, so the same id can appear more than once and getSavedList will
     * return it more than once.
     */
    public void appendSavedSongId(long songId) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
            String song_ids = preferences.getString("list_saved", "");
            // The empty-string check keeps a leading comma out of the first entry.
            if(song_ids.isEmpty())
                song_ids = String.valueOf(songId);
            else
                song_ids += "," + String.valueOf(songId);
            preferences.edit().putString("list_saved", song_ids).apply();
            Log.d(logTag, "astsls " + song_ids);
        }
    }

    public void setYoutubeUrl(String value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putString("youtube", value).apply();
        }
    }

    /**
     * Stores a boolean under the key the caller passes, in the "intro" file. isIntroFlagSet reads
     * it back, with false as the default.
     */
    public void setIntroFlag(String tv_name, boolean val) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putBoolean(tv_name, val).apply();
        }
    }

    /**
     * Stored in "intro", so the flag survives clearAllPrefs. isAppUpdated reads it back.
     */
    public void setAppUpdated(boolean val) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("app_updated", val).apply();
        }
    }

    /**
     * Returns an empty string both when unset and without a context.
     */
    public String getFcmToken() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getString("fcm_token", "");
        }
        return "";
    }

    public void setStatusBarHeight(int value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putInt("status_bar", value).apply();
        }
    }

    public void setYoutubeMp3Url(String value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putString("youtube_mp3", value).apply();
        }
    }

    /**
     * Kept in "intro", so the flag survives clearAllPrefs; isFbLogin reads it with false as the
     * default.
     */
    public void setFbLogin(boolean val) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("fb_login", val).apply();
        }
    }

    /**
     * Stored in "first_time", which clearAllPrefs wipes. getBookmarkPage then returns 1.
     */
    public void setBookmarkPage(int value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            preferences.edit().putInt("bookmark_page", value).apply();
        }
    }

    public void setLyricsUrl(String value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            preferences.edit().putString("lyrics_url", value).apply();
        }
    }

    public void setSongReadings(boolean val) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("song_readings", val).apply();
        }
    }

    /**
     * False both when unset and without a context, so a missing context reports the token as not
     * sent.
     */
    public boolean isFcmTokenSent() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getBoolean("fcmtoken_sent", false);
        }
        return false;
    }

    /**
     * Falls back to 960 both when unset and without a context.
     */
    public int getIntroHeight() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getInt("height", 960);
        }
        return 960;
    }

    /**
     * Stored in "user", so clearAllPrefs resets it, and getRateSession then reads 0.
     */
    public void setRateSession(int value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            preferences.edit().putInt("rate_session", value).apply();
        }
    }

    public void setLocalIdSync(boolean val) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("localid_sync", val).apply();
        }
    }

    /**
     * Returns false for an unset key but true without a context, so a missing context makes every
     * intro flag read as already set.
     */
    public boolean isIntroFlagSet(String tv_name) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getBoolean(tv_name, false);
        }
        return true;
    }

    /**
     * Falls back to 540 both when unset and without a context.
     */
    public int getIntroWidth() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getInt("width", 540);
        }
        return 540;
    }

    public void setRateStep(int value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            preferences.edit().putInt("rate_step", value).apply();
        }
    }

    public void setProfileFlag(boolean val) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("profile", val).apply();
        }
    }

    /**
     * Reads the same tv_name + "second" key that setSecondIntroFlag writes. Like isIntroFlagSet,
     * it returns true without a context.
     */
    public boolean isSecondIntroFlagSet(String tv_name) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getBoolean(tv_name + "second", false);
        }
        return true;
    }

    /**
     * Falls back to 0 both when unset and without a context.
     */
    public int getStatusBarHeight() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getInt("status_bar", 0);
        }
        return 0;
    }

    public void setAccountType(int value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            preferences.edit().putInt("account_type", value).apply();
        }
    }

    /**
     * The flag is stored as a string, not a boolean. getBookmarkFlag falls back to the text
     * "false", so callers compare strings.
     */
    public void setBookmarkFlag(String flag) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            preferences.edit().putString("is_bookmark", flag).apply();
        }
    }

    public void setHideIntro(boolean val) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("hide_intro", val).apply();
        }
    }

    /**
     * Returns the saved URL template, or a built-in one containing a {placeholder} token. A value
     * saved with setYoutubeUrl replaces the built-in. That value is never wiped by clearAllPrefs,
     * because "intro" is not in prefNames.
     */
    public String getYoutubeUrl() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getString("youtube", "https://www.youtube.com/results?search_query={placeholder}");
        }
        return "https://www.youtube.com/results?search_query={placeholder}";
    }

    /**
     * Position is stored in music_pref next to the saved list. clearSavedList leaves it in place,
     * so the two can fall out of step.
     */
    public void setCurrentIndex(int position) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
            preferences.edit().putInt("current_index", position).apply();
            Log.d(logTag, "scsi " + position);
        }
    }

    /**
     * Writes the token that getToken reads. clearAllPrefs removes it with the rest of the "user"
     * file.
     */
    public void setToken(String value) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            preferences.edit().putString("token", value).apply();
        }
    }



    public void setLastSong(boolean val) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("last_song", val).apply();
        }
    }

    /**
     * Same pattern as getYoutubeUrl: the stored template wins, and the built-in template with its
     * {placeholder} token is used when unset or without a context.
     */
    public String getYoutubeMp3Url() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getString("youtube_mp3", "http://www.tomp3youtube.com/?lang=en&video_url={placeholder}");
        }
        return "http://www.tomp3youtube.com/?lang=en&video_url={placeholder}";
    }

    /**
     * Overwrites the "status_auto" default that getStatusSetting returns when the key is unset.
     */
    public void setStatusSetting(String status) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            preferences.edit().putString("status_setting", status).apply();
        }
    }

    /**
     * Same pattern as the other URL template getters: the built-in template with its {placeholder}
     * token applies when unset or without a context.
     */
    public String getLyricsUrl() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getString("lyrics_url", "http://search.azlyrics.com/search.php?q={placeholder}");
        }
        return "http://search.azlyrics.com/search.php?q={placeholder}";
    }

    public void setAlbumsSortOrder(String sort_order) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("albums", Context.MODE_PRIVATE);
            preferences.edit().putString("sort_order", sort_order).apply();
        }
    }

    public void setArtistSortOrder(String sort_order) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("artist", Context.MODE_PRIVATE);
            preferences.edit().putString("sort_order", sort_order).apply();
        }
    }

    public boolean isAppUpdated() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getBoolean("app_updated", false);
        }
        return false;
    }

    public void setGenreSortOrder(String sort_order) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("genre", Context.MODE_PRIVATE);
            preferences.edit().putString("sort_order", sort_order).apply();
        }
    }

    public boolean isFbLogin() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
            return preferences.getBoolean("fb_login", false);
        }
        return false;
    }

    /**
     * Reads session_value through getSessionValue and writes it back plus one in the "session"
     * file, so 0 becomes 1 on the first call. Reading and writing are two separate steps. Without
     * a context nothing changes.
     */
    public void incrementSession() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            int session = getSessionValue();
            SharedPreferences preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
            preferences.edit().putInt("session_value", session + 1).apply();
        }
    }

    public void setPlaylistSortOrder(String sort_order) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("playlist", Context.MODE_PRIVATE);
            preferences.edit().putString("sort_order", sort_order).apply();
        }
    }

    /**
     * -1 means no update version was saved, both when unset and without a context.
     */
    public long getUpdateVersion() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("update_session", Context.MODE_PRIVATE);
            return preferences.getLong("update_version", -1);
        }
        return -1;
    }

    public void setRepeatPref(String repeat_pref) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
            preferences.edit().putString("repeat_pref", repeat_pref).apply();
        }
    }

    /**
     * Increments session_val in "update_session". When the key is unset, getSessionVal returns 7,
     * so the first call stores 8.
     */
    public void incrementSessionVal() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            int val = getSessionVal();
            SharedPreferences preferences = context.getSharedPreferences("update_session", Context.MODE_PRIVATE);
            preferences.edit().putInt("session_val", val + 1).apply();
        }
    }

    public void setShufflePref(String shuffle_pref) {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
            preferences.edit().putString("shuff_pref", shuffle_pref).apply();
        }
    }

    /**
     * Sets session_val to 8, one above the unset default of 7 that getSessionVal returns.
     */
    public void resetSessionVal() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("update_session", Context.MODE_PRIVATE);
            preferences.edit().putInt("session_val", 8).apply();
        }
    }

    /**
     * Falls back to 7 both when unset and without a context. This counter is separate from
     * session_value in the "session" file.
     */
    public int getSessionVal() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("update_session", Context.MODE_PRIVATE);
            return preferences.getInt("session_val", 7);
        }
        return 7;
    }

    /**
     * Counter in the "session" file used by incrementSession. It falls back to 0 both when unset
     * and without a context.
     */
    public int getSessionValue() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
            return preferences.getInt("session_value", 0);
        }
        return 0;
    }

    /**
     * The "first_time" boolean getters here (song readings, local id sync, profile, hide intro and
     * last song) read false when unset but true without a context.
     */
    public boolean isSongReadings() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            return preferences.getBoolean("song_readings", false);
        }
        return true;
    }

    public boolean isLocalIdSync() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            return preferences.getBoolean("localid_sync", false);
        }
        return true;
    }

    public boolean isProfile() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            return preferences.getBoolean("profile", false);
        }
        return true;
    }

    public boolean isHideIntro() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            return preferences.getBoolean("hide_intro", false);
        }
        return true;
    }

    public boolean isLastSong() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            return preferences.getBoolean("last_song", false);
        }
        return true;
    }

    /**
     * Falls back to the string "false" both when unset and without a context.
     */
    public String getBookmarkFlag() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            return preferences.getString("is_bookmark", "false");
        }
        return "false";
    }

    /**
     * Falls back to page 1 both when unset and without a context.
     */
    public int getBookmarkPage() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            return preferences.getInt("bookmark_page", 1);
        }
        return 1;
    }

    /**
     * The stored default is 0, but without a context this returns -1, so callers can tell the two
     * cases apart.
     */
    public int getRateSession() {
        Context context = ApplicationContext.getAppContext();
        if(context != null) {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            return preferences.getInt("rate_session", 0);
        }
        return -1;
    }

}
