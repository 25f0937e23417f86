/*
 * The host's part around the app under Robolectric, for the start and the tests: what Android, the device
 * and the user would do. It starts the backend stand-in, keeps the device's songs in the media store
 * stand-in, launches the manifest's launcher activity, opens the activities and starts the services that the
 * app asks for (handing results back to the caller), and reads, draws and taps the screen.
 */
package songbook.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import songbook.media.MediaStoreProvider;
import songbook.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    static {
        // The app runs on Android's VM: Retrofit then hands its replies to the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    public final BackendServer server = BackendServer.shared();
    public final Application app = RuntimeEnvironment.getApplication();
    /** The back stack, the top screen last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (browser, store, share sheet, camera, gallery): the host opens none. */
    public final List<Intent> outside = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Activity, ShadowActivity.IntentForResult> startedForResult = new HashMap<>();

    public Host() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The user accepts the permissions the app asks for at run time.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS);
        startPendingServices();
    }

    // ---- the device's songs ----------------------------------------------------------------------

    /** Puts a song on the device: a file under Music, its media store row, and what the player reads of it. */
    public long addSong(String title, String artist, String album, String genre, int durationMs) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File file = new File(dir, title.replaceAll("[^A-Za-z0-9]", "_") + ".mp3");
        try {
            // The file is left empty, so Android's player could read no duration from it; the
            // duration reported here comes only from the media info registered below.
            new FileOutputStream(file).close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return addSong(title, artist, album, genre, durationMs, file.getAbsolutePath());
    }

    public long addSong(String title, String artist, String album, String genre, int durationMs, String path) {
        long id = MediaStoreProvider.addSong(app.getContentResolver(), title, artist, album, path,
                System.currentTimeMillis() / 1000);
        Uri track = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, track), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, track),
                MediaMetadataRetriever.METADATA_KEY_GENRE, genre);
        return id;
    }

    /** Adds every audio file of a folder, named "Artist - Title.ext" or "Title.ext". */
    public void addSongsFrom(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (!name.matches("(?i).*\\.(mp3|m4a|ogg|wav|flac|aac)")) continue;
            String base = name.substring(0, name.lastIndexOf('.'));
            String artist = "Unknown artist", title = base;
            if (base.contains(" - ")) {
                artist = base.substring(0, base.indexOf(" - "));
                title = base.substring(base.indexOf(" - ") + 3);
            }
            addSong(title, artist, folder.getName(), "Unknown", 180000, f.getAbsolutePath());
        }
    }

    // ---- activities and services ------------------------------------------------------------------

    /** Starts the activity that the manifest names MAIN/LAUNCHER, as the launcher does. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        open(main, null);
        settle();
        return top();
    }

    /** Opens an activity as another app or the system would (a VIEW intent, a notification's tap). */
    public Activity open(Intent intent) {
        open(intent, null);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, ShadowActivity.IntentForResult forResult) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        // CLEAR_TASK clears the stack here even without FLAG_ACTIVITY_NEW_TASK, which Android
        // requires alongside it; no other flag and no manifest launchMode is read, so every
        // resolved intent pushes a new instance.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            closeAll();
        } else if (!stack.isEmpty()) {
            // The screen below is stopped before the new one is created, whereas Android pauses it
            // first and stops it only after the new one has resumed.
            stack.get(stack.size() - 1).pause().stop();
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
        // the services asked for are created before visible() runs the main thread's queued work
        startPendingServices();
        controller.visible().topActivityResumed(true);
        stack.add(controller);
        if (forResult != null) startedForResult.put(controller.get(), forResult);
    }

    /** Closes every screen, as when the user leaves the app and the system ends its task. */
    public void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) destroy(stack.get(i));
        stack.clear();
    }

    private static void destroy(ActivityController<? extends Activity> c) {
        try {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        } catch (RuntimeException e) {
            // an activity that never resumed can't be paused; destroying it is enough
            if (!c.get().isDestroyed()) c.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private boolean startPendingServices() {
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) started.add(next);
        Collections.reverse(started);
        for (Intent intent : started) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, c);
            }
            // Every start passes start id 1, where Android numbers each start anew; a service that
            // calls stopSelf stays in the map undestroyed and is reused by the next start, while
            // Android would destroy it.
            c.withIntent(intent).startCommand(0, 1);
        }
        return !started.isEmpty();
    }

    /** The service the app started, if it did. */
    @SuppressWarnings("unchecked")
    public <S extends Service> S service(Class<S> type) {
        ServiceController<? extends Service> c = services.get(type.getName());
        return c == null ? null : (S) c.get();
    }

    private long lastStep = System.nanoTime();

    /**
     * One round of the main thread: its clock follows real time; the services asked for are created
     * before its queued work and after it, as a device orders them; then what the app asked the system to
     * open or close.
     */
    private boolean step() {
        boolean changed = startPendingServices();
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastStep));
        lastStep = now;
        changed |= startPendingServices();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) started.add(next);
        shadowOf(app).clearNextStartedActivities();
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult s : started) {
            open(s.intent, s.requestCode >= 0 ? s : null);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            ShadowActivity.IntentForResult request = startedForResult.remove(c.get());
            destroy(c);
            // A finishing screen that is not on top is removed without handing back its result,
            // while Android delivers a finished activity's result to its caller whether or not it
            // was on top.
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (request != null) {
                    shadowOf(below.get()).receiveResult(request.intent, shadowOf(c.get()).getResultCode(),
                            shadowOf(c.get()).getResultIntent());
                }
                below.restart().start().resume();
            }
            changed = true;
        }
        return changed;
    }

    /** Runs the app until nothing has changed for a moment (network replies and background work included). */
    public void settle() {
        long quietUntil = System.currentTimeMillis() + 400;
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < quietUntil && System.currentTimeMillis() < deadline) {
            if (step() | backgroundBusy()) quietUntil = System.currentTimeMillis() + 400;
            pause(10);
        }
    }

    /** Work the app has under way off the main thread: a network call or a background task running. */
    private static boolean backgroundBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            if (name.startsWith("OkHttp http")) return true;
            // a new worker that has not run yet, or one at work (idle ones wait on their queue)
            boolean worker = name.startsWith("OkHttp") || name.startsWith("AsyncTask") || name.startsWith("pool-");
            if (worker && t.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    /** Runs the app until the condition holds; fails after 15 s. */
    public void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            step();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (Exception e) {
                // not yet
            }
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what + "\n" + describe());
            pause(10);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The system's back key. */
    public void back() {
        // This goes to the top activity even while a dialog is showing, where Android's back key
        // would first dismiss the dialog.
        top().onBackPressed();
        settle();
    }

    // ---- the screen -------------------------------------------------------------------------------

    /** The view with that id name on the top dialog, else on the top screen. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        View v = top().findViewById(id);
        if (v == null) throw new AssertionError("no view " + idName + " on " + top().getClass().getSimpleName());
        return v;
    }

    /** Taps a view (by id name) and lets the app react. */
    public void click(String idName) {
        view(idName).performClick();
        settle();
    }

    /** What the top screen shows: its visible texts, buttons and view ids, the open dialog and the last toast. */
    public String describe() {
        StringBuilder out = new StringBuilder("Screen: " + top().getClass().getName() + "\n");
        describe(top().getWindow().getDecorView(), "  ", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.append("Dialog:\n");
            describe(dialog.getWindow().getDecorView(), "  ", out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) out.append("Last toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    private void describe(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        boolean leaf = !(v instanceof ViewGroup);
        if (!id.isEmpty() || !text.isEmpty() || v.isClickable() && leaf) {
            out.append(indent).append(v.getClass().getSimpleName()).append(id);
            if (!text.isEmpty()) out.append(" \"").append(text.replace("\n", "\\n")).append('"');
            if (v.isClickable()) out.append(" [tap]");
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) describe(g.getChildAt(i), indent + (id.isEmpty() ? "" : "  "), out);
        }
    }

    /** Draws the top screen into a PNG file. */
    public File screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Stops a service the app started, as the system does when the app's process ends; the next start creates it anew. */
    public void stopService(Class<? extends Service> type) {
        ServiceController<? extends Service> c = services.remove(type.getName());
        if (c != null) c.destroy();
    }
}
