/*
 * Scales a bitmap to 512 pixels wide, keeping its aspect ratio, and writes it as a PNG to a new
 * file in the app's external pictures directory in the background. It then gives the file path and
 * the scaled bitmap to a listener on the UI thread.
 */
package com.elvidex.songbook.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveBitmapAsync extends AsyncTask<Void, Void, String> {

    private SaveListener listener;
    Bitmap bitmap;
    Context context;

    public SaveBitmapAsync(Context context, Bitmap bitmap, SaveListener listener) {
        this.context = context;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    protected void onSaved( String path ) {

        if(listener != null)
            listener.onSaved(path, this.bitmap);
    }

    protected String saveBitmap(Void... urls) {

        String path = null;
        try {

            File photoFile = createImageFile();
            FileOutputStream out = new FileOutputStream(photoFile);

            // Height follows the width ratio. A 1024x768 bitmap gives a ratio of 0.5 and becomes
            // 512x384, while a 256-wide image is scaled up by 2.
            double ratio = (512.0 / bitmap.getWidth());
            int height = (int) (bitmap.getHeight() * ratio);

            // The field is replaced by the scaled copy, so onSaved hands the listener the scaled
            // bitmap rather than the one passed in.
            bitmap = Bitmap.createScaledBitmap(bitmap, 512, height, true);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            path = photoFile.getAbsolutePath();
        }
        catch (Exception ignored){
        }

        // Null when any step above threw, and the listener is still called with it.
        return path;
    }

    protected void onProgress( Void... progress ) {
    }

    @Override
    protected String doInBackground(Void... voids) {

        return this.saveBitmap();
    }

    /**
     * Create image file to hold the scaled bitmap
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        // createTempFile makes the name unique, so saves within the same second do not collide.
        File file = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                file      /* directory */
        );

        return image;
    }

    @Override
    protected void onPostExecute(String s) {
        this.onSaved(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        this.onProgress(values);
    }

    public interface SaveListener {

        void onSaved(String savedPath, Bitmap bitmap);
    }
}
