/*
 * Lets the signed-in user edit name, email, profile picture, account privacy and status mode,
 * starting from the user saved in AppPreferences. A new picture comes from the camera or the
 * gallery once the runtime permissions are granted. It then goes through CropperActivity, and the
 * cropped path is stored in picturePath and previewed through this activity's own Picasso Target
 * callbacks. Saving checks the form, sends only the changed fields as one multipart request and,
 * on success, writes them back to the saved user and closes. The privacy switch posts the account
 * type at once via SongUpdateCallback, which reports back through onSuccess/onError; the status
 * switch only writes a local preference.
 */
package com.elvidex.songbook.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.elvidex.songbook.ApplicationContext;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.DialogHelper;
import com.elvidex.songbook.activities.user_registration.CropperActivity;
import com.elvidex.songbook.tasks.ProfilePicTarget;
import com.elvidex.songbook.network.callbacks.SongUpdateCallback;
import com.elvidex.songbook.data_models.local.user_registration.SignUpUserDM;
import com.elvidex.songbook.data_models.retrofit.registration.UserKeyDM;
import com.elvidex.songbook.interfaces.OnTextChangedListener;
import com.elvidex.songbook.interfaces.retrofit.registration.POSTAccountType;
import com.elvidex.songbook.interfaces.retrofit.registration.PUTUserProfile;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends BaseActivity implements Target, SongUpdateCallback.UpdateListener, Callback<UserKeyDM> {
  /**
   * Request codes let onActivityResult and onRequestPermissionsResult tell the flows apart; being
   * final ints set from literals makes them constants, so they can serve as switch case labels.
   */
  private final int cameraRequestCode = 1;
  private final int galleryRequestCode = 2;
  private final int cropRequestCode = 3;
  private final int cameraPermissionRequestCode = 4;
  private final int galleryPermissionRequestCode = 5;
  CoordinatorLayout rootLayout;
  CircleImageView profileImage;
  TextView changePicText;
  ImageView crossButton, saveButton;
  AppCompatEditText usernameField, emailField;
  Switch privateSwitch, statusSwitch;
  /**
   * The saved* values are the stored profile used to detect changes; picturePath stays empty until
   * a crop returns, and newName/newEmail are filled only when a save is attempted.
   */
  String savedPicPath = "", savedName = "", savedEmail = "", picturePath = "", newName = "", newEmail = "";
  /**
   * True from onCreate/onResume until onStop; onBitmapLoaded uses it to skip setting a bitmap once
   * the activity is no longer shown.
   */
  boolean visible;
  /**
   * Holds the camera output target or the picked gallery image until openCropper passes it to the
   * cropper.
   */
  Uri imageUri;
  Call<UserKeyDM> updateCall;

  /**
   * Locks the form while a profile update is in flight; enableInputs undoes it in both Retrofit
   * callbacks.
   */
  private void disableInputs() {
    usernameField.setEnabled(false);
    emailField.setEnabled(false);
    profileImage.setEnabled(false);
    changePicText.setEnabled(false);
    saveButton.setEnabled(false);
  }

  private void enableInputs() {
    usernameField.setEnabled(true);
    emailField.setEnabled(true);
    profileImage.setEnabled(true);
    changePicText.setEnabled(true);
    saveButton.setEnabled(true);
  }

  /**
   * Acts only when the requested type differs from the stored one, which is what stops a loop:
   * reverting the switch via toggle() fires the listener again with the stored type, so no second
   * dialog appears.
   */
  private void changeAccountType(final int accountType) {
    int account_type = AppPreferences.getInstance().getAccountType();
    if (accountType != account_type) {
      final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
      alertDialog.setMessage("Change account type?");
      alertDialog.setPositiveButton(R.string.change, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          showLoadingWithMessage("Updating...");
          // SongUpdateCallback reports back to this activity's onSuccess or onError, and each of
          // them hides the loading view.
          ApiClient.createService(POSTAccountType.class, AppPreferences.getInstance().getToken())
              .update(accountType).enqueue(new SongUpdateCallback(EditProfileActivity.this, accountType));
        }
      });
      alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // Declining flips the switch back to match the stored account type.
          privateSwitch.toggle();
          dialog.dismiss();
        }
      });
      alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          // Back or a tap outside the dialog flips the switch back as well.
          privateSwitch.toggle();
        }
      });
      alertDialog.show();
    }
  }

  /**
   * A remote URL goes through ProfilePicTarget instead of this activity's Target callbacks; with
   * no URL the default profile icon is shown.
   */
  private void loadProfileImage(String imageUrl) {
    if (AppUtils.isNotEmpty(imageUrl)) {
      Picasso.with(this).load(imageUrl)
          .error(getResources().getDrawable(R.drawable.profile_sample))
          .into(new ProfilePicTarget(this, profileImage));
    } else {
      Picasso.with(this).load(R.drawable.ic_profile).into(profileImage);
    }
  }

  private void confirmDiscard() {
    // Only the exact, case-sensitive answer "YES" closes the screen; unsaved edits are dropped
    // without a save.
    DialogHelper.showTitledYesNoDialog(this, getString(R.string.cross_title), null,
        "Discard", "Cancel", new OnTextChangedListener() {
          @Override
          public void onTextChanged(String string) {
            if (string.equals("YES")) {
              finish();
            }
          }
        });
  }

  /**
   * Asks only for the permissions still missing, in one request; if both are already granted the
   * camera opens at once.
   */
  private void requestCameraPermissions() {
    List<String> requiredPermissions = new ArrayList<>();
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED)
      requiredPermissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED)
      requiredPermissions.add(android.Manifest.permission.CAMERA);
    if (!requiredPermissions.isEmpty()) {
      String[] permissions = new String[requiredPermissions.size()];
      permissions = requiredPermissions.toArray(permissions);
      // The result arrives in onRequestPermissionsResult, which opens the camera only if every
      // permission asked for was granted.
      ActivityCompat.requestPermissions(this, permissions, cameraPermissionRequestCode);
      Log.d("Musik", "permission denied already");
    } else {
      openCamera();
      Log.d("Musik", "permission granted already");
    }
  }

  private void requestGalleryPermission() {
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED)
      ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
          galleryPermissionRequestCode);
    else
      openGallery();
  }

  private void openGallery() {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    intent.setType("image/*");
    startActivityForResult(Intent.createChooser(intent, "Select App"), galleryRequestCode);
  }

  private void openCamera() {
    // From Lollipop on, the capture target is a content URI from FileProvider under the authority
    // shown, pointing to a temp file in the app's pictures directory.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      try {
        File imageFile = createImageFile();
        if (imageFile != null) {
          imageUri = FileProvider.getUriForFile(ApplicationContext.getAppContext(), "com.swinguff.android", imageFile);
          launchCameraIntent();
        }
      } catch (Exception e) {
        Log.d("CAMERA_BUG", "exception " + e.getMessage() + "\ncom.swinguff.android\ncom.swinguff.android\n" + getString(R.string.images_file_path));
        AppUtils.showSnackbar(rootLayout, getString(R.string.camera__open_error));
      }
    } else {
      // Below Lollipop a plain file URI is used.
      imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
          "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
      launchCameraIntent();
    }
  }

  private void launchCameraIntent() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Starts only if some app can handle image capture; otherwise nothing happens and no message
    // is shown.
    if (intent.resolveActivity(getPackageManager()) != null) {
      // With EXTRA_OUTPUT the camera writes the photo to imageUri, which is why the camera branch
      // of onActivityResult reads imageUri rather than the returned intent.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
      try {
        intent.putExtra("return-data", true);
        startActivityForResult(intent, cameraRequestCode);
      } catch (ActivityNotFoundException anfe) {
        anfe.printStackTrace();
      }
    }
  }

  private File createImageFile() throws IOException {
    // The timestamp only makes the prefix readable; createTempFile adds its own unique part
    // between prefix and suffix.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageFileName = "JPEG_" + timeStamp + "_";
    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    return File.createTempFile(
        imageFileName,  /* prefix - name*/
        ".jpg",         /* suffix - type*/
        storageDir      /* directory */
    );
  }

  private void openCropper() {
    // imageUri can be null when a gallery result carries no data URI.
    if (imageUri != null) {
      Log.d("PIC_BUG", "gallery uri " + imageUri);
      Intent intent = new Intent(this, CropperActivity.class);
      // The cropper receives the URI as a string extra and replies through cropRequestCode with a
      // file path.
      intent.putExtra("BitmapUri", imageUri.toString());
      startActivityForResult(intent, cropRequestCode);
    } else {
      AppUtils.showSnackbar(rootLayout, "Error in getting image,try with a different photo");
    }
  }

  private void saveProfile() {
    newName = usernameField.getText().toString();
    newEmail = emailField.getText().toString();

    // Checks run in order and stop at the first failure: empty name, then empty or invalid email,
    // then no picture at all, either new or saved.
    if (newName.isEmpty()) {
      usernameField.setError("Enter name");
      return;
    }

    if (newEmail.isEmpty() || !CommonUtils.isValidEmail(newEmail)) {
      emailField.setError("Enter valid email");
      return;
    }

    if (picturePath.isEmpty() && savedPicPath.isEmpty()) {
      AppUtils.showSnackbar(rootLayout, "Please set profile picture");
      return;
    }

    boolean nameChanged, emailChanged, picChanged;
    nameChanged = !newName.equals(savedName);
    emailChanged = !newEmail.equals(savedEmail);
    // A picture counts as changed only after a crop has produced a path different from the saved
    // one; the saved picture alone is never sent again.
    picChanged = !picturePath.isEmpty() && !picturePath.equals(savedPicPath);

    // only changed fields are sent, the others stay null
    RequestBody rb_name = null, rb_email = null;
    // Example: name edited, email and picture unchanged, so only rb_name is set and the request
    // carries just the name part.
    if (nameChanged) {
      rb_name = RequestBody.create(MultipartBody.FORM, newName);
    }
    if (emailChanged) {
      rb_email = RequestBody.create(MultipartBody.FORM, newEmail);
    }

    MultipartBody.Part part = null;
    if (picChanged) {
      // strip the "file://" prefix
      File file = new File(picturePath.substring(7));
      String mimeType = CommonUtils.getMimeType(picturePath);
      // If no MIME type can be found, the picture part is left out, and the request goes ahead
      // only if the name or email changed.
      if (mimeType != null) {
        MediaType mediaType = MediaType.parse(mimeType);
        RequestBody requestBody = RequestBody.create(mediaType, file);
        part = MultipartBody.Part.createFormData("profile_pic", file.getName(), requestBody);
      }
    }

    // With nothing changed there is nothing to send, so the screen simply closes.
    if (rb_name != null || rb_email != null || part != null) {
      disableInputs();
      showLoadingWithMessage("Updating...");
      // The two null arguments are fields this screen never sends; the reply comes to
      // onResponse/onFailure on this activity.
      updateCall = ApiClient.createService(PUTUserProfile.class,
          AppPreferences.getInstance().getToken()).save(rb_email, null, rb_name, null, part);
      updateCall.enqueue(this);
    }
    else {
      finish();
    }
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
    // Ignores results that arrive after onStop, and also checks for a null bitmap or view.
    if (visible) {
      if (bitmap != null && profileImage != null) {
        profileImage.setImageBitmap(bitmap);
      }
    }
  }

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable) {
    Log.d("HOME_IMAGES", "ths opl ");
  }

  /**
   * Called by SongUpdateCallback when the account-type request fails; the toggle restores the
   * previous state, and the listener's follow-up call does nothing because the type matches the
   * stored one.
   */
  @Override
  public void onError(String message) {
    hideLoading();
    privateSwitch.toggle();
    AppUtils.showSnackbar(rootLayout, message);
  }

  @Override
  public void onBitmapFailed(Drawable errorDrawable) {
    Log.d("HOME_IMAGES", "ths obf ");
    if (profileImage != null) {
      profileImage.setImageDrawable(errorDrawable);
    }
  }

  /**
   * Called by SongUpdateCallback on success; the switch is redrawn from whatever account type
   * AppPreferences now holds.
   */
  @Override
  public void onSuccess() {
    hideLoading();
    updatePrivacySwitch();
    Toast.makeText(this, "Successfully updated", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored, so the current picture and picturePath stay as they
    // are.
    if (resultCode == RESULT_OK) {
      // The camera returns no image URI; the photo was written to the imageUri chosen before
      // launch.
      if (requestCode == cameraRequestCode) {
        openCropper();
      } else if (requestCode == galleryRequestCode) {
        if (data != null) {
          imageUri = data.getData();
          openCropper();
        }
      } else if (requestCode == cropRequestCode) {
        if (data != null) {
          picturePath = "file://" + data.getStringExtra("pathToCropImage");
          // A resize with height 0 keeps the aspect ratio at the stored intro width; the result
          // goes to onBitmapLoaded or onBitmapFailed.
          Picasso.with(this).load(picturePath)
              .error(getResources().getDrawable(R.drawable.profile_sample))
              .resize(AppPreferences.getInstance().getIntroWidth(), 0)
              .into(this);
        }
      }
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_profile_two);

    rootLayout = (CoordinatorLayout) findViewById(R.id.aeptt_root);
    profileImage = (CircleImageView) findViewById(R.id.ps_profile_image);
    usernameField = (AppCompatEditText) findViewById(R.id.ps_username_et);
    emailField = (AppCompatEditText) findViewById(R.id.ps_email_et);
    privateSwitch = (Switch) findViewById(R.id.ept_private_switch);
    statusSwitch = (Switch) findViewById(R.id.ept_status_switch);
    crossButton = (ImageView) findViewById(R.id.ept_cross);
    saveButton = (ImageView) findViewById(R.id.ept_save);
    crossButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmDiscard();
      }
    });
    changePicText = (TextView) findViewById(R.id.ept_change_pic);
    changePicText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogHelper.showYesNoDialog(EditProfileActivity.this,
            getString(R.string.choose_pic_location),
            getString(R.string.camera),
            getString(R.string.gallery), new OnTextChangedListener() {
              @Override
              public void onTextChanged(String string) {
                // "YES" means the camera button (first option); any other answer goes to the
                // gallery.
                if ("YES".equalsIgnoreCase(string))
                  requestCameraPermissions();
                else
                  requestGalleryPermission();
              }
            });
      }
    });

    // Stays null when there is no saved user, so only the fields' empty defaults are used.
    String savedPicUrl = null;
    SignUpUserDM savedUser = AppPreferences.getInstance().getSavedUser();
    if (savedUser != null) {
      savedPicPath = savedUser.getProfilePicPath();
      savedName = savedUser.getName();
      savedEmail = savedUser.getEmail();
      savedPicUrl = savedUser.getServer_profile_url();
    }

    // Both switches are set before their listeners are attached, so this first setChecked neither
    // opens the account-type dialog nor shows the status toast.
    updatePrivacySwitch();
    updateStatusSwitch();
    usernameField.setText(savedName);
    emailField.setText(savedEmail);
    visible = true;

    profileImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String photoPath = null;
        String name = null;

        // Prefers a freshly cropped picture over the saved one, and a name entered at a save
        // attempt over the saved name.
        if (AppUtils.isNotEmpty(picturePath)) {
          photoPath = picturePath;
        } else if (AppUtils.isNotEmpty(savedPicPath)) {
          photoPath = savedPicPath;
        }

        if (AppUtils.isNotEmpty(newName)) {
          name = newName;
        } else if (AppUtils.isNotEmpty(savedName)) {
          name = savedName;
        }

        AppUtils.openImageViewer(EditProfileActivity.this, photoPath, null, name);
      }
    });

    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveProfile();

      }
    });

    privateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          changeAccountType(1);
        } else {
          changeAccountType(0);
        }
      }
    });

    statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          AppPreferences.getInstance().setStatusSetting("status_manual");
        } else {
          AppPreferences.getInstance().setStatusSetting("status_auto");
        }
        Toast.makeText(EditProfileActivity.this, "Successfully updated", Toast.LENGTH_SHORT).show();
      }
    });

    // A local saved path wins over the server URL; only the local path is shown through this
    // activity's Target callbacks.
    if (AppUtils.isNotEmpty(savedPicPath)) {
      Picasso.with(this).load(savedPicPath).error(getResources().getDrawable(R.drawable.profile_sample))
          .resize(AppPreferences.getInstance().getIntroWidth(), 0).into(this);
    } else if (AppUtils.isNotEmpty(savedPicUrl)) {
      loadProfileImage(savedPicUrl);
    }

  }

  @Override
  public void onFailure(Call<UserKeyDM> call, Throwable t) {
    // Transport failures show a general error message, and the form is unlocked for another try.
    hideLoading();
    enableInputs();
    AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(null));
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case cameraPermissionRequestCode: {
        // An empty result array means the request was interrupted, so it counts as denied;
        // otherwise every permission must be granted.
        boolean doOperations = grantResults.length > 0;
        for (int a = 0; a < grantResults.length; a++) {
          if (grantResults[a] != PackageManager.PERMISSION_GRANTED) {
            doOperations = false;
            break;
          }
        }
        if (doOperations) {
          openCamera();
          Log.d("Musik", "permission granted now");
        } else {
          Toast.makeText(this, "Please allow all permissions", Toast.LENGTH_SHORT).show();
          Log.d("Musik", "permission denied now");
        }
        break;
      }
      case galleryPermissionRequestCode: {
        // Only READ_EXTERNAL_STORAGE was asked for, so the first result decides.
        if (grantResults != null && grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          openGallery();
        } else {
          Toast.makeText(this, "Please allow all permissions", Toast.LENGTH_SHORT).show();
        }
        break;
      }
    }
  }

  @Override
  public void onResponse(Call<UserKeyDM> call, Response<UserKeyDM> response) {
    hideLoading();
    enableInputs();
    // On success the saved user is updated with what was sent or left as is, so the next visit
    // starts from these values.
    if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {
      SignUpUserDM savedUser = AppPreferences.getInstance().getSavedUser();
      if (savedUser != null) {
        if (newName != null)
          savedUser.setName(newName);
        if (newEmail != null)
          savedUser.setEmail(newEmail);
        if (AppUtils.isNotEmpty(picturePath))
          savedUser.setProfilePicPath(picturePath);
        AppPreferences.getInstance().saveUser(savedUser);
      }
      Toast.makeText(this, "Successfully updated", Toast.LENGTH_SHORT).show();
      finish();
    } else {
      // On an error response the inputs stay enabled and the screen stays open so the user can
      // retry.
      AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(response));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    visible = true;
  }

  @Override
  public void onStop() {
    super.onStop();
    visible = false;
  }

  /**
   * Only the values 0 (public) and 1 (private) are handled; any other value leaves the switch as
   * it is.
   */
  public void updatePrivacySwitch() {
    int accountType = AppPreferences.getInstance().getAccountType();
    if (accountType == 0) {
      privateSwitch.setChecked(false);
    } else if (accountType == 1) {
      privateSwitch.setChecked(true);
    }
  }

  /**
   * Only "status_auto" and "status_manual" are handled, the same strings the status switch
   * listener writes.
   */
  public void updateStatusSwitch() {
    String statusSetting = AppPreferences.getInstance().getStatusSetting();
    if (statusSetting.equals("status_auto")) {
      statusSwitch.setChecked(false);
    } else if (statusSetting.equals("status_manual")) {
      statusSwitch.setChecked(true);
    }
  }
}
