/*
 * Holds two integer counts, latest_count and total_count, with a getter and setter for each. Both
 * start at 0 because no constructor assigns them.
 */
package com.elvidex.songbook.data_models.retrofit.notifications;

public class NotficationCountDM {
    int latest_count;
    int total_count;

    public int getLatest_count() {
        return latest_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setLatest_count(int latest_count) {
        this.latest_count = latest_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }
}
