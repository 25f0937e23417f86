/*
 * Plain holder for app update details: a numeric latest version plus update type, version name and
 * message strings, each read and written through its own getter and setter.
 */
package com.elvidex.songbook.data_models;

public class AppUpdateDM
{
    private int latest_version;
    /**
     * version_name has no initializer, so it stays null until set, while update_type and message
     * start as empty strings.
     */
    String update_type = "", version_name, message = "";

    public int getLatest_version()
    {
        return latest_version;
    }

    public String getMessage()
    {
        return message;
    }

    public String getUpdate_type()
    {
        return update_type;
    }

    public String getVersion_name()
    {
        return version_name;
    }

    public void setLatest_version(int latest_version)
    {
        this.latest_version = latest_version;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setUpdate_type(String update_type)
    {
        this.update_type = update_type;
    }

    public void setVersion_name(String version_name)
    {
        this.version_name = version_name;
    }
}
