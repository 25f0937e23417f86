/*
 * Exercises FriendDatabase against the host's database file. An update of a friend first inserted
 * with a null profile URL must overwrite both the name and the URL. When the database path cannot
 * be opened, searches must come back empty and removing unfollowed friends must not throw.
 */
package com.elvidex.songbook.database;

import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.data_models.local.friends.FriendDM;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FriendDatabaseTest extends HostTest {

    @Test
    public void aFriendStoredWithoutAPictureIsUpdated() {
        FriendDM bob = new FriendDM();
        bob.setContact("12131");
        bob.setName("Bob Pic");
        bob.setProfile_url(null);
        FriendDatabase.getInstance().insertFriend(bob);
        bob.setName("Bob Stone");
        bob.setProfile_url("http://example.org/bob.jpg");
        FriendDatabase.getInstance().updateFriend(bob);
        FriendDM stored = FriendDatabase.getInstance().getFriend("12131");
        assertEquals("Bob Stone", stored.getName());
        assertEquals("http://example.org/bob.jpg", stored.getProfile_url());
    }

    @Test
    public void aDatabaseThatCannotOpenFindsAndRemovesNoFriends() {
        // Replacing the database file with a directory of the same name makes opening it fail;
        // mkdirs returning true confirms the path is now a directory.
        File file = host.app.getDatabasePath("songbook_database");
        file.delete();
        assertTrue(file.mkdirs());
        assertTrue(FriendDatabase.getInstance().searchFriends("Bob").isEmpty());
        FriendDatabase.getInstance().removeUnfollowedFriends();
    }
}
