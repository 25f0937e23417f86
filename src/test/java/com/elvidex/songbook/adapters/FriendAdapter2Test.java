/*
 * Builds a FriendAdapter2 with no initial list and hands it two friends afterwards. It then lays
 * out a real RecyclerView so that rows are bound, and checks the status button text and the
 * filtering by name.
 */
package com.elvidex.songbook.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.swinguff.android.R;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class FriendAdapter2Test extends HostTest {

    private static FriendDM friend(String contact, String name) {
        FriendDM friend = new FriendDM();
        friend.setContact(contact);
        friend.setName(name);
        // Status 1 is the value shown as Following, as the assertion on the first row checks.
        friend.setFriendship_status(1);
        return friend;
    }

    @Test
    public void friendsGivenAfterAnEmptyStartShowTheirStatusAndAreFiltered() {
        // A null list at construction is the empty start; replaceFriends must work after it.
        FriendAdapter2 adapter = new FriendAdapter2(host.app, null, false);
        RecyclerView list = new RecyclerView(host.app);
        list.setLayoutManager(new LinearLayoutManager(host.app));
        list.setAdapter(adapter);
        ArrayList<FriendDM> friends = new ArrayList<>();
        friends.add(friend("1", "Ann"));
        friends.add(friend("2", "Bob"));
        adapter.replaceFriends(friends);
        // Rows are only created on measure and layout, so an exact 320 by 480 size is forced
        // before the first child is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        assertEquals("Following", text(list.getChildAt(0), R.id.fla_select));
        // The lowercase "bo" matches Bob, so the filter ignores case and leaves one item.
        adapter.filterFriends("bo");
        assertEquals(1, adapter.getItemCount());
        assertEquals("Bob", adapter.getFriend(0).getName());
    }
}
