/*
 * Exercises the friend search box. It types a query, waits for suggestions and taps a suggestion's
 * status button to follow, unfollow, accept or cancel. After each action it checks the
 * confirmation dialog, the toast and the relation left on the fake server. openSearch has to come
 * first, since tapStatus reads the suggestions from the field it returns. The table-driven test
 * runs its rows in order against shared server state, so each row depends on the ones before it.
 */
package com.elvidex.songbook.activities.friends;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.elvidex.songbook.FriendsHostTest;
import com.elvidex.songbook.activities.EditProfileActivity;
import com.elvidex.songbook.custom_classes.DelayAutoCompleteTextView;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.swinguff.android.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchFriendActivityTest extends FriendsHostTest {

    /** Opens the search from the Friends tab and types the query. */
    private DelayAutoCompleteTextView openSearch(String id, String name, String query) {
        showFriendsTab(id, name);
        host.click("fr_layout_container");
        reach(SearchFriendActivity.class);
        DelayAutoCompleteTextView field = (DelayAutoCompleteTextView) host.view("et_title");
        // Setting the text starts the search; nothing waits here, so callers wait in tapStatus or
        // untilShown.
        field.setText(query);
        return field;
    }

    /** Waits until the suggestions show name with that button text, and taps the button. */
    private void tapStatus(final DelayAutoCompleteTextView field, final String name, final String button) {
        // A one-element array lets the anonymous Callable hand the matching row back out, since
        // captured locals must be final.
        final View[] row = new View[1];
        until(name + " shown as " + button, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is read afresh on every check, as its contents may change between
                // checks.
                ListAdapter adapter = field.getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (((FriendDM) adapter.getItem(i)).getName().equals(name)) {
                        row[0] = adapter.getView(i, null, (ViewGroup) field.getParent());
                        // Returning false while the button text differs keeps the wait going, for
                        // example while a row still reads Follow just after a follow.
                        return button.equals(text(row[0], R.id.fla_select));
                    }
                }
                return false;
            }
        });
        // The click goes to the last row built, the one whose name and button text matched.
        row[0].findViewById(R.id.fla_select).performClick();
    }

    @Test
    public void searchFollowAndUnfollowAPublicUser() throws Exception {
        Accounts.Account me = account("12201", "Ann Search");
        Accounts.Account pub = account("12202", "Qa Public");
        DelayAutoCompleteTextView field = openSearch("12201", "Ann Search", "Qa P");
        tapStatus(field, "Qa Public", "Follow");
        // confirm taps the dialog button with this label; afterwards the server holds the follow
        // and the followed account holds the notice.
        confirm("Follow");
        untilToast("Started following");
        assertTrue(host.server.relations.follows(me, pub));
        assertEquals("R FGRA from 12201", latestNotice(pub));

        // The same suggestion, now showing Following, offers Remove to undo the follow.
        tapStatus(field, "Qa Public", "Following");
        confirm("Remove");
        untilToast("Stopped following");
        assertFalse(host.server.relations.follows(me, pub));
    }

    @Test
    public void anUnknownNameShowsNoUserFoundUntilASearchFindsOne() {
        account("12221", "Ann Empty");
        account("12222", "Qc Known");
        final DelayAutoCompleteTextView field = openSearch("12221", "Ann Empty", "zzqx");
        // The query matches no account, so the empty-state message shows; a later matching query
        // must hide the ecl_root container again.
        untilShown("No user found.");
        field.setText("Qc K");
        tapStatus(field, "Qc Known", "Follow");
        assertEquals(View.GONE, host.view("ecl_root").getVisibility());
    }

    @Test
    public void eachFriendshipStatusTakesItsActionAndMessage() throws Exception {
        Accounts.Account me = account("12211", "Qb Me");
        Accounts.Account priv = privateAccount("12212", "Qb Private");
        Accounts.Account asker = account("12213", "Qb Asker");
        Accounts.Account mutual = account("12214", "Qb Mutual");
        Accounts.Account both = privateAccount("12215", "Qb Both");
        Accounts.Account fan = account("12216", "Qb Fan");
        // Seeds one account for each status the search can show: a private account, a pending
        // request to me, a request plus my follow, requests in both directions, a follower, and
        // two blocks in opposite directions.
        host.server.relations.request(asker, me);
        host.server.relations.request(mutual, me);
        host.server.relations.follow(me, mutual);
        host.server.relations.request(both, me);
        host.server.relations.request(me, both);
        host.server.relations.follow(fan, me);
        host.server.relations.block(me, account("12217", "Qb Blocked"));
        host.server.relations.block(account("12218", "Qb Blocker"), me);
        final DelayAutoCompleteTextView field = openSearch("12211", "Qb Me", "Qb ");
        // user, button, the dialog's action, toast, the status the server leaves
        Object[][] steps = {
                {priv, "Follow", "Follow", "Request sent", 0},
                {priv, "Requested", "Delete", "Stopped following", 2},
                {asker, "Accept", "Accept", "Successfully done", 4},
                {mutual, "Accept", "Accept", "Started following", 1},
                {both, "Accept", "Accept", "Request sent", 0},
                {fan, "Follow", "Follow", "Started following", 1},
        };
        // Rows run in order and change shared server state; for example, the second row deletes
        // the request that the first row sent to the private account. The last column is the raw
        // value relations.status gives for me and that user after the step.
        for (Object[] step : steps) {
            Accounts.Account user = (Accounts.Account) step[0];
            tapStatus(field, user.full_name, (String) step[1]);
            confirm((String) step[2]);
            untilToast((String) step[3]);
            // The user's name serves as the assertion message, so a failure names the row.
            assertEquals(user.full_name, step[4], host.server.relations.status(me, user));
        }
        // These are the last notices each account received once the loop is done.
        assertEquals("R FRRR from 12211", latestNotice(priv));
        assertEquals("R FRRA from 12211", latestNotice(asker));
        assertTrue(host.server.relations.follows(asker, me));
        // Neither blocked account may appear in the suggestions, whichever side did the blocking.
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            assertFalse(((FriendDM) field.getAdapter().getItem(i)).getName().startsWith("Qb Block"));
        }

        // an action on a stale status shows the server's refusal
        host.server.relations.request(me, priv);
        // The request is made on the server without the screen knowing, so the row still reads
        // Follow, and the server refuses the duplicate.
        tapStatus(field, "Qb Private", "Follow");
        confirm("Follow");
        untilShown("Your request is already sent.");

        // The viewer's own account appears in the search with an Edit profile button, and tapping
        // it opens the profile editor.
        tapStatus(field, "Qb Me", "Edit profile");
        host.settle();
        assertTrue(host.top() instanceof EditProfileActivity);
    }
}
