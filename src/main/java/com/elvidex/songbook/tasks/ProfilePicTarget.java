package com.elvidex.songbook.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.user_registration.SignUpUserDM;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives the loaded profile pic, shows it and saves it to a file
 */
public class ProfilePicTarget implements com.squareup.picasso.Target, Runnable {

    CircleImageView imageView;
    Bitmap bitmap;
    private Context context;

    public ProfilePicTarget(Context context, CircleImageView imageView) {

        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {

        if(bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // The bitmap is kept in a field because run, started through AppUtils.executeTask,
            // reads it from there.
            this.bitmap = bitmap;
            AppUtils.executeTask(this);
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

        Log.d("HOME_IMAGES", "ths opl ");
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {


        Log.d("HOME_IMAGES", "ths obf ");
    }

    /**
     * Save the loaded profile picture image and store its path in the saved user
     */
    @Override
    public void run() {

        try {
            File photoFile = createImageFile();
            FileOutputStream out = new FileOutputStream(photoFile);

            // Written as PNG, for which the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            String path = photoFile.getAbsolutePath();

            path = "file://" + path;

            SignUpUserDM user = AppPreferences.getInstance().getSavedUser();
            if(user != null) {

                user.setProfilePicPath(path);
                AppPreferences.getInstance().saveUser(user);
            }

            this.context = null;

        }
        catch (Exception e){
            // Any failure in creating or writing the file is only logged, and the saved user is
            // left unchanged.
            Log.d("LOAD_PICTURE", "image saved exception " + e.getMessage());
        }
    }

    /**
     * Create file to be used to save image
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // createTempFile inserts a unique part between prefix and suffix, so two saves in the same
        // second still get different files.
        File file = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                file      /* directory */
        );

        return image;
    }
}
