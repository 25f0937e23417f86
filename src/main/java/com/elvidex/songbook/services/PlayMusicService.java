/*
 * Plays songs for the app as a started Android service that owns a single MediaPlayer and an
 * ordered queue of songs. Public calls such as playSong, playNext, playPrevious and playAtIndex
 * post numbered messages to a handler on a background HandlerThread. handleMessage picks the
 * target index from the shuffle and repeat preferences, and playSongAt, setCurrentSong and
 * prepareSong load that track. When the player reports it is prepared, onPrepared starts it,
 * broadcasts SONG_PLAYED, starts a per-second progress timer and shows the foreground
 * notification, whose buttons send intents back into onStartCommand; onCompletion counts the play,
 * posts it to the server and posts message 4 to move on. The queue, currentIndex, currentSong and
 * the ready flag are shared by all these paths, and the current index is mirrored in
 * AppPreferences so it can be restored.
 */
package com.elvidex.songbook.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.custom_classes.LockScreenRemote;
import com.elvidex.songbook.custom_classes.NextSongRunnable;
import com.elvidex.songbook.custom_classes.ShuffleSongPicker;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.interfaces.retrofit.user.PostStatusNPlayCount;
import com.elvidex.songbook.tasks.PreviousSongRunnable;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The service is its own audio focus listener, completion and prepared listener, Handler callback
 * for the worker thread and Retrofit callback for the status post, so all these events land in the
 * methods below.
 */
public class PlayMusicService extends Service implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, Handler.Callback, Callback<ErrorResponse> {
    private static String TAG = "PlayMusicService";
    /**
     * Set in onCreate and cleared in onDestroy; getInstance hands it out, so it is null whenever
     * the service has not been created.
     */
    private static PlayMusicService instance;
    /**
     * serviceRunning gates most public methods so calls before onCreate or after onDestroy are
     * ignored. foregroundStarted tells updateNotification whether to call startForeground or just
     * notify the existing notification, and it is reset wherever the notification is removed.
     */
    private static boolean serviceRunning = false, foregroundStarted = false;
    /**
     * Becomes true after the first onPrepared; while false, startMedia plays the saved index
     * instead of resuming the player.
     */
    public static boolean prepared;
    AudioManager audioManager;
    /**
     * queue is the play order that currentIndex, the handler messages and the saved song ids refer
     * to; songList is a separate list filled only by setSongList and returned by getSongList.
     */
    ArrayList<SongDM> queue, songList;
    MediaPlayer mediaPlayer;
    /**
     * False from the moment a new track starts preparing until onPrepared runs or preparing
     * fails, and playSongAt ignores requests while it is false. Set true at the end of onCreate so
     * requests are accepted only after setup.
     */
    private boolean ready;
    /**
     * Looper of the worker thread made in onCreate; handler runs handleMessage on it, so queue
     * navigation and track preparation happen off the main thread.
     */
    private Looper looper;
    private Handler handler;
    /**
     * currentIndex points into queue and is written to AppPreferences by updateCurrentIndex and
     * removeFromQueue; position is the playback position in seconds from the progress timer, -1
     * until the first tick of a track.
     */
    private int currentIndex,position;
    private SongDM currentSong;
    /**
     * Track length in whole seconds, set in onPrepared and reset to -1 by every handler message.
     */
    private int duration;
    /**
     * Created by startProgressTimer and cancelled and nulled before each new track, on pause and
     * in onDestroy, so one timer ticks at a time.
     */
    private CountDownTimer progressTimer;
    private LockScreenRemote notificationHelper;

    /**
     * Gets the queue through setSongs, played marks through markPlayed and clearPlayed, and is run
     * as a task when shuffle needs a next song.
     */
    private ShuffleSongPicker queueListener;
    private NoiseReceiver noiseReceiver;
    private HeadsetReceiver headsetReceiver;
    /**
     * Retrofit client for the status and play-count post; postNowPlaying rebuilds it before each
     * post.
     */
    private PostStatusNPlayCount statusPoster;
    private String currentSongName;
    private Call<ErrorResponse> postCall;
    /**
     * Analytics parameters sent with the set_status event, built once in onCreate.
     */
    private Bundle statusBundle;
    private NotificationManager notificationManager;
    /**
     * Local store whose counter is raised by one for each completed queued song.
     */
    LocalSongDb playCounter;


    /**
     * Order matters: the worker thread and handler exist before anything can send them messages,
     * and the player listeners are attached before any track is prepared.
     */
    @Override
    public void onCreate() {
        instance = this;
        serviceRunning = true;
        ServiceHelper.register(this);
        // The HandlerThread supplies the looper that handleMessage runs on; its name is only a
        // label.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_DEFAULT);
        thread.start();
        looper = thread.getLooper();
        handler = new Handler(looper, this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        prepared = false;
        duration = -1;
        position = -1;

        // Empty lists rather than null, so queue methods work before any setQueue call.
        queue = new ArrayList<>();
        songList = new ArrayList<>();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Built with the token available now; postNowPlaying builds a fresh one before each post.
        statusPoster = ApiClient.createService(PostStatusNPlayCount.class, AppPreferences.getInstance().getToken());
        statusBundle = new Bundle();
        statusBundle.putString("src", "automatic");

        noiseReceiver = new NoiseReceiver();
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Pauses playback when audio output is about to become noisy, for example when headphones
        // are removed.
        registerReceiver(noiseReceiver, receiverFilter);
        IntentFilter headsetFilter = new IntentFilter(android.content.Intent.ACTION_HEADSET_PLUG);
        // headsetReceiver is never created, so this call registers nothing
        registerReceiver(headsetReceiver, headsetFilter);
        playCounter = LocalSongDb.getInstance();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        notificationHelper = new LockScreenRemote(this);
        // The lock screen remote is registered here and unregistered in onDestroy;
        // requestAudioFocus refreshes it with the current song.
        notificationHelper.registerRemote();

        // The picker and both runnables are handed this service here, before any handler message
        // can start them for shuffle or single-song cases.
        queueListener = new ShuffleSongPicker(this);
        NextSongRunnable.setHandler(this);
        PreviousSongRunnable.setHandler(this);
        // Tells local listeners that the service now exists; getInstance returns it from here on.
        Intent intent = new Intent("SERVICE_CREATED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        ready = true;

    }

    /**
     * Tears down what onCreate set up: receivers and the lock screen remote are unregistered, the
     * foreground notification is dropped and the timer cancelled, then the player is released and
     * the looper quit, which ends the worker thread and discards messages still waiting.
     */
    @Override
    public void onDestroy() {
        instance = null;
        if (noiseReceiver != null) {
            unregisterReceiver(noiseReceiver);
        }
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
        if (notificationHelper != null) {
            notificationHelper.unregisterRemote();
        }
        serviceRunning = false;
        stopForeground(true);
        foregroundStarted = false;
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        mediaPlayer.release();
        looper.quit();
    }

    /**
     * Returns the index of the last queue entry, or 0 when the queue is empty, so range checks
     * paired with getFirstIndex accept 0 on an empty queue; for five songs it returns 4. The log
     * line runs on every call.
     */
    private int getLastIndex() {
        Log.d("BUG_PLAYING", "got next song by shuffle");
        if (queue != null && queue.size() > 0) {
            return queue.size() - 1;
        } else {
            return 0;
        }
    }

    /**
     * Lower bound used by the range checks and by the wrap-around in previous.
     */
    private int getFirstIndex() {
        return 0;
    }

    /**
     * Runs on the worker thread. Message codes: 1 plays one song as the whole queue, 2 is next, 3
     * is previous, 4 advances after completion, 5 plays the index in arg1, 6 plays the index boxed
     * in obj; any other code only resets duration and position.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Cleared on every message so getDuration and getPosition report -1 until the new track
        // prepares and ticks.
        duration = -1;
        position = -1;

        switch (msg.what) {
            case 1:
                SongDM song = (SongDM) msg.obj;
                if (song != null) {

                    // The single song replaces the queue, so its index is 0, and the picker is
                    // refreshed before playback.
                    queue.clear();
                    queue.add(song);
                    notifyQueueChanged();
                    playSongAt(0, song);
                }
                break;
            case 2:
                // With shuffle on, a one-song queue asks NextSongRunnable for a song based on the
                // current one, while longer queues let the shuffle picker choose.
                if (AppPreferences.getInstance().getShufflePref().equals("shuffling_on")) {
                    if (getQueueSize() == 1) { //for shuffle when 1 song is played
                        AppUtils.executeTask(new NextSongRunnable(currentSong));
                    } else {
                        notifyShuffleRequest();
                    }
                } else {
                    // Without shuffle, next wraps: a three-song queue at index 2 restarts at index
                    // 0; only a one-song queue goes to NextSongRunnable.
                    if (currentIndex == getLastIndex()) {
                        if (getQueueSize() == 1) {
                            AppUtils.executeTask(new NextSongRunnable(currentSong));
                        } else {
                            if (queue.size() > 0) {
                                playSongAt(0, queue.get(0));
                            }
                        }
                    } else {
                        if (AppUtils.isValidSongIndex(currentIndex + 1, queue)) {
                            playSongAt(currentIndex + 1, queue.get(currentIndex + 1));
                        }
                    }
                }
                break;
            case 3:
                // With shuffle on, previous goes to PreviousSongRunnable with the current song,
                // whatever the queue size.
                if (AppPreferences.getInstance().getShufflePref().equals("shuffling_on")) {
                    AppUtils.executeTask(new PreviousSongRunnable(currentSong));
                } else {
                    // Without shuffle, previous at index 0 wraps to the last entry, e.g. index 2
                    // of a three-song queue; a one-song queue uses PreviousSongRunnable instead.
                    if (currentIndex == getFirstIndex()) {
                        if (getQueueSize() == 1) {
                            AppUtils.executeTask(new PreviousSongRunnable(currentSong));
                        } else {
                            if (queue.size() > 0) {
                                playSongAt(getLastIndex(), queue.get(getLastIndex()));
                            }
                        }
                    } else {
                        if (AppUtils.isValidSongIndex(currentIndex - 1, queue)) {
                            playSongAt(currentIndex - 1, queue.get(currentIndex - 1));
                        }
                    }
                }
                break;
            case 4:
                // Completion follows the repeat preference; a value other than the three handled
                // leaves playback stopped.
                String repeatPref = AppPreferences.getInstance().getRepeatPref();
                if (repeatPref.equals("no_repeat")) {
                    // no_repeat advances until the last index, using shuffle the same way as next.
                    if (currentIndex != getLastIndex()) {
                        if (AppPreferences.getInstance().getShufflePref().equals("shuffling_on")) {
                            if (getQueueSize() == 1) {
                                AppUtils.executeTask(new NextSongRunnable(currentSong));
                            } else {
                                notifyShuffleRequest();
                            }
                        } else {
                            if (AppUtils.isValidSongIndex(currentIndex + 1, queue)) {
                                playSongAt(currentIndex + 1, queue.get(currentIndex + 1));
                            }
                        }
                    } else {
                        // At the last index the queue is reported finished and the notification
                        // redrawn with the play icon; a one-song queue still asks NextSongRunnable
                        // for a follow-up song.
                        Intent queueFinished = new Intent("QUEUE_FINISHED");
                        LocalBroadcastManager.getInstance(this).sendBroadcast(queueFinished);
                        updateNotification();
                        if (getQueueSize() == 1) {
                            AppUtils.executeTask(new NextSongRunnable(currentSong));
                        }
                    }

                } else if (repeatPref.equals("repeat_single")) {
                    // repeat_single prepares the same entry again.
                    if (AppUtils.isValidSongIndex(currentIndex, queue)) {
                        playSongAt(currentIndex, queue.get(currentIndex));
                    }
                } else if (repeatPref.equals("repeat_queue")) {
                    // repeat_queue moves currentIndex itself, e.g. from 4 to 0 on a five-song
                    // queue, before playSongAt stores it again.
                    if (AppPreferences.getInstance().getShufflePref().equals("shuffling_on")) {
                        notifyShuffleRequest();
                    } else {
                        if (currentIndex == getLastIndex()) {
                            currentIndex = 0;
                        } else {
                            currentIndex = currentIndex + 1;
                        }
                        if (AppUtils.isValidSongIndex(currentIndex, queue)) {
                            playSongAt(currentIndex, queue.get(currentIndex));
                        }
                    }
                }
                break;
            case 5:
                // The index arrives in arg1 from playAtIndex, jumpToSong or startMedia, and is
                // checked again because the queue may have changed since it was posted.
                int newIndex = msg.arg1;
                if (AppUtils.isValidSongIndex(newIndex, queue)) {
                    playSongAt(newIndex, queue.get(newIndex));
                }
                break;
            case 6:
                // msg.obj must hold an Integer here; indices outside the queue end handling at
                // once.
                int index = (Integer) msg.obj;
                if (index < getFirstIndex() || index > getLastIndex()) {
                    return false;
                }
                if (AppUtils.isValidSongIndex(index, queue)) {
                    // The song being left is pushed onto PreviousSongRunnable's shuffle history so
                    // previous can return to it.
                    PreviousSongRunnable.addToShuffleQueue(currentSong);
                    playSongAt(index, queue.get(index));
                }
                break;
        }
        // Returning false also lets the Handler's own handleMessage run; for a plain Handler that
        // does nothing.
        return false;
    }

    /**
     * Refreshes the lock screen controls with the current song, then asks for lasting focus on the
     * music stream; later losses arrive in onAudioFocusChange. Called on every notification
     * update.
     */
    private void requestAudioFocus() {
        if (notificationHelper != null) {
            notificationHelper.updateRemote(currentSong);
        }
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Builds the custom player notification and needs currentSong to be non-null, which
     * updateNotification checks. The four button PendingIntents share request code 0 but differ in
     * action, so the system keeps them apart and each click reaches onStartCommand with its own
     * action.
     */
    private Notification buildNotification() {
        RemoteViews notificationView = new RemoteViews(getPackageName(),
                R.layout.notification_layout);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("com.marothiatechs.customnotification.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Tapping the notification body opens MainActivity in a fresh task.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // this is the intent that is supposed to be called when the
        // button clicked
        Intent prevIntent = new Intent(this, PlayMusicService.class);
        prevIntent
                .setAction("com.marothiatechs.customnotification.action.prev");

        PendingIntent pendingPrevIntent = PendingIntent.getService(this, 0,
                prevIntent, 0);

        Intent playIntent = new Intent(this, PlayMusicService.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");

        PendingIntent pendingPlayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, PlayMusicService.class);
        nextIntent.setAction("com.marothiatechs.customnotification.action.next");

        PendingIntent pendingNextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, PlayMusicService.class);
        closeIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");

        PendingIntent pendingCloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.nl_finish, pendingCloseIntent);
        notificationView.setOnClickPendingIntent(R.id.nl_next_iv, pendingNextIntent);
        notificationView.setOnClickPendingIntent(R.id.nl_prev_tv, pendingPrevIntent);
        notificationView.setOnClickPendingIntent(R.id.nl_playpause_tbtn, pendingPlayIntent);
        Log.d(TAG, "create notificaton ");
        notificationView.setTextViewText(R.id.nl_song_name, currentSong.getName());
        notificationView.setTextViewText(R.id.nl_album_name, currentSong.getAlbum());
        // The play/pause icon reflects the player at build time, so the notification has to be
        // rebuilt after each pause or resume, which pauseMedia and startMedia do through
        // updateNotification.
        if (isPlaying()) {
            notificationView.setImageViewResource(R.id.nl_playpause_img, R.drawable.ic_pause_white);
        } else {
            notificationView.setImageViewResource(R.id.nl_playpause_img, R.drawable.ic_play_white);
        }

        // Marked ongoing so the user cannot swipe it away while the service is in the foreground.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.swinguff.android.music.notification");
        builder.setContent(notificationView);
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_stat_logo);
        builder.setContentIntent(contentIntent);
        builder.setPriority(Notification.PRIORITY_HIGH);
        return builder.build();
    }

    /**
     * Handles the notification button actions; a start intent without an action only makes sure
     * the service is running. START_STICKY lets the system restart the service with a null intent,
     * which the null check covers.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action
                        .equals("com.marothiatechs.customnotification.action.prev")) {
                    playPrevious();
                } else if (action
                        .equals("com.marothiatechs.customnotification.action.next")) {
                    playNext();
                } else if (action
                        .equals("com.marothiatechs.customnotification.action.play")) {
                    togglePlayPause();
                } else if (action
                        .equals("com.marothiatechs.customnotification.action.stopforeground")) {
                    // The close button pauses first when needed, then removes the notification
                    // either way; the queue and player are kept.
                    if (isPlaying()) {
                        pause();
                        removeNotification();
                    } else {
                        removeNotification();
                    }

                }
            }
        }
        return START_STICKY;
    }

    /**
     * Decides from the player itself; resume goes through startMedia, which plays the saved index
     * when nothing was ever prepared.
     */
    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Starts the service when there is no instance, but startService returns before onCreate runs,
     * so the caller gets null on that call and can ask again after SERVICE_CREATED.
     */
    public static PlayMusicService getInstance(Context context) {
        if (instance == null) {
            context.startService(new Intent(context, PlayMusicService.class));
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The single path into playback from the handler: it stores the index, then sets and prepares
     * the song. Requests made while ready is false are dropped, not queued.
     */
    private void playSongAt(int index, SongDM song) {
        if (ready) {
            updateCurrentIndex(index);
            setCurrentSong(song);
        }
    }

    /**
     * Saves the index so startMedia and syncCurrentSong can restore it, and tells the shuffle
     * picker this index was played.
     */
    private void updateCurrentIndex(int newIndex) {
        currentIndex = newIndex;
        AppPreferences.getInstance().setCurrentIndex(currentIndex);
        if (queueListener != null) {
            queueListener.markPlayed(newIndex);
        }
    }

    /**
     * Accepts only indices from getFirstIndex to getLastIndex and ignores others; unlike
     * updateCurrentIndex it neither saves the index nor plays anything.
     */
    public void setCurrentIndex(int currentIndex) {

        if (currentIndex < getFirstIndex() || currentIndex > getLastIndex()) {
            return;
        }
        this.currentIndex = currentIndex;
    }

    /**
     * Clearing currentSong means no notification is shown, and on completion QUEUE_FINISHED is
     * broadcast instead of advancing. Returns false when the URI cannot be played.
     */
    public boolean playUri(Uri filePath) {
        try {
            currentSong = null;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getApplicationContext(), filePath);
            ready = false;
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.d("NARCOSONG", "paps exception " + e.getMessage());
            ready = true;
            return false;
        }
        return true;
    }

    /**
     * Posts message 1, so the song becomes the only queue entry on the worker thread, and resets
     * the saved song ids to this song alone.
     */
    public void playSong(SongDM song) {
        if (serviceRunning) {
            handler.sendMessage(handler.obtainMessage(1, song));
            AppPreferences.getInstance().clearSavedList();
            AppPreferences.getInstance().appendSavedSongId(song.getId());
        }
    }

    /**
     * Counts down the given milliseconds with a one-second tick and broadcasts each position as
     * SEEK_BAR with extra time; for 215000 ms it ticks about 215 times. Callers cancel any earlier
     * timer first.
     */
    private void startProgressTimer(int timeInMillis) {

        progressTimer = new CountDownTimer(timeInMillis,
                1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Reading the player rather than counting ticks keeps the broadcast correct after
                // seekTo.
                position = mediaPlayer.getCurrentPosition() / 1000;
                Intent seek = new Intent("SEEK_BAR");
                seek.putExtra("time", position);
                LocalBroadcastManager.getInstance(instance).sendBroadcast(seek);

            }

            @Override
            public void onFinish() {
                // When the countdown runs out the field is cleared, so later cancels find nothing.
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;

                }
            }
        };
        progressTimer.start();
    }

    /**
     * Copies the songs into the existing list and registers this service with both runnables; a
     * null argument changes nothing.
     */
    public void setSongList(ArrayList<SongDM> songs) {
        if (songList != null && songs != null) {
            songList.clear();
            songList.addAll(songs);
            NextSongRunnable.setPlaylist(this);
            PreviousSongRunnable.setQueue(this);
        }

    }

    /**
     * Removes the foreground notification with id 101, the id updateNotification uses, without
     * touching playback.
     */
    public void removeNotification() {
        if (serviceRunning) {
            stopForeground(true);
            notificationManager.cancel(101);
            foregroundStarted = false;
        }
    }

    /**
     * Checks the range against the queue as it is now, then posts message 5 with the index in
     * arg1; arg2 is unused.
     */
    public void playAtIndex(int index) {
        if (serviceRunning && (index >= getFirstIndex() && index <= getLastIndex())) {
            handler.sendMessage(handler.obtainMessage(5, index, -1));
        }
    }

    /**
     * Appends without playing; the song id is saved too so the queue can be rebuilt, and the
     * picker gets the new list.
     */
    public void addToQueue(SongDM song) {
        if (serviceRunning) {
            queue.add(song);
            Log.d("SHUFFLE_TEST", "adding to list " + song.getName());
            AppPreferences.getInstance().appendSavedSongId(song.getId());
            notifyQueueChanged();
        }

    }

    /**
     * Contents are copied into the existing list, and played marks are cleared so shuffle starts
     * fresh for the new queue. The saved song list is replaced by the new queue's ids, as playSong
     * and addToQueue keep it for the next start.
     */
    public void setQueue(ArrayList<SongDM> songs) {
        if (queue != null && songs != null) {
            queue.clear();
            queue.addAll(songs);
            AppPreferences.getInstance().clearSavedList();
            for (SongDM song : songs) {
                AppPreferences.getInstance().appendSavedSongId(song.getId());
            }
            notifyQueueChanged();
            notifyQueueReset();
        }
    }

    /**
     * Pauses, empties the queue, forgets the current song, resets the shuffle picker, removes the
     * notification and clears the saved ids; currentIndex and the player's loaded track are left
     * as they are.
     */
    public void stopAndClear() {
        if (serviceRunning) {
            if (isPlaying()) {
                pause();
            }
            if (queue != null) {
                queue.clear();
            }
            currentSong = null;
            notifyQueueChanged();
            notifyQueueReset();
            stopForeground(true);
            notificationManager.cancel(101);
            foregroundStarted = false;
            AppPreferences.getInstance().clearSavedList();
        }
    }

    /**
     * Takes seconds and seeks in milliseconds, e.g. 90 becomes 90000; the running progress timer
     * keeps going and reports the new position on its next tick.
     */
    public void seekTo(int timeInSec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(timeInSec * 1000);
            Log.d(TAG, "seekmp " + timeInSec * 1000);
        }
    }
    /**
     * Finds the first entry equal to song by equals and plays it through message 5; a song not in
     * the queue is ignored.
     */
    public void jumpToSong(SongDM song) {
        if (serviceRunning) {

            if (queue.contains(song)) {
                int index = queue.indexOf(song);
                handler.sendMessage(handler.obtainMessage(5, index, -1));

            }

        }
    }

    /**
     * Returns the live list, so changes made through it bypass notifyQueueChanged and the saved
     * ids.
     */
    public ArrayList<SongDM> getQueue() {
        return queue;
    }

    /**
     * Matches by id rather than by equals, unlike jumpToSong; returns false while the service is
     * not running.
     */
    public boolean isInQueue(SongDM song) {
        boolean flag = false;
        if (!serviceRunning) {
            return flag;
        } else {
            if (queue != null) {
                Log.d("DELETE_SONG", "isinlist not null");

                for (
                        SongDM fromQueue : queue
                        ) {
                    if (song.getId() == fromQueue.getId()) {
                        flag = true;
                        return flag;
                    }
                }
            }
            return flag;
        }
    }

    public SongDM getCurrentSong() {
        return currentSong;
    }

    /**
     * Pauses only when the given song is the current one and is playing; queue and index stay as
     * they are.
     */
    public void stopIfCurrent(SongDM song) {
        if (serviceRunning && queue != null) {
            if (currentSong != null && currentSong.getId() == song.getId() && isPlaying()) {
                pause();
            }
        }
    }

    /**
     * Records the song in NextSongRunnable's played history before loading it.
     */
    private void setCurrentSong(SongDM song) {
        currentSong = song;
        NextSongRunnable.addPlayedSong(currentSong);
        prepareSong(song);
    }

    /**
     * Stops the old progress timer, resets the player so a new data source can be set, and
     * prepares the track's URI. If any step throws, ready goes back to true so the next request is
     * accepted, and the track simply does not start.
     */
    private void prepareSong(SongDM song) {
        try {
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            mediaPlayer.reset();
            Uri uri = Uri.parse(song.getTrackuri());
            mediaPlayer.setDataSource(getApplicationContext(), uri);
            ready = false;
            mediaPlayer.prepare();
        } catch (Exception e) {
            ready = true;
        }

    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Removes every entry with the song's id. If that song is current, playback pauses, local
     * listeners get SONG_PLAYED with a null song so they clear their display, the notification is
     * dropped and the saved ids are cleared.
     */
    public void removeFromQueue(SongDM song) {

        if (serviceRunning) {

            if (queue != null) {
                if (currentSong != null && currentSong.getId() == song.getId()) {
                    if (isPlaying()) {
                        pause();
                    }
                    currentSong = null;
                    Intent intent = new Intent("SONG_PLAYED");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("song", null);
                    intent.putExtra("bundle", bundle);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    stopForeground(true);
                    notificationManager.cancel(101);
                    foregroundStarted = false;
                    AppPreferences.getInstance().clearSavedList();
                }
                Iterator<SongDM> iterator = queue.iterator();
                // current keeps the index from before any removal, and index counts original
                // positions because it rises on every pass; e.g. with A, B, C at index 2, removing
                // A gives currentIndex 1, still pointing at C.
                int index = 0, current = currentIndex;
                while (iterator.hasNext()) {
                    if (iterator.next().getId() == song.getId()) {
                        iterator.remove();
                        // each entry removed before the current one moves the current one up
                        if (index < current) {
                            currentIndex--;
                        }
                    }
                    index++;
                }
                // The adjusted index is saved so a later restore finds the same song.
                AppPreferences.getInstance().setCurrentIndex(currentIndex);
                notifyQueueChanged();
                Log.d("DELETE_SONG", "remove service " + song.getName());

            } else {
                Log.d("DELETE_SONG", "remove service null " + song.getName());

            }
        }
    }

    /**
     * Hands this service to the shuffle picker so it reloads the songs after a queue change.
     */
    private void notifyQueueChanged() {
        if (queueListener != null) {
            queueListener.setSongs(this);
        }
    }

    /**
     * Clears the picker's played marks; used when the queue is replaced or emptied.
     */
    private void notifyQueueReset() {
        if (queueListener != null) {
            queueListener.clearPlayed();
        }
    }

    /**
     * The song name is sent only when the song is not hidden and the status setting is
     * status_auto; otherwise null is posted with the counter. The response is ignored. The poster
     * takes the token saved now: the service may have started before the sign-in.
     */
    private void postNowPlaying() {
        statusPoster = ApiClient.createService(PostStatusNPlayCount.class, AppPreferences.getInstance().getToken());
        currentSongName = null;
        if (currentSong.getIsHidden().equals("false") && currentSong.getName() != null) {
            if (AppPreferences.getInstance().getStatusSetting().equals("status_auto")) {
                currentSongName = currentSong.getName();
                AppUtils.logAnalyticsEvent("set_status", statusBundle, this);
            }
        }
        // The counter sent is the one already raised in onCompletion; the call runs asynchronously
        // and reports to onResponse or onFailure.
        postCall = statusPoster.post(currentSong.getServer_id(), currentSongName, currentSong.getCounter());
        postCall.enqueue(this);
    }

    /**
     * Runs the shuffle picker as a background task; the song it chooses is not handled here.
     */
    private void notifyShuffleRequest() {
        AppUtils.executeTask(queueListener);
    }

    /**
     * Seconds, or -1 while no track has prepared since the last handler message.
     */
    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<SongDM> getSongList() {
        return songList;
    }

    /**
     * Returns 0 when queue is null.
     */
    public int getQueueSize() {
        return queue != null ? queue.size() : 0;
    }

    /**
     * Broadcasts SONG_PAUSE even when nothing was playing, so listeners can receive it more than
     * once.
     */
    public void pause() {
        pauseMedia();

        Intent intent = new Intent("SONG_PAUSE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Broadcasts SONG_UNPAUSE after startMedia, including when startMedia only posted the saved
     * index.
     */
    public void resume() {
        startMedia();

        Intent intent = new Intent("SONG_UNPAUSE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Resumes the loaded track when one was ever prepared; otherwise asks for the saved index
     * through playAtIndex, which does nothing when that index is outside the queue. The
     * notification is refreshed in either case.
     */
    public void startMedia() {
        Log.d(TAG, "unpause " + mediaPlayer.isPlaying());
        if (prepared) {
            if (!mediaPlayer.isPlaying()) {


                mediaPlayer.start();
                Log.d("LOCK_SCREEN", "isplaying service " + mediaPlayer.isPlaying());
                int position = mediaPlayer.getCurrentPosition();
                // The timer runs for the time left in milliseconds, the full duration at position 0.
                startProgressTimer(mediaPlayer.getDuration() - position);
            }
        } else {
            playAtIndex(AppPreferences.getInstance().getCurrentIndex());
        }
        updateNotification();

    }

    /**
     * Acts only while playing: pauses the player, stops the progress broadcasts and redraws the
     * notification with the play icon.
     */
    public void pauseMedia() {
        Log.d(TAG, "pause " + mediaPlayer.isPlaying());
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            Log.d("LOCK_SCREEN", "isplaying in service " + mediaPlayer.isPlaying());
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            updateNotification();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * Posts message 2 to the worker thread; nothing happens when the service is not running.
     */
    public void playNext() {
        if (serviceRunning) {
            handler.sendMessage(handler.obtainMessage(2, null));
            Log.d(TAG, "pts");
        }

    }

    /**
     * Posts message 3 to the worker thread; nothing happens when the service is not running.
     */
    public void playPrevious() {
        if (serviceRunning) {
            handler.sendMessage(handler.obtainMessage(3, null));
            Log.d(TAG, "pts");
        }
    }

    /**
     * Restores currentIndex from AppPreferences and takes that queue entry as currentSong when the
     * index is valid; otherwise the earlier currentSong stays. Nothing is played.
     */
    public void syncCurrentSong() {
        currentIndex = AppPreferences.getInstance().getCurrentIndex();
        if (AppUtils.isValidSongIndex(currentIndex, queue)) {
            currentSong = queue.get(currentIndex);
        }
        Log.d("MAIN_LIKE", "current song in service " + (currentSong != null ? currentSong.getName() : null));
    }

    /**
     * The first call after the notification is gone promotes the service to the foreground with id
     * 101; later calls replace the same notification. Both paths request audio focus again, and
     * nothing happens without a current song, as after playUri.
     */
    public void updateNotification() {
        if (serviceRunning && currentSong != null) {
            if (!foregroundStarted) {
                startForeground(101, buildNotification());
                requestAudioFocus();
                foregroundStarted = true;
                Log.d(TAG, "foreground start");
            } else {
                notificationManager.notify(101, buildNotification());
                requestAudioFocus();
                Log.d(TAG, "notified");
            }
        }
    }

    /**
     * Permanent and transient loss pause through pause(), so listeners also see SONG_PAUSE;
     * regaining focus does not resume, and other changes such as ducking are ignored.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("NOISE", "audio focus change " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause();
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * For a queued song, the local counter and the song's own counter both rise by one before the
     * status post, then message 4 picks what follows. Without a current song, as after playUri or
     * removeFromQueue, the queue is reported finished.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (serviceRunning) {
            if (currentSong != null) {
                playCounter.incrementCounter(currentSong.getId());
                currentSong.setCounter(currentSong.getCounter() + 1);
                postNowPlaying();
                handler.sendMessage(handler.obtainMessage(4, null));
            } else {
                Intent intent = new Intent("QUEUE_FINISHED");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }


    /**
     * ready is set first so the queue accepts requests again. Duration is truncated to seconds,
     * e.g. 215432 ms gives 215, and the timer then runs for 215000 ms; SONG_PLAYED carries the
     * song in the bundle and the duration in time.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            ready = true;
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            prepared = true;
            duration = mediaPlayer.getDuration() / 1000; // In seconds
            Intent intent = new Intent("SONG_PLAYED");
            Bundle bundle = new Bundle();
            bundle.putParcelable("song", currentSong);
            intent.putExtra("bundle", bundle);
            intent.putExtra("time", duration);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            startProgressTimer(duration * 1000);
            updateNotification();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {

    }

    /**
     * Registered in onCreate for the becoming-noisy action and unregistered in onDestroy.
     */
    private class NoiseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("NOISE", action);
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                Log.d("NOISE", "not pause 1");
                pause();
            }
        }
    }
    /**
     * Reads the plug state extra: 0 means unplugged and calls pause on the service field, 1 means
     * plugged and does nothing, anything else is only logged.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        PlayMusicService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(android.content.Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Log.d(TAG, "Headset is unplugged");
                        service.pause();
                        break;
                    case 1:
                        Log.d(TAG, "Headset is plugged");
                        break;
                    default:
                        Log.d(TAG, "I have no idea what the headset state is");
                }
            }
        }
    }


}
