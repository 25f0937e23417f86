/*
 * Builds and shows AlertDialogs on the given context and reports button presses through
 * OnTextChangedListener as fixed strings: "OK" for the single-button dialog, "YES" or "NO" for the
 * yes/no family. Each yes/no variant builds one click listener shared by both buttons and switches
 * on which button fired. The variants differ only in whether a title is set, whether cancelable is
 * set, and whether the message is parsed as HTML. Only showViewDialog and showPositiveDialog
 * return the dialog.
 */
package com.elvidex.songbook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;

import com.elvidex.songbook.interfaces.OnTextChangedListener;

public class DialogHelper {

    /**
     * Shows the given view in a dialog with a transparent background and returns the dialog,
     * or null when the context or view is missing.
     */
    public static AlertDialog showViewDialog(Context contxt, View view,boolean cancelable)
    {
        AlertDialog alertDialog = null;
        // When either argument is null nothing is shown and null is returned, so callers must
        // check the result before dismissing it.
        if (contxt != null && view != null)
        {
            alertDialog = new AlertDialog.Builder(contxt).create();
            alertDialog.setCancelable(cancelable);
            alertDialog.setView(view);
            // getWindow can be null. The transparent background keeps the dialog's default frame
            // from showing around the custom view.
            if (alertDialog.getWindow() != null)
            {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * Title and message are added only when AppUtils.isNotEmpty accepts them. builder.show()
     * returns the dialog already on screen, and a null listener is allowed.
     */
    public static AlertDialog showPositiveDialog(Context context,String title,String message,String positiveLabel,boolean cancelable,final OnTextChangedListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (AppUtils.isNotEmpty(title)){
            builder.setTitle(title);
        }

        if (AppUtils.isNotEmpty(message)){
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable)
                .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Only the positive button is registered, so a press arrives here as
                        // BUTTON_POSITIVE and the listener only ever receives "OK".
                        switch (id) {
                            case DialogInterface.BUTTON_POSITIVE:

                                if (listener != null){
                                    listener.onTextChanged("OK");
                                }
                                break;

                            default:
                                break;
                        }

                    }
                });

        return builder.show();
    }

    /**
     * A method to show yesno dialog with no title
     */
    public static void showYesNoDialog(Context context,String message,String confirmText,String denyText,final OnTextChangedListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A single listener serves both buttons. listener is used without a null check, so callers
        // must pass a non-null one.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // The dialog is dismissed before the callback, so it is already closing
                        // when the listener runs, for example if the listener opens another
                        // dialog.
                        dialog.dismiss();
                        listener.onTextChanged("YES");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        listener.onTextChanged("NO");
                        break;
                }
            }
        };

        // Cancelable is left at the builder default of true, so back or an outside tap closes the
        // dialog without calling the listener. The method returns void, so callers can't dismiss
        // it themselves.
        builder.setMessage(message).
                setPositiveButton(confirmText,dialogClickListener).
                setNegativeButton(denyText,dialogClickListener).
                show();
    }

    /**
     * A method to show yesno dialog with title
     */
    public static void showTitledYesNoDialog(Context context,String title,String message,String confirmText,String denyText,final OnTextChangedListener listener){
        // The title is set unconditionally, unlike in showPositiveDialog, so an empty or null
        // title is passed straight to the builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        listener.onTextChanged("YES");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        listener.onTextChanged("NO");
                        break;
                }
            }
        };

        builder.setTitle(title).setMessage(message).
                setPositiveButton(confirmText,dialogClickListener).
                setNegativeButton(denyText,dialogClickListener).
                show();
    }

    /**
     * A method to show yesno dialog with title
     */
    public static void showCancelableYesNoDialog(Context context,String title,String message,String confirmText,String denyText,boolean cancelable,final OnTextChangedListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With cancelable true, cancelling closes the dialog with no listener call. With
                // false, only YES or NO close it, and each reports to the listener.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        listener.onTextChanged("YES");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        listener.onTextChanged("NO");
                        break;
                }
            }
        };

        builder.setTitle(title).setMessage(message).
                setPositiveButton(confirmText,dialogClickListener).
                setNegativeButton(denyText,dialogClickListener).
                setCancelable(cancelable).
                show();
    }

    /**
     * A method to show yesno dialog with title and an HTML message
     */
    public static void showHtmlYesNoDialog(Context context,String title,String message,String confirmText,String denyText,boolean cancelable,final OnTextChangedListener listener){
        // The message is parsed as HTML, so "<b>Delete</b> this song?" shows "Delete" in bold;
        // plain text with "<" or "&" must be escaped first.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        listener.onTextChanged("YES");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        listener.onTextChanged("NO");
                        break;
                }
            }
        };

        // Html.fromHtml returns styled text, which setMessage displays in place of a plain string.
        builder.setTitle(title).setMessage(Html.fromHtml(message)).
                setPositiveButton(confirmText,dialogClickListener).
                setNegativeButton(denyText,dialogClickListener).
                setCancelable(cancelable).
                show();
    }
}
