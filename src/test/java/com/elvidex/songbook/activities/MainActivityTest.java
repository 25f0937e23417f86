/*
 * Checks the main screen's start through the shared host from HostTest. Both tests first sign in
 * so that the main screen is on top. One then recreates it and checks that the pager and tabs are
 * rebuilt. The other denies the storage permission, reopens the screen and answers the app's
 * second request.
 */
package com.elvidex.songbook.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.elvidex.songbook.HostTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** J1: the main screen's start (§2 of the jobs): the storage permission, then the tabs and the data. */
public class MainActivityTest extends HostTest {

    @Test
    public void aRecreatedMainScreenBuildsItsTabsAgain() {
        signInToMain("3701", "Ida Moor");
        // Recreating the top activity controller acts as a turn of the screen. The settle that
        // follows runs the posted work, so the new instance can rebuild its views.
        host.stack.get(host.stack.size() - 1).recreate();   // the screen is turned
        host.settle();
        // Three pages are checked on both the pager's adapter and the tab strip, so the test fails
        // if either one is not rebuilt.
        assertEquals(3, ((ViewPager) host.view("ma_viewpager")).getAdapter().getCount());
        assertEquals(3, ((TabLayout) host.view("ma_tabs")).getTabCount());
    }

    @Test
    public void allowingTheDeniedStoragePermissionAgainShowsOnlyTheSystemsRequest() {
        signInToMain("3702", "Jo Park");
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Allowing the rationale makes the app explain the permission after a denial, and confirm
        // answers that explanation dialog.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        MainActivity main = reopen();
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        // Passes a denial back with the permissions of the first request, as the system does when
        // the user declines.
        main.onRequestPermissionsResult(5, first.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        confirm("Allow Permissions");
        // A different request object shows that the app asked again, and the explanation dialog
        // must be closed so that only the system's prompt is left.
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
