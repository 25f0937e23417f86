/*
 * Tests the friends tab of MainActivity against the test server. The users followed are synced
 * into FriendDatabase each time the tab is shown, and recommendations are listed, followed,
 * dismissed and paged. Two adapter tests cover a nameless friend and a rebound row. Two tests hold
 * the relations monitor so a page reply arrives while another screen is open. The paging checks
 * assume a first page of 100 recommendations, so the seeded extra accounts always fill it.
 */
package com.elvidex.songbook.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.FriendsHostTest;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.friends.SearchFriendActivity;
import com.elvidex.songbook.adapters.FriendsAdapter;
import com.elvidex.songbook.adapters.RecommendedFriendAdapter;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.data_models.retrofit.friends.RecomFriendDM;
import com.elvidex.songbook.database.FriendDatabase;
import com.elvidex.songbook.interfaces.retrofit.friends.GetRecommendedFriends;
import com.elvidex.songbook.interfaces.retrofit.friends.RefreshRecommendation;
import com.swinguff.android.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FriendRecommendationFragmentTest extends FriendsHostTest {

    @Test
    public void friendsTabSyncsTheUsersIFollow() {
        Accounts.Account me = account("12101", "Ann Tab");
        Accounts.Account bob = account("12102", "Bob Tab");
        Accounts.Account cy = account("12103", "Cy Tab");
        host.server.relations.follow(me, bob);
        host.server.songs.add(bob, "One", "Artist", "Album", "Rock");
        host.server.songs.add(bob, "Two", "Artist", "Album", "Rock");
        MainActivity main = showFriendsTab("12101", "Ann Tab");
        RecyclerView friends = (RecyclerView) main.findViewById(R.id.frf_root_ns).findViewById(R.id.fslml_recycler_view);
        View bobRow = row(friends, R.id.fa_friend_name, "Bob Tab");
        // The followed user has two songs on the server, so his row shows 2 as the total.
        assertEquals("2", text(bobRow, R.id.fa_total_songs));
        assertEquals("online", text(bobRow, R.id.fa_view_profile));
        assertTrue(FriendDatabase.getInstance().isFriendStored("12102"));

        // showing the tab again syncs a new following in
        host.server.relations.follow(me, cy);
        ((TabLayout) main.findViewById(R.id.ma_tabs)).getTabAt(0).select();
        ((TabLayout) main.findViewById(R.id.ma_tabs)).getTabAt(2).select();
        // Leaving for tab 0 and returning to tab 2 shows the friends tab again, which syncs the
        // new following into the list and the database.
        row(friends, R.id.fa_friend_name, "Cy Tab");
        assertTrue(FriendDatabase.getInstance().isFriendStored("12103"));
    }

    @Test
    public void aFriendWithoutANameIsSortedWithTheOthers() {
        FriendDM bob = new FriendDM();
        bob.setContact("12132");
        bob.setName("Bob Named");
        FriendDM nameless = new FriendDM();
        nameless.setContact("12133");
        nameless.setName(null);
        // A friend with a null name goes through the adapter's sorting with the named one, and
        // both are still counted.
        FriendsAdapter adapter = new FriendsAdapter(host.app, new ArrayList<>(Arrays.asList(bob, nameless)), null);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void aRowReboundFromAnUnlabelledRecommendationShowsTheFollowLabel() {
        RecomFriendDM unlabelled = new RecomFriendDM();
        unlabelled.setFriendship_status(3);
        RecomFriendDM other = new RecomFriendDM();
        other.setFriendship_status(2);
        RecommendedFriendAdapter adapter = new RecommendedFriendAdapter(host.app, null);
        adapter.addFriends(new ArrayList<>(Arrays.asList(unlabelled, other)));
        RecommendedFriendAdapter.FriendViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host.app), 0);
        // One holder is bound to the status 3 item and then rebound to the status 2 item;
        // followText must be visible after the rebind, so whatever the first bind hid has to be
        // restored.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.followText.getVisibility());
    }

    @Test
    public void recommendationsListFollowDismissAndPage() throws Exception {
        Accounts.Account me = account("12111", "Ann Rec");
        Accounts.Account bob = account("12112", "Bob Rec");
        Accounts.Account cy = account("12113", "Cy Rec");
        Accounts.Account dy = account("12114", "Dy Rec");
        host.server.relations.follow(me, bob);
        host.server.relations.follow(bob, cy);
        host.server.relations.follow(bob, dy);
        // 100 extras plus cy and dy make 102 candidates, more than one page, so a second page
        // exists to load later.
        for (int i = 0; i < 100; i++) account("12120" + i, "Extra " + i);
        MainActivity main = showFriendsTab("12111", "Ann Rec");
        final RecyclerView recommended = (RecyclerView) main.findViewById(R.id.fr_recommend_friend);
        View cyRow = row(recommended, R.id.fr_user_name, "Cy Rec");
        // those followed by whom I follow come first; whom I follow and myself are not recommended
        assertTrue(text(recommended.getChildAt(0), R.id.fr_user_name).endsWith(" Rec"));
        assertNull(find(recommended, R.id.fr_user_name, "Bob Rec"));
        assertNull(find(recommended, R.id.fr_user_name, "Ann Rec"));
        // The first page holds 100 of those 102 candidates.
        assertEquals(100, recommended.getAdapter().getItemCount());

        cyRow.findViewById(R.id.fr_follow).performClick();
        untilToast("Action completed");
        assertTrue(host.server.relations.follows(me, cy));
        // Dy is dismissed with the cross button; both the followed and the dismissed rows must
        // then be gone from the list.
        row(recommended, R.id.fr_user_name, "Dy Rec").findViewById(R.id.fr_cross_btn).performClick();
        host.settle();
        assertNull(find(recommended, R.id.fr_user_name, "Cy Rec"));
        assertNull(find(recommended, R.id.fr_user_name, "Dy Rec"));

        // a dismissed user stays out after the next update
        ApiClient.createService(RefreshRecommendation.class, me.token()).refresh().execute();
        ArrayList<RecomFriendDM> first = ApiClient.createService(GetRecommendedFriends.class, me.token()).get(1).execute().body();
        for (RecomFriendDM r : first) assertFalse(r.getContact().equals("12114") || r.getContact().equals("12113"));

        // scrolling to the end loads the next page
        final int before = recommended.getAdapter().getItemCount();
        NestedScrollView scroll = (NestedScrollView) main.findViewById(R.id.frf_root_ns);
        // Scrolling by the content's full measured height reaches the end of the list, which asks
        // for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        until("next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recommended.getAdapter().getItemCount() > before;
            }
        });
    }

    @Test
    public void aRecommendationPageThatArrivesWhileAnotherScreenIsOpenIsListed() {
        account("12131", "Ann Away");
        // 101 others give a full first page of 100 and a second page of 1.
        for (int i = 0; i < 101; i++) account("12140" + i, "Other " + i);
        MainActivity main = showFriendsTab("12131", "Ann Away");
        final RecyclerView recommended = (RecyclerView) main.findViewById(R.id.fr_recommend_friend);
        until("the first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recommended.getAdapter().getItemCount() == 100;
            }
        });
        NestedScrollView scroll = (NestedScrollView) main.findViewById(R.id.frf_root_ns);
        // the second page's reply is held until the search screen is open
        synchronized (host.server.relations) {
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
            // The container opens the search screen while the second page's request is still
            // unanswered.
            main.findViewById(R.id.fr_layout_container).performClick();
            on(SearchFriendActivity.class);
        }
        host.settle();
        host.back();
        // Back on the tab, the page that arrived while away must have been appended beyond the
        // first 100.
        assertTrue(recommended.getAdapter().getItemCount() > 100);
    }
}
