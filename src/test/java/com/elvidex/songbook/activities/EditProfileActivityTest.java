/*
 * Drives the profile editor reached from the user's own profile page. The tests change name, email
 * and picture, with the test answering gallery and camera requests itself. They also cover
 * validation, a server refusal, and the private account switch with its confirmation dialog.
 * Results are checked on the server's account, in AppPreferences, and by downloading the served
 * picture and comparing its bytes with the cropped file.
 */
package com.elvidex.songbook.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Switch;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.activities.user_registration.CropperActivity;
import com.swinguff.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import songbook.server.Accounts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileActivityTest extends HostTest {

    /** J12: my own profile from the main menu; its button opens the profile editor. */
    private Accounts.Account openEditProfile(String id, String name) {
        // The profile page must be opened with the account's contact as its number extra. The name
        // must show before the editor's button is clicked; the account is returned so tests can
        // read what the server stored.
        Accounts.Account me = account(id, name);
        signInToMain(me);
        mainMenu("profile");
        assertEquals(me.contact(), reach(FriendSongActivity.class).getIntent().getStringExtra("number"));
        untilText(R.id.afs_friend_name, name);
        host.click("afs_fs_button");
        reach(EditProfileActivity.class);
        return me;
    }

    private void answer(int button) {
        // Presses a button of the latest alert dialog, then settles so the work it starts is done
        // before the caller checks state.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        host.settle();
    }

    /** Picks a picture in the gallery (another app: the test answers for it) and crops it. */
    private void pickPicture() throws Exception {
        host.click("ept_change_pic");
        answer(AlertDialog.BUTTON_NEGATIVE);   // "Gallery"
        // The last intent sent outside the app is the gallery request; answering it with a file
        // URI plays the gallery's part.
        Intent gallery = host.outside.get(host.outside.size() - 1);
        File picture = new File(host.app.getCacheDir(), "picked.png");
        // A blank 60×40 PNG written to the cache directory is the picked picture.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(host.top()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        host.settle();
        // The top activity is the failure message, so a failed check names the screen that opened
        // instead of the cropper.
        assertTrue(String.valueOf(host.top()), host.top() instanceof CropperActivity);
        host.click("ac_done_btn");
        assertTrue(host.top() instanceof EditProfileActivity);
    }

    @Test
    public void nameEmailAndPictureAreSavedAndThePictureServed() throws Exception {
        final Accounts.Account me = openEditProfile("3401", "Sam Ode");
        type("ps_username_et", "Sam Odell");
        type("ps_email_et", "sam@example.org");
        pickPicture();
        host.click("ept_save");
        reach(FriendSongActivity.class);
        assertEquals("Sam Odell", me.full_name);
        assertEquals("sam@example.org", me.email);
        assertEquals("Sam Odell", AppPreferences.getInstance().getSavedUser().getName());
        File crop = new File(AppPreferences.getInstance().getSavedUser().getProfilePicPath().substring("file://".length()));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(me.profile_pic).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(crop.toPath()), served);
    }

    @Test
    public void aCameraShotCancelledAfterAPickKeepsThePickedPicture() throws Exception {
        final Accounts.Account me = openEditProfile("3404", "Ada Kerr");
        pickPicture();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering an activity for image capture lets the camera intent resolve, so choosing
        // Camera sends it outside the app.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        host.click("ept_change_pic");
        answer(AlertDialog.BUTTON_POSITIVE);   // "Camera"
        Intent capture = host.outside.get(host.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A cancelled shot must leave the earlier pick in place, so the served picture must still
        // equal the crop.
        shadowOf(host.top()).receiveResult(capture, Activity.RESULT_CANCELED, null);
        host.settle();
        host.click("ept_save");
        reach(FriendSongActivity.class);
        File crop = new File(AppPreferences.getInstance().getSavedUser().getProfilePicPath().substring("file://".length()));
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(me.profile_pic).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(crop.toPath()), served);
    }

    @Test
    public void emptyNameNoPictureOrRefusedSaveKeepTheEditor() throws Exception {
        Accounts.Account me = openEditProfile("3402", "Tia Rowe");
        type("ps_username_et", "");
        host.click("ept_save");
        assertEquals("Enter name", String.valueOf(((EditText) host.view("ps_username_et")).getError()));
        type("ps_username_et", "Tia Rowland");
        host.click("ept_save");
        // Even with a valid name, the editor refuses to save until a picture has been set.
        assertTrue(host.describe().contains("Please set profile picture"));

        pickPicture();
        host.server.accounts.dropToken(me.contact());   // the server refuses the request
        host.click("ept_save");
        // After the refusal the editor stays open with its save button enabled again, and neither
        // the server nor the stored user takes the new name.
        untilShown("Invalid token.");
        assertTrue(host.top() instanceof EditProfileActivity);
        assertTrue(host.view("ept_save").isEnabled());
        assertEquals("Tia Rowe", me.full_name);
        assertEquals("Tia Rowe", AppPreferences.getInstance().getSavedUser().getName());
    }

    @Test
    public void privateAccountOnlyWhenConfirmedAndStatusSettingKeptLocally() {
        final Accounts.Account me = openEditProfile("3403", "Uma Vik");
        Switch privacy = (Switch) host.view("ept_private_switch");
        // Each tap on the switch asks for confirmation, and only the positive answer may leave it
        // checked.
        privacy.performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);   // cancel: the switch goes back, nothing is sent
        assertFalse(privacy.isChecked());
        privacy.performClick();
        ShadowAlertDialog.getLatestAlertDialog().cancel();   // back: the same
        host.settle();
        assertFalse(privacy.isChecked());
        privacy.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        untilShown("Successfully updated");
        assertTrue(privacy.isChecked());
        // Both the server's account and the local preferences must record the change.
        assertEquals(1, me.account_type);
        assertEquals(1, AppPreferences.getInstance().getAccountType());

        // J11: automatic or manual song status is only stored on the device
        host.click("ept_status_switch");
        assertEquals("status_manual", AppPreferences.getInstance().getStatusSetting());
    }
}
