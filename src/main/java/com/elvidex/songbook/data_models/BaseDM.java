/*
 * Holds a single string payload, data, that subclasses such as FriendDM inherit.
 */
package com.elvidex.songbook.data_models;

public class BaseDM
{
    String data;

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }
}
