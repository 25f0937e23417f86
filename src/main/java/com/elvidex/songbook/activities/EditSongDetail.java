/*
 * Lets the user edit a song's title, album, artist, genre and cover image, working on a SongDM
 * parcel read from the "bundle" intent extra. Done runs saveChanges, which compares each field
 * with the song and builds a multipart part only for values that changed. If something changed and
 * the song is not hidden and has a server id, the update goes to the server, and the Retrofit
 * callbacks pass the reply to applySongUpdate. Otherwise the update is written only to the local
 * database, or the activity simply finishes. Every save ends in finishWithResult. The isActive
 * flag stops image callbacks from touching views after onStop.
 */
package com.elvidex.songbook.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.data_models.retrofit.songs.ServerSongDM;
import com.elvidex.songbook.interfaces.retrofit.songs.UpdateSong;
import com.elvidex.songbook.network.ImageLoadTarget;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditSongDetail extends BaseActivity implements Target,Callback<ServerSongDM> {
    ImageView backButton, photoEditButton;
    /**
     * Two request codes tell the picker's result (onActivityResult) apart from the
     * storage-permission answer (onRequestPermissionsResult).
     */
    private final int PICK_IMAGE_REQUEST = 2,PERMISSION_REQUEST_STORAGE = 4;
    TextView doneText, cancelText,titleHeader,artistHeader,albumHeader,genreHeader;
    RelativeLayout imageContainer;
    CoordinatorLayout rootLayout;
    CardView titleContainer,albumContainer,artistContainer,genreContainer;
    SongDM song;
    CircleImageView songImage;
    EditText titleEditText,artistEditText,albumEditText,genreField;
    /**
     * Is -1 when the intent has no "position" extra; it is passed back unchanged as "pos" so the
     * caller can find the edited row.
     */
    int songPosition;
    Call<ServerSongDM> updateCall;
    String coverPath;
    Uri selectedImageUri;
    /**
     * True from onCreate or onResume until onStop; image callbacks that arrive while it is false
     * leave the views untouched.
     */
    boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_song_detail);
        rootLayout = (CoordinatorLayout)findViewById(R.id.aesd_root);
        // When the song is missing, the else branch at the end of onCreate shows an error toast
        // and closes the screen, so the rest of the activity can assume song is non-null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle != null){
            song = bundle.getParcelable("song");
        }
        songPosition = getIntent().getIntExtra("position",-1);
        if(song != null){
            backButton = (ImageView)findViewById(R.id.esd_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            imageContainer = (RelativeLayout) findViewById(R.id.upperRLContainer);
            songImage = (CircleImageView) findViewById(R.id.esd_song_image);
            photoEditButton = (ImageView) findViewById(R.id.photo_edit);
            doneText = (TextView) findViewById(R.id.done_tv);
            cancelText = (TextView) findViewById(R.id.cancel_tv);
            doneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveChanges();
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleContainer = (CardView) findViewById(R.id.title_container);
            titleHeader = (TextView)titleContainer.findViewById(R.id.esda_header);
            titleEditText = (EditText) titleContainer.findViewById(R.id.eda_field);
            titleEditText.setText(song.getName());

            titleHeader.setText("Title");
            albumContainer = (CardView) findViewById(R.id.album_container);
            albumHeader = (TextView)albumContainer.findViewById(R.id.esda_header);
            albumEditText = (EditText) albumContainer.findViewById(R.id.eda_field);
            albumEditText.setText(song.getAlbum());

            albumHeader.setText("Album");
            artistContainer = (CardView) findViewById(R.id.artist_container);
            artistHeader = (TextView)artistContainer.findViewById(R.id.esda_header);
            artistEditText = (EditText) artistContainer.findViewById(R.id.eda_field);
            artistEditText.setText(song.getArtist());

            artistHeader.setText("Artist");
            genreContainer =(CardView) findViewById(R.id.genre_container);
            genreHeader = (TextView)genreContainer.findViewById(R.id.esda_header);
            genreField = (EditText) genreContainer.findViewById(R.id.eda_field);
            genreField.setText(song.getGenre());
            genreHeader.setText("Genre");
            photoEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   requestImagePick();
                }
            });
            // Consuming a keyboard action (returning true) disables only that field; onResume
            // enables the fields again when Done is enabled.
            titleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    titleEditText.setEnabled(false);
                    return true;
                }
            });
            artistEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    artistEditText.setEnabled(false);
                    return true;
                }
            });
            albumEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    albumEditText.setEnabled(false);
                    return true;
                }
            });
            genreField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    genreField.setEnabled(false);
                    return true;
                }
            });
            // Set before the load starts so that a bitmap callback arriving at once is applied to
            // the views.
            isActive = true;
            // The current cover arrives in onBitmapLoaded on success, or the error image in
            // onBitmapFailed.
            AppUtils.loadImageCallback(this, song.getCoverPath(),this);
        }
        else{
            Toast.makeText(this,getResources().getString(R.string.server_unknown_error),Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * Re-enables Done along with the fields; onResume reads Done's state to tell whether a save is
     * still running.
     */
    private void enableFields(){
        titleEditText.setEnabled(true);
        albumEditText.setEnabled(true);
        artistEditText.setEnabled(true);
        genreField.setEnabled(true);
        doneText.setEnabled(true);
    }
    /**
     * Disabling Done as well blocks a second save while a server request is in flight; onResponse
     * and onFailure undo this.
     */
    private void disableFields(){
        titleEditText.setEnabled(false);
        albumEditText.setEnabled(false);
        artistEditText.setEnabled(false);
        genreField.setEnabled(false);
        doneText.setEnabled(false);
    }
    private void saveChanges(){
        String title,artist,album,genre;
        title = titleEditText.getText().toString();
        // Only the title is required; a blank album, artist or genre is still allowed.
        if(title.isEmpty()){
            titleEditText.setError("Title can not be empty");
            return;
        }
        disableFields();
        boolean shouldUpdateInfo = false;
        album = albumEditText.getText().toString();
        artist = artistEditText.getText().toString();
        genre = genreField.getText().toString();
        // Parts stay null for fields that did not change, so the server request carries only the
        // edited values.
        RequestBody titleRB = null,genreRB = null,artistRB= null,albumRB = null;
        MultipartBody.Part imagePart = null;
        if(!title.equals(song.getName())){
            titleRB = RequestBody.create(MultipartBody.FORM,title);
            shouldUpdateInfo = true;
            Log.d("SONG_UPDATE","has changed title");
        }
        // A blank album, artist or genre never counts as a change for the request. The local-only
        // path further down still copies the raw text, so if the title changes and the album is
        // cleared, "" is written for the album.
        if(!album.isEmpty() && !album.equals(song.getAlbum())){
            albumRB = RequestBody.create(MultipartBody.FORM,album);
            shouldUpdateInfo = true;
            Log.d("SONG_UPDATE","has changed albumRB");
        }
        if(!artist.isEmpty() && !artist.equals(song.getArtist())){
            artistRB = RequestBody.create(MultipartBody.FORM,artist);
            shouldUpdateInfo = true;
            Log.d("SONG_UPDATE","has changed artistRB");
        }
        if(!genre.isEmpty() && !genre.equals(song.getGenre())){
            genreRB = RequestBody.create(MultipartBody.FORM,genre);
            shouldUpdateInfo = true;
            Log.d("SONG_UPDATE","has changed genreRB");
        }
        if(coverPath != null && !coverPath.equals(song.getCoverPath())){
            Log.d("SONG_UPDATE","now path "+coverPath);
            // strip the "file://" prefix
            File file = new File(coverPath.substring(7));
            String mimeType =  CommonUtils.getMimeType(coverPath);
            // An unknown MIME type or a missing file leaves the image out, and on its own it does
            // not count as a change.
            if(mimeType != null && file.exists()){
                RequestBody photoRequestBody =
                        RequestBody.create(MediaType.parse(mimeType),file);
                 imagePart =
                        MultipartBody.Part.createFormData("cover_art", file.getName(), photoRequestBody);
                shouldUpdateInfo = true;
                Log.d("SONG_UPDATE","has changed file "+imagePart +" "+file.exists()+" "+mimeType);
            }
        }
        // The server is used only when the song's hidden flag is the string "false" and it has a
        // non-empty server id; in every other case the update stays local.
        if(shouldUpdateInfo && song.getIsHidden().equals("false") && song.getServer_id() != null && !song.getServer_id().isEmpty()){
            // The fields stay disabled while the request is pending; the reply arrives in
            // onResponse or onFailure on this activity.
            showLoadingWithMessage("Updating song details");
            updateCall = ApiClient.createService(UpdateSong.class,AppPreferences.getInstance().getToken()).request(song.getServer_id(),
                    titleRB,albumRB,artistRB,genreRB,imagePart);
            updateCall.enqueue(this);
        }
        else{
            if(shouldUpdateInfo){
                // Built from the current field text, so applySongUpdate writes all four text
                // fields even when only one of them changed.
                ServerSongDM newSong = new ServerSongDM();
                newSong.setTitle(title);
                newSong.setAlbum(album);
                newSong.setArtists(artist);
                newSong.setGenre(genre);
                applySongUpdate(newSong);
            }
            else {
                // Nothing changed, yet the caller still receives RESULT_OK together with the
                // unchanged song.
                finishWithResult();
            }
        }
    }
    /**
     * Returns the possibly updated song under "song" and its list position under "pos".
     */
    private void finishWithResult(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("song",song);
        returnIntent.putExtra("pos",songPosition);
        setResult(Activity.RESULT_OK,returnIntent);
        Log.d("SONG_UPDATE","finish edit songactivitu "+songPosition);
        finish();
    }
    private void requestImagePick(){
        // When permission is missing, the flow continues in onRequestPermissionsResult, which
        // opens the picker only if every permission was granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
        } else{
            launchImagePicker();
        }
    }
    private void launchImagePicker(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        // The chosen image comes back to onActivityResult under PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select App"), PICK_IMAGE_REQUEST);
    }
    private void applySongUpdate(ServerSongDM newInfo){
        LocalSongDb songUpdater = LocalSongDb.getInstance();
        // Column names are matched to the value arrays below by index, so both must keep the order
        // name, album, artist, cover_art, genre.
        String[] songProps = new String[]{"name","album","artist","cover_art","genre"};
        if(songUpdater != null && newInfo != null){
            // The new cover path is stored only if it differs from the song's; otherwise the
            // existing path is written back.
            if(coverPath != null && !coverPath.equals(song.getCoverPath())){
                songUpdater.updateSongFields(songProps,new String[]{newInfo.getTitle(),newInfo.getAlbum(),newInfo.getArtists(),coverPath
                        ,newInfo.getGenre()},song.getId());
                if(song != null){
                    song.setCoverPath(coverPath);
                }
            }else songUpdater.updateSongFields(songProps,new String[]{newInfo.getTitle(),newInfo.getAlbum(),newInfo.getArtists(),song.getCoverPath()
            ,newInfo.getGenre()},song.getId());
            // Copies the new values into the in-memory song so that finishWithResult returns the
            // edited data. When the database or newInfo is null, nothing is updated, but the
            // activity still finishes with RESULT_OK.
            if(song != null){
                song.setName(newInfo.getTitle());
                song.setAlbum(newInfo.getAlbum());
                song.setArtist(newInfo.getArtists());
                song.setGenre(newInfo.getGenre());
            }
        }
        finishWithResult();
    }
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The same bitmap fills both the round image and the header background.
        if(isActive && bitmap != null){
            songImage.setImageBitmap(bitmap);
            Drawable d = new BitmapDrawable(getResources(), bitmap);
            imageContainer.setBackground(d);
        }
        Log.d("HOME_IMAGES","ths obl "+isActive);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        Log.d("HOME_IMAGES","ths opl ");
    }

    /**
     * The error image also goes into both views, so they stay alike until a bitmap arrives.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // Unlike onBitmapLoaded, this does not check isActive.
        Log.d("HOME_IMAGES","ths obf ");
        songImage.setImageDrawable(errorDrawable);
        imageContainer.setBackground(errorDrawable);
    }
    /**
     * Public so that code outside this activity can hand over a picked cover. It does nothing
     * while inactive; with an empty path or a null bitmap it shows an error toast and leaves
     * coverPath as it was.
     */
    public void  setCoverImage(String displayPath,Bitmap bitmap){
        if(isActive) {
            if (displayPath != null && !displayPath.isEmpty() && bitmap != null) {
                this.coverPath = "file://" +displayPath;
                songImage.setImageBitmap(bitmap);
                Drawable d = new BitmapDrawable(getResources(), bitmap);
                imageContainer.setBackground(d);
            } else {
                Toast.makeText(this, getResources().getString(R.string.server_unknown_error), Toast.LENGTH_SHORT).show();
            }
        }
        Log.d("HOME_IMAGES","image loaded "+isActive);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE_REQUEST && null != data) {
                // A cancelled pick, or one with no data or no URI, leaves the current cover
                // unchanged.
                selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    ImageLoadTarget target = new ImageLoadTarget(this);
                    // Picasso holds Targets only weakly, so the tag keeps the target reachable
                    // until the load finishes.
                    songImage.setTag(target);
                    Picasso.with(this)
                            .load(selectedImageUri)
                            .error(getResources().getDrawable(R.drawable.ic_sample_song))
                            .noPlaceholder()
                            .resize(AppPreferences.getInstance().getIntroWidth(), 0)
                            .into(target);
                    // Set again because the picker's activity ran in front of this one, and onStop
                    // cleared the flag.
                    isActive = true;
                }
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResponse(Call<ServerSongDM> call, Response<ServerSongDM> response) {
        hideLoading();
        // The fields are enabled before the outcome is checked, so after an error the user can
        // edit and retry.
        enableFields();
        // Only 200 and 201 count as success. The reply body, which can hold server-side values, is
        // what gets written locally.
        if(response.isSuccessful() && (response.code() == 201 || response.code() == 200)){
            applySongUpdate(response.body());
        }
        else {
            AppUtils.showSnackbar(rootLayout,CommonUtils.getResponseErrorMessage(response));
        }
    }
    @Override
    public void onFailure(Call<ServerSongDM> call, Throwable t) {
        hideLoading();
        // A network failure leaves the song and the database untouched; only a snackbar reports
        // it.
        enableFields();
        AppUtils.showSnackbar(rootLayout,CommonUtils.getNetworkErrorMessage(t));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {

            case PERMISSION_REQUEST_STORAGE: {
                // An empty result array, as when the request is interrupted, counts as a denial.
                boolean isGranted = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isGranted = false;
                        break;
                    }
                }

                if (isGranted) {
                    launchImagePicker();
                    Log.d("Musik", "permission granted now");
                } else {
                    Toast.makeText(this, "Please allow all permissions", Toast.LENGTH_SHORT).show();
                    Log.d("Musik", "permission denied now");
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the fields, which undoes any keyboard-action disabling, including on return
        // from the picker. While a save runs, Done is off and the fields stay disabled.
        isActive = true;
        if (doneText.isEnabled())
            enableFields();
        Log.d("EditSongDetail","on resume");
    }
}
