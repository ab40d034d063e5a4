/*
 * Builds and runs the header above one person's photo grid. It inflates the header, shows the face
 * avatar, lets the user name the person in place and pick a new avatar from the person's photos,
 * and saves changes through FaceDataDb. A picked photo is accepted only if face detection finds
 * exactly one face. That face is cropped into a new avatar file. Detection runs through
 * SafeExecutor, and the view updates and save are posted back with AppHelper.runOnMainThread. The
 * setup and teardown order is the same as for the location header: construct after setAdapter,
 * call setupHeader once, pass results into onActivityResult, then call onDestroy.
 */
package com.elrolix.secret.albums.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.ai.face.FaceAvatars;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.image.RoundCornerTransformation;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.widget.BreatheView;
import com.elrolix.secret.facedetect.image.FaceEngine;
import com.elrolix.secret.vault.adapter.SelectableAdapter;
import com.elrolix.secret.vault.data.FaceDataDb;
import com.elrolix.secret.vault.data.FaceRecord;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.SelfPhotoQuery;
import com.squareup.picasso.Picasso;

import com.elrolix.secret.common.utils.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PeopleHeaderHolder {

    /**
     * Checked in onActivityResult so that only results from the avatar picker start face
     * detection.
     */
    private static final int REQUEST_COVER_PHOTO = 1000;

    /**
     * Defaults to true. The breathing tip stays until the first tap on the avatar.
     */
    private static final String HEADER_TIP_KEY = "key_people_header_tip";

    private Activity activity;
    private FaceRecord person;
    private BreatheView breatheView;
    private RecyclerView recyclerView;
    private TextView nameView;
    private TextView photoCountView;
    private EditText nameEdit;
    private ImageView headerImage;
    private SelectableAdapter adapter;
    private ContentObserver photoObserver;

    public PeopleHeaderHolder(Activity activity, RecyclerView recyclerView, FaceRecord person) {
        this.activity   = activity;
        this.recyclerView   = recyclerView;
        this.person    = person;

        // Cached once, so the SelectableAdapter must be set on the RecyclerView before this point.
        adapter = (SelectableAdapter) this.recyclerView.getAdapter();
    }

    public void setupHeader() {
        ViewGroup header = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.al_people_photo_header, null);

        headerImage = (ImageView) header.findViewById(R.id.headerIV);
        // facePath must be non-null here because loadAvatar wraps it in a File.
        loadAvatar(person.facePath);
        boolean showHeaderTip = Preferences.getBoolean(HEADER_TIP_KEY, true);
        breatheView = (BreatheView) header.findViewById(R.id.breatheView);
        breatheView.setVisibility(showHeaderTip ? View.VISIBLE : View.GONE);
        if (showHeaderTip) {
            startBreathe();
        }

        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no photos there is nothing to choose an avatar from, so the tap is ignored.
                if (recyclerView.getAdapter().getItemCount() == 0) {
                    return;
                }

                Intent intent = new Intent(activity, CoverPhotoSelectActivity.class);
                // Sent as a Serializable extra, which requires getSelectableItems to return an
                // ArrayList at runtime.
                intent.putExtra("key_vault_list_info", (ArrayList) adapter.getSelectableItems());
                activity.startActivityForResult(intent, REQUEST_COVER_PHOTO);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                Preferences.putBoolean(HEADER_TIP_KEY, false);
                stopBreathe();
            }
        });

        nameEdit    = (EditText) header.findViewById(R.id.nameET);
        nameView    = (TextView) header.findViewById(R.id.nameTV);
        photoCountView  = (TextView) header.findViewById(R.id.photoCountTV);

        // An unnamed person shows the who_is_this prompt instead of a name. The photo count stays
        // blank until a name exists.
        nameView.setText(TextUtils.isEmpty(person.name) ? activity.getString(R.string.who_is_this) : person.name);
        if (!TextUtils.isEmpty(person.name)) {
            photoCountView.setText(activity.getString(R.string.people_photos, person.photoCount));
        }

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.GONE);
                nameEdit.requestFocus();

                // The edit field is never filled in setup. For an unnamed person, the else branch
                // selects whatever text it already holds.
                if (!TextUtils.isEmpty(person.name)) {
                    nameEdit.setText(person.name);
                    nameEdit.setSelection(person.name.length());
                } else {
                    nameEdit.setSelection(0, nameEdit.getText().length());
                }

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(nameEdit, InputMethodManager.SHOW_FORCED);
                }
            }
        });

        header.findViewById(R.id.maskTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitName();
            }

        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the grid while editing commits the name. Returning false keeps normal
                // grid scrolling and clicks.
                if (nameEdit.getVisibility() == View.VISIBLE && event.getAction() == MotionEvent.ACTION_DOWN) {
                    commitName();
                }

                return false;
            }
        });

        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE commits, and false leaves the default editor behaviour in
                // place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commitName();
                }

                return false;
            }
        });

        // Close the screen once the person has no photos left
        activity.getContentResolver().registerContentObserver(SelfPhotoQuery.CONTENT_URI, true, photoObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // This tests the adapter's selectable items, not its item count, whenever anything
                // under SelfPhotoQuery's URI changes.
                if (adapter.getSelectableItems().size() == 0) {
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.fade_out);
                }
            }
        });

        // Attached only after every listener inside the header is wired.
        adapter.setHeaderView(header);
    }

    /**
     * Keyboard hiding and the view swap happen before any check, so edit mode always closes. Blank
     * text ends here with the old name kept.
     */
    private void commitName() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }

        nameView.setVisibility(View.VISIBLE);
        nameEdit.setVisibility(View.GONE);

        if (nameEdit.getText() == null || TextUtils.isEmpty(nameEdit.getText().toString())) {
            return;
        }

        // The placeholder prompt is not accepted as a name
        if (!activity.getString(R.string.who_is_this).equals(nameEdit.getText().toString())) {
            // This branch is the only place that sets a name and reveals the photo count. The
            // activity must be a ToolbarActivity, or the cast two lines down throws.
            person.name = nameEdit.getText().toString();
            nameView.setText(person.name);
            photoCountView.setText(activity.getString(R.string.people_photos, person.photoCount));
            ((ToolbarActivity)activity).setToolbarTitle(person.name);

            saveAvatar();
        }

        // Runs even when the name is rejected, so the header is always scrolled back into view.
        recyclerView.scrollToPosition(0);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COVER_PHOTO && resultCode == Activity.RESULT_OK) {
            // The MediaModel.MediaItem under "key_vault_info" is the chosen photo. Its original
            // path goes to face detection, not straight to the header.
            MediaModel.MediaItem selectAvatar = (MediaModel.MediaItem) data.getSerializableExtra("key_vault_info");
            detectFace(activity, selectAvatar.filePath);
        }
    }

    public void onDestroy() {
        // The observer must be unregistered here, or it can still call finish after the screen is
        // gone.
        stopBreathe();
        if (photoObserver != null) {
            activity.getContentResolver().unregisterContentObserver(photoObserver);
            photoObserver = null;
        }
    }

    private void stopBreathe() {
        // Nulled after stopping so that repeated calls do nothing.
        if (breatheView != null && breatheView.isShown()) {
            breatheView.stop();
            breatheView = null;
        }
    }

    // Only a photo with exactly one face can become the person's avatar
    private void detectFace(final Context context, final String originImage) {
        // Detection and cropping run inside the SafeExecutor task. Only the three view and storage
        // updates are posted through runOnMainThread.
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<FaceEngine.FaceInfo> faceInfos = FaceEngine.detectFacesInFile(context, new File(originImage));
                // A null result or any count other than one is rejected. For example, a group
                // photo with three faces gives size 3 and shows the toast.
                if (faceInfos == null || faceInfos.size() != 1) {
                    showOnlyOneFaceToast();
                    return;
                }

                // The single detected face is cropped into a new avatar file for this person's id.
                // The returned path then becomes facePath.
                final String avatarPath = FaceAvatars.cropFaceAvatar(context, person.id, originImage, faceInfos.get(0));
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAvatar(avatarPath);
                        person.facePath = avatarPath;
                        saveAvatar();
                    }
                });
            }
        });
    }

    private void showOnlyOneFaceToast() {
        // Detection reports failure from the SafeExecutor task, so the toast is posted through
        // runOnMainThread.
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toaster.makeText(activity, activity.getString(R.string.only_one_face), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Renders the file as a square of avatar_size with rounded corners and centre crop, showing
     * the placeholder while it loads.
     */
    private void loadAvatar(String location) {
        int width = activity.getResources().getDimensionPixelSize(R.dimen.avatar_size);
        Picasso.get().load(new File(location)).resize(width, width)
                .transform(new RoundCornerTransformation(activity, activity.getResources().getDimensionPixelOffset(R.dimen.radius)))
                .placeholder(R.drawable.defaultPlaceHolder).centerCrop().into(headerImage);
    }

    /**
     * The ring pulses with the accent colour as primary and 0 as accent, growing by
     * breath_max_width.
     */
    private void startBreathe() {
        breatheView.setInterval(2000)
                .setInnerRadius(5)
                .setRadiusDelta(activity.getResources().getDimensionPixelOffset(R.dimen.breath_max_width))
                .setPrimaryColor(activity.getResources().getColor(R.color.colorAccent))
                .setAccentColor(0)
                .start();
    }

    private void saveAvatar() {
        // Writes the whole FaceRecord, so one call stores both a new name and a new facePath.
        FaceDataDb.updatePersonInfo(activity, person);
    }
}
