/*
 * Holds one string field, user_status, which nothing here sets and which the getter exposes
 * read-only.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

/**
 * The user's song status as the server sends it with the user.
 */
public class ServerUserStatusDM {
    String user_status;

    public String getUser_status() {
        return user_status;
    }
}
