package com.elvidex.songbook.custom_classes;

import android.util.Log;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.interfaces.retrofit.songs.GetAllBookmarks;
import com.elvidex.songbook.tasks.SaveFriendSongsAsync;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages through all bookmarks and collects them in memory. The whole set is written to the
 * database once the last page arrives, or up to the page that failed.
 */
public class BookmarksLoader implements Callback<ArrayList<FriendSongDM>> {

    ArrayList<FriendSongDM> bookmarks = new ArrayList<>();
    Call<ArrayList<FriendSongDM>> call;

    private void saveBookmarksToDb() {
        Log.d("BOOKMARK_TESTING", "start adding bookmarks to db");
        SaveFriendSongsAsync saveFriendSongsAsync = new SaveFriendSongsAsync(bookmarks);
        saveFriendSongsAsync.execute(null, null, null);
    }

    public void loadNextPage() {
        int page = AppPreferences.getInstance().getBookmarkPage();

        call = ApiClient.createService(GetAllBookmarks.class, AppPreferences.getInstance().getToken()).get(page);
        call.enqueue(this);
        // The page counter advances before any reply, so the stored page names the next one to
        // request; a failed call steps it back.
        AppPreferences.getInstance().setBookmarkPage(page + 1);

        Log.d("BOOKMARK_TESTING", "api called page " + (page + 1));

    }

    @Override
    public void onResponse(Call<ArrayList<FriendSongDM>> call, Response<ArrayList<FriendSongDM>> response) {


        // Replies other than 200 or 201 are handled as a failed call.
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {

            ArrayList<FriendSongDM> books = response.body();
            if (books != null) {
                Log.d("BOOKMARK_TESTING", "response 1");
                // a page of fewer than 100 entries is the last one
                if (books.size() < 100) {
                    Log.d("BOOKMARK_TESTING", "response 2");
                    bookmarks.addAll(books);
                    AppPreferences.getInstance().setBookmarkFlag("true");
                    saveBookmarksToDb();
                } else if (books.size() == 100) {
                    Log.d("BOOKMARK_TESTING", "response 3");
                    bookmarks.addAll(books);
                    loadNextPage();
                }
            } else {
                Log.d("BOOKMARK_TESTING", "response 4");
                AppPreferences.getInstance().setBookmarkFlag("true");
                saveBookmarksToDb();
            }

        } else {
            onFailure(call, null);
        }

    }

    /**
     * A failure ends the chain: bookmarks from earlier pages are saved, and the failed page is
     * requested again at the next start, as the flag is still unset.
     */
    @Override
    public void onFailure(Call<ArrayList<FriendSongDM>> call, Throwable t) {
        AppPreferences.getInstance().setBookmarkPage(AppPreferences.getInstance().getBookmarkPage() - 1);
        saveBookmarksToDb();
    }


}
