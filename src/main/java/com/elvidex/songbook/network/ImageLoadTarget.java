/*
 * Receives a bitmap loaded by Picasso and hands it to SaveBitmapAsync to be saved. When that task
 * reports back through onSaved, the returned url and bitmap go to the EditSongDetail screen as its
 * cover image. An empty url from the save step shows an error toast instead. The placeholder and
 * failure callbacks only log.
 */
package com.elvidex.songbook.network;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.EditSongDetail;
import com.elvidex.songbook.tasks.SaveBitmapAsync;

public class ImageLoadTarget implements Target, SaveBitmapAsync.SaveListener {
    EditSongDetail activity;
    Bitmap bitmap;

    public ImageLoadTarget(EditSongDetail activity){
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap originalBitmap, Picasso.LoadedFrom from) {
        Log.d("HOME_IMAGES","cb ths obl ");

        // A null bitmap starts no save, so onSaved is never reached for that load.
        if(originalBitmap!=null) {
            bitmap = originalBitmap;
            new SaveBitmapAsync(activity,bitmap,this).execute(null, null, null);
        }

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        Log.d("HOME_IMAGES","cb ths opl ");
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        Log.d("HOME_IMAGES","cb ths obf ");
    }

    @Override
    public void onSaved(String url, Bitmap bitmap) {

        // The url returned by the save step is what decides success here; the bitmap is passed on
        // only when the url is non-empty.
        if(AppUtils.isNotEmpty(url)){
            activity.setCoverImage(url,bitmap);
        }else{
            Toast.makeText(activity,"Error in loading image , try again",Toast.LENGTH_SHORT).show();
        }

    }
}
