/*
 * Publishes playback state and song details to the lock screen through the legacy
 * RemoteControlClient API. registerRemote first clears any earlier registration, then registers
 * MediaButtonReceiver as the media-button target and a client whose pending intent broadcasts to
 * that receiver. updateRemote pushes the playing or paused state and song metadata, and does
 * nothing until a client is registered. unregisterRemote undoes both registrations and drops the
 * client, which turns later updates into no-ops until the next register.
 */
package com.elvidex.songbook.custom_classes;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.util.Log;

import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.services.PlayMusicService;
import com.swinguff.android.R;

public class LockScreenRemote {

    private RemoteControlClient remoteClient;
    private Context context;
    private int lastIndex = -1;

    public LockScreenRemote(Context context) {
        this.context = context;
    }

    public void registerRemote() {
        Log.d("LOCK_SCREEN", "initialize remote");
        // Unregistering first means a repeated call replaces the old client instead of leaving two
        // registered.
        unregisterRemote();

        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        ComponentName helperName =
                new ComponentName(context.getPackageName(),
                        MediaButtonReceiver.class.getName());
        manager.registerMediaButtonEventReceiver(helperName);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(helperName);
        // The client sends lock-screen button presses through this pending intent, which
        // broadcasts the media-button intent to MediaButtonReceiver.
        PendingIntent mediaPendingIntent =
                PendingIntent.getBroadcast(context, 0, mediaButtonIntent, 0);
        remoteClient = new RemoteControlClient(mediaPendingIntent);
        // These flags choose which lock-screen buttons appear: previous, next, play, pause and
        // play/pause.
        remoteClient.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                        | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                        | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE);
        manager.registerRemoteControlClient(remoteClient);
    }


    public void updateRemote(SongDM song) {
        Log.d("LOCK_SCREEN", "update remote");


        if (remoteClient == null)
            return;

        if (song == null)
            return;

        // The player service supplies the playing state below, so without it no update is made.
        if (PlayMusicService.getInstance(context) == null) {
            return;
        }


        boolean isPlaying = PlayMusicService.getInstance(context).isPlaying();
        Log.d("LOCK_SCREEN", "isplaying in remote control " + isPlaying);

        remoteClient.setPlaybackState(isPlaying ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient.PLAYSTATE_PAUSED);

        // Passing true starts from cleared metadata, so fields from the previous song do not
        // linger.
        RemoteControlClient.MetadataEditor editor = remoteClient.editMetadata(true);

        // If artist or album is null no fields are set, and apply then publishes the cleared
        // metadata.
        if (song.getArtist() != null && song.getAlbum() != null) {
            // Artist "A" and album "B" give "A - B"; an empty artist gives "B"; an empty album
            // then replaces the line with the artist, so "A" and "" give "A".
            String authorSong = song.getArtist() + " - " + song.getAlbum();
            if (song.getArtist().length() == 0) {
                authorSong = song.getAlbum();
            }
            String albumLine = authorSong;
            if (song.getAlbum().length() == 0) {
                albumLine = song.getArtist();
            }
            editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, albumLine);
            editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.getName());

            // The artwork is always the launcher icon, decoded again on every update.
            Bitmap defaultArtwork = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, defaultArtwork);

        }

        editor.apply();
        Log.d("LOCK_SCREEN", "update remote end");
    }

    public void unregisterRemote() {
        Log.d("LOCK_SCREEN", "unregister remote");
        if (remoteClient != null) {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            ComponentName helperName =
                    new ComponentName(context.getPackageName(),
                            MediaButtonReceiver.class.getName());
            if (manager != null) {
                manager.unregisterMediaButtonEventReceiver(helperName);
                manager.unregisterRemoteControlClient(remoteClient);
            }
            // With the client cleared, updateRemote returns early and another unregister call does
            // nothing.
            remoteClient = null;
        }
    }

}
