/*
 * Holds two strings that have getters only; a field never filled stays null.
 */
package com.elvidex.songbook.data_models;

/**
 * One server setting from api/common-data/: a site name and its URL template.
 */
public class CommonDataDM
{
    String site_name;
    String site_url;

    public String getSite_name()
    {
        return site_name;
    }

    public String getSite_url()
    {
        return site_url;
    }
}
