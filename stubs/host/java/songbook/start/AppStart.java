/*
 * The start: runs the app as its host would, under Robolectric. It starts the backend stand-in on a free
 * loopback port and points the app at it, puts the songs of a folder (system property start.songs) into the
 * media store stand-in, launches the manifest's MAIN/LAUNCHER activity, prints what the screen shows and
 * writes a PNG of it under target/start/. start.click names view ids to tap in turn (comma-separated), each
 * followed by the new screen. The Facebook stand-in's account comes from the facebook.user.* properties.
 */
package songbook.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import songbook.host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private int shots;

    @Test
    public void start() throws Exception {
        Host host = new Host();
        String folder = System.getProperty("start.songs");
        if (folder != null && !folder.isEmpty()) host.addSongsFrom(new File(folder));
        host.launch();
        show(host);
        String clicks = System.getProperty("start.click", "");
        for (String id : clicks.split(",")) {
            if (id.trim().isEmpty()) continue;
            System.out.println("\n>> tap " + id.trim());
            host.click(id.trim());
            show(host);
        }
    }

    private void show(Host host) throws Exception {
        System.out.print(host.describe());
        File png = host.screenshot(new File("target/start/screen-" + (++shots) + ".png"));
        System.out.println("Picture: " + png.getPath());
    }
}
