/*
 * Opens the account's own profile from the main menu, taps its picture and checks the full-screen
 * viewer. It checks the viewer's title, the URL it was given and that a loaded bitmap replaces the
 * placeholder.
 */
package com.elvidex.songbook.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.activities.friends.FriendSongActivity;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ViewImageActivityTest extends HostTest {

    @Test
    public void profilePictureOpensFullScreen() {
        Accounts.Account me = account("5501", "Ann Lee");
        signInToMain(me);
        // the account's picture, at a URL the image loader can read here
        me.profile_pic = new File("src/main/res/drawable/intro_bg.png").toURI().toString();
        mainMenu("profile");
        reach(FriendSongActivity.class);
        // The shown text is matched together with the view id of the name field.
        untilShown("#afs_friend_name \"Ann Lee\"");
        host.click("afs_friend_image");
        ViewImageActivity viewer = reach(ViewImageActivity.class);
        assertEquals("Ann Lee", viewer.getSupportActionBar().getTitle());
        // The viewer gets the same URL as an intent extra.
        assertEquals(me.profile_pic, viewer.getIntent().getStringExtra("url"));
        final ImageView image = (ImageView) host.view("avi_image");
        until("the picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the loaded picture, not the placeholder or the error drawable (both resources)
                Drawable d = image.getDrawable();
                // Bitmaps made from resources report their resource id, so -1 means the bitmap did
                // not come from one, which is the downloaded picture.
                return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1;
            }
        });
    }
}
