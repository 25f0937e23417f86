/*
 * Extends the host tests with helpers for the social side: accounts other than the signed-in one,
 * the main screen opened on its third tab, and the newest notification of an account read straight
 * from the server's API. showFriendsTab signs in through the real screens and selects the tab.
 * latestNotice does not go through the app; it builds a single-line summary that a test can
 * compare as a string.
 */
package com.elvidex.songbook;

import android.support.design.widget.TabLayout;

import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDM;
import com.elvidex.songbook.interfaces.retrofit.notifications.GetNotifications;
import com.swinguff.android.R;

import java.io.IOException;

import songbook.server.Accounts;

/** The social graph's other accounts (public or private), the Friends tab, and the notices that its actions send. */
public abstract class FriendsHostTest extends HostTest {

    /**
     * Differs from account() only in that account_type is set to 1.
     */
    protected Accounts.Account privateAccount(String id, String name) {
        Accounts.Account a = account(id, name);
        a.account_type = 1;
        return a;
    }

    /** Signs a known account in (one that account() made) and shows the main screen's Friends tab. */
    protected MainActivity showFriendsTab(String id, String name) {
        // The sign-in name must match the one account() gave this id, or the Facebook sign-in
        // would carry a different name.
        MainActivity main = signInToMain(id, name);
        ((TabLayout) main.findViewById(R.id.ma_tabs)).getTabAt(2).select();
        // Settling after the tab switch lets the tab's list start loading before the test looks at
        // it.
        host.settle();
        return main;
    }

    /** The newest notification of an account, as the app reads it: "R FRRR from 12201". */
    protected static String latestNotice(Accounts.Account to) throws IOException {
        // Runs synchronously on the test thread and takes the first element of the reply. An empty
        // list or a null body fails the test with an exception.
        NotificationDM n = ApiClient.createService(GetNotifications.class, to.token()).get(1).execute().body().get(0);
        // The summary joins the notification's target, its type and its sender, separated by
        // spaces, in that order.
        return n.getNotification_for() + " " + n.getDetails().getNotification_type() + " from " + n.getContact();
    }
}
