/*
 * Static helpers that each take a Context and either open a dialog or start an activity. None of
 * them keeps state, and each returns without doing anything when its song or context is missing.
 * The status helper posts through ApiClient with the stored token and reports back through the
 * caller's listener. The two other helpers copy song fields into intent extras under fixed keys.
 */
package com.elvidex.songbook;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elvidex.songbook.activities.PickFriendsActivity;
import com.elvidex.songbook.activities.ViewLyricsActivity;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.interfaces.retrofit.registration.POSTUserStatus;
import com.elvidex.songbook.network.callbacks.SimpleDoneCallback;
import com.swinguff.android.R;

/**
 * The song menu actions shared by the player, the song lists and the local search: set the song
 * as status, view its lyrics and send it to a friend.
 */
public class SongActions {

    /**
     * Opens an editable dialog holding the song name; OK posts the text with POSTUserStatus and
     * the outcome goes to the listener through SimpleDoneCallback, as in SetStatusActivity.
     */
    public static void showSetStatusDialog(String songName, final Context context, final SimpleDoneCallback.SimpleDoneListener listener) {
        // A null or empty name returns before any dialog is built, so the listener is never called
        // in that case.
        if (context == null || songName == null || songName.isEmpty()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.enter_status));

        // Final so the OK handler can read the edited text when the button is pressed.
        final EditText editText = new EditText(context);
        editText.setText(songName);

        // The EditText sits in a FrameLayout so its margins apply; the values are pixels, not dp.
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 60;
        params.rightMargin = 60;
        params.topMargin = 30;
        editText.setLayoutParams(params);
        container.addView(editText);
        builder.setView(container);

        builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read at click time, so the user's edits are posted, not songName.
                String title = editText.getText().toString();
                // If the user cleared the field, a toast shows and no request is made, but the
                // dialog still closes below.
                if (title.isEmpty()) {
                    Toast.makeText(context, "Nothing to set as status", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("SONG_ACTIONS", "set status " + title);
                    // The token is read when OK is pressed. The call is enqueued, so the dialog
                    // closes before the result reaches the listener.
                    ApiClient.createService(POSTUserStatus.class, AppPreferences.getInstance().getToken())
                            .update(title)
                            .enqueue(new SimpleDoneCallback(listener));
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens ViewLyricsActivity with the "url" extra "name artist", as the song menu does.
     */
    public static void viewLyrics(SongDM song, Context context) {
        if (song == null || context == null) return;
        Intent intent = new Intent(context, ViewLyricsActivity.class);
        // The url extra holds search text, not a link. For example, name "Hello" and artist
        // "Adele" give "Hello Adele".
        intent.putExtra("url", song.getName() + " " + song.getArtist());
        context.startActivity(intent);
    }

    /**
     * Opens PickFriendsActivity to recommend the song (SRC=SEND_SONG with title, artist, coverart).
     */
    public static void shareSongWithFriends(SongDM song, Context context) {
        if (song == null || context == null) return;
        Intent intent = new Intent(context, PickFriendsActivity.class);
        // PickFriendsActivity reads the song through these keys, with SRC marking the send-song
        // case.
        intent.putExtra("SRC", "SEND_SONG");
        intent.putExtra("title", song.getName());
        intent.putExtra("artist", song.getArtist());
        intent.putExtra("coverart", song.getCoverPath());
        context.startActivity(intent);
    }
}
