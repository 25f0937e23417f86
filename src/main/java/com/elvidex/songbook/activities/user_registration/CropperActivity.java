/*
 * Loads the picture named by the incoming Uri, downsampled by loadBitmap, and hands the resulting
 * bitmap to a CropView that fills the container. The view keeps two rectangles in screen
 * coordinates: where the picture is drawn, and the square frame. Touch gestures move or resize the
 * frame inside the picture. Done asks the view for the frame mapped back to bitmap pixels,
 * saveCrop writes it through createImageFile, and the path goes back to the caller. A picture that
 * cannot be loaded ends the activity through cancelCrop before any view or listener is set up.
 */
package com.elvidex.songbook.activities.user_registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.BaseActivity;
import com.swinguff.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Crops the picture given as the "BitmapUri" extra (a Uri string) to a square that the user moves
 * and resizes. The crop is saved as a JPEG in the external pictures directory and its absolute path
 * returned under "pathToCropImage" with RESULT_OK; cancel or back returns RESULT_CANCELED.
 */
public class CropperActivity extends BaseActivity {
    private static final String TAG = "CROPPER";
    // The picture is sampled down to at most this size on each side before cropping.
    private static final int MAX_SIZE = 1280;
    FrameLayout cropContainer;
    CropView cropView;
    TextView doneButton;
    TextView cancelButton;
    /**
     * Decoded, downsampled picture shared with CropView. The saved crop is cut from these pixels,
     * so its resolution is bounded by MAX_SIZE rather than by the source file.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.crop_title));
        }
        cropContainer = (FrameLayout) findViewById(R.id.ac_crop_container);
        doneButton = (TextView) findViewById(R.id.ac_done_btn);
        cancelButton = (TextView) findViewById(R.id.ac_cancel_btn);

        String uriString = getIntent().getStringExtra("BitmapUri");
        // An absent or empty extra leaves bitmap null and takes the same error path as a failed
        // decode.
        if (AppUtils.isNotEmpty(uriString)) {
            bitmap = loadBitmap(Uri.parse(uriString));
        }
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.crop_error), Toast.LENGTH_SHORT).show();
            cancelCrop();
            // Returning here matters: finish only schedules the close, so without it a CropView
            // would be built on a null bitmap.
            return;
        }
        cropView = new CropView(this, bitmap);
        // The view gets its size later, in onSizeChanged, which is where the picture and frame
        // rectangles are first computed.
        cropContainer.addView(cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCrop();
            }
        });
    }

    /**
     * Decodes twice. The first pass uses inJustDecodeBounds to read only the dimensions without
     * allocating pixels, and the second uses the chosen power-of-two inSampleSize. Any exception,
     * including a Uri that cannot be opened, is logged and turned into null, which onCreate
     * reports as a crop error.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // Doubles until both sides fit. For a 4000x3000 picture, 1 gives 4000, 2 gives 2000,
            // and 4 gives 1000x750, so sampleSize ends at 4.
            while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (Exception e) {
            Log.d(TAG, "load exception " + e.getMessage());
            return null;
        }
    }

    /**
     * On any failure the activity stays open with a toast, so the user can press Done again; only
     * success sets RESULT_OK and finishes.
     */
    private void saveCrop() {
        try {
            Bitmap cropped = cropView.getCroppedBitmap();
            File imageFile = createImageFile();
            FileOutputStream out = new FileOutputStream(imageFile);
            // JPEG at quality 90; the caller receives a file path, not the bitmap.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Log.d(TAG, "saved " + imageFile.getAbsolutePath());
            Intent data = new Intent();
            data.putExtra("pathToCropImage", imageFile.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            Log.d(TAG, "save exception " + e.getMessage());
            Toast.makeText(this, getString(R.string.crop_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void cancelCrop() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * createTempFile adds its own unique characters between prefix and suffix, so two saves in the
     * same second still get distinct files in the app's external pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Math.min is applied first, so if min exceeds max the result is min; for example, clamp(5,
     * 10, 8) gives 10.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Shows the bitmap fitted to the view with a square frame over it. One finger moves the
     * frame, two fingers pinch it bigger or smaller; it always stays inside the picture.
     */
    static class CropView extends View {
        Bitmap bitmap;
        /**
         * Area in view coordinates where the whole bitmap is drawn; set in onSizeChanged.
         */
        RectF imageRect = new RectF();
        /**
         * The square frame in view coordinates; moveCrop and resizeCrop keep it inside imageRect.
         */
        RectF cropRect = new RectF();
        Paint shadePaint;
        Paint framePaint;
        /**
         * Position of the tracked finger at the last event, used to turn moves into drag deltas.
         */
        float lastX, lastY;
        ScaleGestureDetector scaleDetector;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            shadePaint = new Paint();
            shadePaint.setColor(0x99000000);
            framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4f);
            // Each pinch step goes to resizeCrop with the detector's scale factor for that step.
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    resizeCrop(detector.getScaleFactor());
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Fit-inside scale, centred. A 1000x750 bitmap in a 1080x1500 view gets scale =
            // min(1.08, 2.0) = 1.08, so imageRect is 1080x810 at top 345. The frame starts at 0.8
            // of 810, i.e. 648 px, and any later size change resets it.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float imageWidth = bitmap.getWidth() * scale;
            float imageHeight = bitmap.getHeight() * scale;
            float left = (w - imageWidth) / 2f;
            float top = (h - imageHeight) / 2f;
            imageRect.set(left, top, left + imageWidth, top + imageHeight);
            // start with a centred square
            float size = Math.min(imageWidth, imageHeight) * 0.8f;
            cropRect.set(imageRect.centerX() - size / 2f, imageRect.centerY() - size / 2f,
                    imageRect.centerX() + size / 2f, imageRect.centerY() + size / 2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A null source rectangle draws the whole bitmap scaled into imageRect.
            canvas.drawBitmap(bitmap, null, imageRect, null);
            // Top and bottom bands span the full image width, while the left and right bands only
            // cover the frame's height, so no area is shaded twice.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
            canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
            canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first, so isInProgress reflects the current gesture.
            // Returning true keeps the rest of the gesture coming to this view.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging needs one finger and no pinch, but the last position is updated
                    // either way, so the frame does not jump when a pinch ends.
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        moveCrop(event.getX() - lastX, event.getY() - lastY);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // keep following the finger that stays down
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                    break;
            }
            return true;
        }

        void moveCrop(float dx, float dy) {
            // The left edge may range from imageRect.left to imageRect.right minus the frame
            // width. With a 1080-wide image and a 648 frame, a drag to 500 stops at 432.
            float left = clamp(cropRect.left + dx, imageRect.left, imageRect.right - cropRect.width());
            float top = clamp(cropRect.top + dy, imageRect.top, imageRect.bottom - cropRect.height());
            cropRect.offsetTo(left, top);
            invalidate();
        }

        void resizeCrop(float factor) {
            float maxSize = Math.min(imageRect.width(), imageRect.height());
            // Lower bound is 100 px, or the shorter image side if that is smaller; upper bound is
            // the shorter side. With maxSize 810, a 648 frame and factor 1.5, 972 is cut to 810.
            float size = clamp(cropRect.width() * factor, Math.min(100f, maxSize), maxSize);
            // The frame is recentred on its old centre and then pushed back inside the picture, so
            // growing near an edge shifts it inward.
            float left = clamp(cropRect.centerX() - size / 2f, imageRect.left, imageRect.right - size);
            float top = clamp(cropRect.centerY() - size / 2f, imageRect.top, imageRect.bottom - size);
            cropRect.set(left, top, left + size, top + size);
            invalidate();
        }

        /**
         * The part of the bitmap under the frame. Before the first layout it is the centred square.
         */
        Bitmap getCroppedBitmap() {
            int x, y, size;
            if (imageRect.width() > 0) {
                // Maps view coordinates to bitmap pixels. Continuing the 1080x810 example with a
                // 1000-wide bitmap, scale is about 0.926. The starting frame, at 216 and 81 inside
                // the image with side 648, gives x 200, y 75 and size 600.
                float scale = bitmap.getWidth() / imageRect.width();
                x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
                y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
                size = Math.round(cropRect.width() * scale);
            } else {
                // With imageRect still empty, the largest centred square is taken: a 1000x750
                // bitmap gives size 750, x 125, y 0.
                size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                x = (bitmap.getWidth() - size) / 2;
                y = (bitmap.getHeight() - size) / 2;
            }
            // Rounding can push the square a pixel past the bitmap edge; this trims it to what
            // fits, and the max(1, ...) below keeps createBitmap from getting a zero size.
            size = Math.min(size, Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
            return Bitmap.createBitmap(bitmap, x, y, Math.max(1, size), Math.max(1, size));
        }
    }
}
