package com.elvidex.songbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.user_registration.HideSongsIntroActivity;
import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDM;
import com.elvidex.songbook.interfaces.retrofit.notifications.GetNotifications;
import com.swinguff.android.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

import songbook.server.Accounts;

/** What the social-graph tests share: other accounts, the Friends tab, list rows, the confirm dialog, toasts. */
public abstract class FriendsHostTest extends HostTest {

    /** An account made as the Facebook sign-in makes it (before the app signs in with it, it is a known user). */
    protected Accounts.Account account(String id, String name) {
        return host.server.accounts.signIn(id, name);
    }

    protected Accounts.Account privateAccount(String id, String name) {
        Accounts.Account a = account(id, name);
        a.account_type = 1;
        return a;
    }

    /** Signs a known account in (one that account() made) and passes the first-run screens, waiting for each. */
    protected MainActivity signInKnown(String id, String name) {
        facebookAccount(id, name);
        host.launch();
        host.click("aw_fb_login");
        waitForScreen(HideSongsIntroActivity.class);
        host.click("ahsi_continue_btn");
        host.click("ahs_hidesongs_btn");
        return (MainActivity) waitForScreen(MainActivity.class);
    }

    protected Activity waitForScreen(final Class<? extends Activity> type) {
        host.waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(host.top());
            }
        });
        return host.top();
    }

    protected MainActivity showFriendsTab(String id, String name) {
        MainActivity main = signInKnown(id, name);
        ((TabLayout) main.findViewById(R.id.ma_tabs)).getTabAt(2).select();
        host.settle();
        return main;
    }

    /** The row of a list whose text view nameId shows name, once the list holds it. */
    protected View row(final RecyclerView list, final int nameId, final String name) {
        final View[] found = new View[1];
        host.waitFor(name + " listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(list, nameId, name);
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static View find(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(nameId);
            if (name.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until the top screen's text view id shows text. */
    protected void waitForText(final int id, final String text) {
        host.waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(host.top().getWindow().getDecorView(), id));
            }
        });
    }

    /** Taps the positive button of the open dialog, after checking its label. */
    protected void confirm(final String label) {
        host.waitFor("dialog " + label, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Button b = positive(ShadowDialog.getLatestDialog());
                return b != null && ShadowDialog.getLatestDialog().isShowing() && label.equals(b.getText().toString());
            }
        });
        ShadowToast.reset();
        positive(ShadowDialog.getLatestDialog()).performClick();
    }

    private static Button positive(Dialog d) {
        if (d instanceof AlertDialog) return ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        if (d instanceof android.app.AlertDialog) return ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        return null;
    }

    /** The newest notification of an account, as the app reads it: "R FRRR from 12201". */
    protected static String latestNotice(Accounts.Account to) throws IOException {
        NotificationDM n = ApiClient.createService(GetNotifications.class, to.token()).get(1).execute().body().get(0);
        return n.getNotification_for() + " " + n.getDetails().getNotification_type() + " from " + n.getContact();
    }

    protected void waitForToast(final String text) {
        host.waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
