package com.elvidex.songbook.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.elvidex.songbook.AccountHostTest;
import com.elvidex.songbook.activities.friends.FriendSongActivity;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewImageActivityTest extends AccountHostTest {

    @Test
    public void profilePictureOpensFullScreen() {
        Accounts.Account me = toMain("5501", "Ann Lee");
        // the account's picture, at a URL the image loader can read here
        me.profile_pic = new File("src/main/res/drawable/intro_bg.png").toURI().toString();
        openMenu("profile");
        waitForScreen(FriendSongActivity.class);
        host.waitFor("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.describe().contains("#afs_friend_name \"Ann Lee\"");
            }
        });
        host.click("afs_friend_image");
        ViewImageActivity viewer = waitForScreen(ViewImageActivity.class);
        assertEquals("Ann Lee", viewer.getSupportActionBar().getTitle());
        assertEquals(me.profile_pic, viewer.getIntent().getStringExtra("url"));
        final ImageView image = (ImageView) host.view("avi_image");
        host.waitFor("the picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the loaded picture, not the placeholder or the error drawable (both resources)
                Drawable d = image.getDrawable();
                return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1;
            }
        });
    }
}
