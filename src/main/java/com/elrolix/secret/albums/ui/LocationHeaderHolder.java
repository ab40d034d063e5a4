/*
 * Builds and runs the header above a location's photo grid. It inflates the header, shows the
 * cover image, lets the user rename the location in place and pick a new cover from the grid's own
 * items, and saves each change through LocationDao. The holder needs the RecyclerView to already
 * have its SelectableAdapter, and setupHeader must run once to wire the views. The activity's
 * onActivityResult has to be passed in for a cover change to take effect, and onDestroy
 * unregisters the content observer. Renaming swaps the name TextView for an EditText, and
 * commitName swaps them back.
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

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.ai.location.LocationInfo;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.image.RoundCornerTransformation;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.widget.BreatheView;
import com.elrolix.secret.vault.adapter.SelectableAdapter;
import com.elrolix.secret.vault.data.LocationDao;
import com.elrolix.secret.vault.data.LocationPhotoTable;
import com.elrolix.secret.vault.data.MediaModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

class LocationHeaderHolder {

    /**
     * Request code sent with startActivityForResult and checked again in onActivityResult, so only
     * the cover picker's result is handled here.
     */
    private static final int REQUEST_COVER_PHOTO = 1000;

    /**
     * Preference flag that defaults to true. The breathing tip therefore shows until the first tap
     * on the cover image writes false.
     */
    private static final String HEADER_TIP_KEY = "key_location_header_tip";

    private Activity activity;
    private RecyclerView recyclerView;
    private BreatheView breatheView;
    private LocationInfo location;
    private TextView nameView;
    private TextView photoCountView;
    private EditText nameEdit;
    private ImageView headerImage;
    private SelectableAdapter adapter;
    private ContentObserver locationObserver;

    public LocationHeaderHolder(Activity activity, RecyclerView recyclerView, LocationInfo location) {
        this.activity   = activity;
        this.recyclerView   = recyclerView;
        this.location    = location;

        // The adapter is read only once, here, so setAdapter must run before construction. A
        // non-SelectableAdapter makes this cast throw.
        adapter = (SelectableAdapter) this.recyclerView.getAdapter();
    }

    public void setupHeader() {
        // The rest of setupHeader looks views up in this header, and the header is handed to the
        // adapter only at the end.
        ViewGroup header = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.al_location_photo_header, null);

        headerImage = (ImageView) header.findViewById(R.id.headerIV);
        loadAvatar(location.facePath);
        boolean showHeaderTip = Preferences.getBoolean(HEADER_TIP_KEY, true);
        breatheView = (BreatheView) header.findViewById(R.id.breatheView);
        breatheView.setVisibility(showHeaderTip ? View.VISIBLE : View.GONE);
        if (showHeaderTip) {
            startBreathe();
        }

        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty grid has nothing to offer as a cover, so the tap does nothing.
                if (recyclerView.getAdapter().getItemCount() == 0) {
                    return;
                }

                Intent intent = new Intent(activity, CoverPhotoSelectActivity.class);
                // The cast lets the list go through putExtra as a Serializable, so
                // getSelectableItems must return an ArrayList at runtime.
                intent.putExtra("key_vault_list_info", (ArrayList) adapter.getSelectableItems());
                activity.startActivityForResult(intent, REQUEST_COVER_PHOTO);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                // Opening the picker turns the tip off for good and stops the animation at once.
                Preferences.putBoolean(HEADER_TIP_KEY, false);
                stopBreathe();
            }
        });

        nameEdit    = (EditText) header.findViewById(R.id.nameET);
        nameView    = (TextView) header.findViewById(R.id.nameTV);
        photoCountView  = (TextView) header.findViewById(R.id.photoCountTV);

        nameView.setText(location.name);
        photoCountView.setText(activity.getString(R.string.people_photos, location.photoCount));
        nameEdit.setText(location.name);

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.GONE);
                nameEdit.requestFocus();

                // With a name, the cursor goes to its end. With none, all existing text is
                // selected so typing replaces it.
                if (!TextUtils.isEmpty(location.name)) {
                    nameEdit.setText(location.name);
                    nameEdit.setSelection(location.name.length());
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
                // A touch-down anywhere on the grid while editing commits the name. Returning
                // false leaves the touch to the RecyclerView for normal scrolling and clicks.
                if (nameEdit.getVisibility() == View.VISIBLE && event.getAction() == MotionEvent.ACTION_DOWN) {
                    commitName();
                }

                return false;
            }
        });

        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key commits. Returning false keeps the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    commitName();
                }

                return false;
            }
        });

        // Close the screen once the location has no photos left
        activity.getContentResolver().registerContentObserver(LocationPhotoTable.CONTENT_URI, true, locationObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // This reacts to any change under LocationPhotoTable's URI but judges only by the
                // adapter's current item count.
                if (adapter.getItemCount() == 0) {
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.fade_out);
                }
            }
        });

        // Attached last, once every view and listener in the header is set up.
        adapter.setHeaderView(header);
    }

    /**
     * Shared by the mask tap, grid touch and Done key. It always hides the keyboard and restores
     * the label first, so the edit mode ends even when nothing is saved.
     */
    private void commitName() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }

        nameView.setVisibility(View.VISIBLE);
        nameEdit.setVisibility(View.GONE);

        // Blank input keeps the old name. For example, clearing "Beach" and pressing Done leaves
        // "Beach" showing and saves nothing.
        if (nameEdit.getText() == null || TextUtils.isEmpty(nameEdit.getText().toString())) {
            return;
        }

        // The host activity must be a ToolbarActivity, or the cast below throws
        // ClassCastException.
        location.name = nameEdit.getText().toString();
        nameView.setText(location.name);
        photoCountView.setText(activity.getString(R.string.people_photos, location.photoCount));
        ((ToolbarActivity)activity).setToolbarTitle(location.name);

        saveLocation();
        // Brings the header back into view after the keyboard closes.
        recyclerView.scrollToPosition(0);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COVER_PHOTO && resultCode == Activity.RESULT_OK) {
            // The result must carry a MediaModel.MediaItem under "key_vault_info". Its file path
            // is shown at once and then stored as facePath.
            MediaModel.MediaItem selectAvatar = (MediaModel.MediaItem) data.getSerializableExtra("key_vault_info");
            // The picked item's file path is saved as the location's township.
            loadAvatar(selectAvatar.filePath);
            location.facePath = selectAvatar.filePath;
            saveLocation();
        }
    }

    /**
     * Unregistering the observer stops it from calling finish on an activity that is being
     * destroyed.
     */
    public void onDestroy() {
        stopBreathe();
        if (locationObserver != null) {
            activity.getContentResolver().unregisterContentObserver(locationObserver);
            locationObserver = null;
        }
    }

    private void stopBreathe() {
        // The view is dropped after stopping, so later calls and onDestroy skip it.
        if (breatheView != null && breatheView.isShown()) {
            breatheView.stop();
            breatheView = null;
        }
    }

    /**
     * The path must not be null, since new File(null) throws. The image is cropped to a square of
     * avatar_size with rounded corners, and the placeholder shows while it loads.
     */
    private void loadAvatar(String location) {
        int width = activity.getResources().getDimensionPixelSize(R.dimen.avatar_size);
        Picasso.get().load(new File(location)).resize(width, width)
                .transform(new RoundCornerTransformation(activity, activity.getResources().getDimensionPixelOffset(R.dimen.radius)))
                .placeholder(R.drawable.defaultPlaceHolder).centerCrop().into(headerImage);
    }

    /**
     * Uses the accent colour as the primary colour and 0 as the accent, with the radius growing by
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

    private void saveLocation() {
        LocationDao.updateLocationInfo(activity, location);
    }
}
