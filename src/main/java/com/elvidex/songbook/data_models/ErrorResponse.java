/*
 * Adds one int field to BaseDM, read through a getter, with no setter in this class.
 */
package com.elvidex.songbook.data_models;

/**
 * The plain reply of the API: a message in data and, for the friend actions, the friendship status
 * that the action left (0 if the reply carries none).
 */
public class ErrorResponse extends BaseDM
{
    int friendship_status;

    public int getFriendship_status()
    {
        return friendship_status;
    }
}
