/*
 * Wraps a single data string, which is null until setData is called.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

public class UserRegistationErrorDM {
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
