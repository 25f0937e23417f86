/*
 * Builds and shows an AlertDialog whose title, message and up to three buttons appear only when
 * their text is non-empty, and routes each button press to a DialogListener. The constructor casts
 * the same Context to both Activity and DialogListener, so it must be given an activity that
 * implements DialogListener; any other context throws ClassCastException at construction. The most
 * recently built dialog is kept in a field so the button handlers can dismiss it.
 */
package com.elvidex.songbook.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class DialogHelper {

    Context context;
    Activity activity;

    DialogListener listener;

    /**
     * Replaced on every showDialog call, so each click handler dismisses whatever dialog is stored
     * here at click time, which is the latest one shown.
     */
    AlertDialog dialog = null;



    public interface DialogListener{
        void onPositiveClicked();
        void onNeutralClicked();
        void onNegativeClicked();
    }

    public DialogHelper(Context context){
        this.context = context;
        this.activity = (Activity)context;
        this.listener = (DialogListener) context;
    }

    public Context getContext() {
        return context;
    }


    /**
     * Passing null or an empty string drops that part. For example, showDialog("Delete?", null,
     * "Yes", null, "No", false) gives a titled dialog with only Yes and No buttons that cannot be
     * cancelled.
     */
    public void showDialog(String title,String content,String positiveText,String neutralText,String negativeText,boolean cancellable){


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if(!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        if(!TextUtils.isEmpty(content)){
            builder.setMessage(content);
        }
        if(!TextUtils.isEmpty(positiveText)){
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener runs before the dismiss, so the dialog is still showing while
                    // it runs.
                    listener.onPositiveClicked();
                    DialogHelper.this.dialog.dismiss();
                }
            });
        }
        if(!TextUtils.isEmpty(negativeText)){
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegativeClicked();
                    DialogHelper.this.dialog.dismiss();
                }
            });
        }
        if(!TextUtils.isEmpty(neutralText)){
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNeutralClicked();
                    DialogHelper.this.dialog.dismiss();
                }
            });
        }

        builder.setCancelable(cancellable);
        dialog = builder.create();
        dialog.show();
    }
}
