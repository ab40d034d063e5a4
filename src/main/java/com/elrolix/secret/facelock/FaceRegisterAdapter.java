/*
 * Shows registered face photos in a RecyclerView grid and adds one extra "add" cell after them. It
 * also handles registering and deleting faces. getItemCount reports one slot past the path list,
 * so the last position shows the add button and every earlier position shows a photo with a delete
 * button. Tapping add starts RegisterFaceActivity for a result; the host must forward its
 * onActivityResult here, which appends the returned path and runs face detection in the background
 * to store a feature record. Deleting removes the path from the list, the photo file and the
 * stored face record, and each list change reports the new count to the optional listener.
 */
package com.elrolix.secret.facelock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.face.FaceStore;
import com.elrolix.secret.facedetect.image.FaceEngine;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceRegisterAdapter extends RecyclerView.Adapter {

    /**
     * Number of grid columns; both the cell size and the photo decode size divide the screen width
     * by it.
     */
    public static final int COLUMN_COUNT = 3;

    /**
     * Request code that onActivityResult uses to recognise the registration result.
     */
    private static final int REQUEST_REGISTER_FACE = 100;

    /**
     * Cast to Activity in startRegisterFace, so it must be the hosting activity.
     */
    private Context context;

    /**
     * Paths of registered photos; may be null until the first addFace, and getItemCount treats
     * null as empty.
     */
    private List<String> facePaths;

    class FaceViewHolder extends RecyclerView.ViewHolder {
        public ImageView addButton;
        public ImageView deleteButton;
        public ViewGroup faceContainer;
        public ImageView faceImage;

        public FaceViewHolder(View view) {
            super(view);
            addButton = (ImageView)view.findViewById(R.id.addFaceIV);
            faceImage = (ImageView)view.findViewById(R.id.faceIV);
            deleteButton = (ImageView)view.findViewById(R.id.deleteIV);
            faceContainer = (ViewGroup)view.findViewById(R.id.faceVG);
            // Only the add button and the photo are squared; the container keeps its inflated
            // size.
            resizeToSquare(addButton);
            resizeToSquare(faceImage);
        }

        /**
         * Makes the view a square that fills one column: the screen width minus two margins on
         * each side, divided by COLUMN_COUNT. For example, a 1080 px screen with a 30 px margin
         * gives (1080 - 60 - 60) / 3 = 320 px per side.
         */
        private void resizeToSquare(View view) {
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.face_recyclerView_margin);
            int wh = (AppHelper.getScreenWidth(context) -
                    padding * 2 - padding * 2) / COLUMN_COUNT;

            // The inflated view already has layout params from its parent, so they are edited in
            // place instead of being replaced.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = wh;
            params.height = wh;
            view.setLayoutParams(params);
        }
    }

    public FaceRegisterAdapter(Context context, List<String> faces) {
        this.context = context;
        this.facePaths = faces;
    }

    /**
     * Creates the list on first use, so a null list from the constructor is allowed. The whole
     * data set is refreshed because the add cell's position moves too.
     */
    public void addFace(String facePath) {
        if (facePaths == null) {
            facePaths = new ArrayList<>();
        }
        this.facePaths.add(facePath);
        notifyDataSetChanged();

        if (countListener != null) {
            countListener.onCountChanged(facePaths.size());
        }
    }

    /**
     * The index must fall within the list; the add cell never calls this because it gets no delete
     * listener.
     */
    public void removeFace(int index) {
        this.facePaths.remove(index);
        notifyDataSetChanged();

        if (countListener != null) {
            countListener.onCountChanged(facePaths.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFaceViewHolder(parent, viewType);
    }

    @NonNull
    public FaceViewHolder createFaceViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new FaceViewHolder(layoutInflater.inflate(R.layout.fl_face_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindFace((FaceViewHolder)holder, position);
    }

    /**
     * The last position is the add cell: only addButton is visible and no photo is loaded. Every
     * earlier position hides addButton, loads facePaths.get(position) into faceImage and wires
     * deleteButton. With two paths the count is 3, so positions 0 and 1 show photos and position 2
     * shows add.
     */
    public void bindFace(@NonNull final FaceViewHolder holder, final int position) {
        holder.addButton.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
        holder.faceContainer.setVisibility(
                position != getItemCount() - 1 ? View.VISIBLE : View.GONE);

        if (position == getItemCount() - 1) {
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRegisterFace();
                }
            });
            // Returning here keeps the add cell from getting a delete listener, since its position
            // has no path.
            return;
        } else if (position < getItemCount() - 1){

            int screenWidth = AppHelper.getScreenWidth(context);
            // Decoded at one column of screen width in RGB_565 to keep bitmaps small; centerCrop
            // fills the square without stretching.
            Picasso.get().load(new File(facePaths.get(position)))
                    .placeholder(R.drawable.defaultPlaceHolder)
                    .config(Bitmap.Config.RGB_565)
                    .resize(screenWidth / COLUMN_COUNT, screenWidth / COLUMN_COUNT)
                    .centerCrop()
                    .into(holder.faceImage);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read before removeFace because the list entry is gone afterwards.
                String facePath = facePaths.get(position);

                removeFace(position);

                // delete disk photo.
                deleteFile(new File(facePath));

                // delete face record.
                FaceStore.removeFace(context, facePath);

            }
        });
    }

    /**
     * Null or missing files are skipped; the delete itself is handed to SafeExecutor as a
     * Runnable.
     */
    private void deleteFile(File photo) {
        if (photo == null || !photo.exists()) {
            return;
        }
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                photo.delete();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always at least one, for the add cell: null or empty gives 1, otherwise size + 1.
        return facePaths == null || facePaths.size() == 0 ? 1 : facePaths.size() + 1;
    }

    /**
     * The host must call this with its activity results. Anything other than RESULT_OK is ignored,
     * and only REQUEST_REGISTER_FACE is handled. An empty returned path logs a registration-failed
     * event instead of adding anything.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_REGISTER_FACE: {
                String photoPath = data.getStringExtra(RegisterFaceActivity.EXTRA_FACE_PATH);
                if (!TextUtils.isEmpty(photoPath)) {
                    // The path joins the grid before detection runs, so a photo can appear even if
                    // detection later finds no face.
                    addFace(photoPath);
                    detectFaceAndSave(photoPath);
                } else {
                    EventLogger.logEvent(
                            context.getString(R.string.flurry_error_face_100_register_failed));
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void startRegisterFace() {
        // RegisterFaceActivity is started only from onAllPermissionsGranted, after the camera
        // permission is granted.
        PermissionUtils.requestPermissions(((Activity)context), new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                Intent intent = new Intent(context, RegisterFaceActivity.class);
                ((Activity)context).startActivityForResult(intent, REQUEST_REGISTER_FACE);
            }
        }, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Runs through SafeExecutor. When no face is found, it logs a warning and an analytics event
     * and stores nothing. Otherwise it saves only the first detected face's feature, together with
     * the photo path.
     */
    private void detectFaceAndSave(final String photoPath) {

        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<FaceEngine.FaceInfo> faces = FaceEngine.detectFacesInFile(context, new File(photoPath));
                if (faces == null || faces.size() == 0) {
                    Logger.warn("can't detected face");
                    EventLogger.logEvent(context.getString(R.string.flurry_error_face_102_register_detected_failed));
                    return;
                }

                FaceStore.FaceRecord record = new FaceStore.FaceRecord();
                record.photoPath = photoPath;
                record.feature = faces.get(0).feature;
                FaceStore.saveFace(context, record);

                Logger.debug("register face success");
            }
        });

    }

    /**
     * Optional; while null, count changes are not reported.
     */
    private PhotoCountListener countListener;

    /**
     * Receives the number of registered photos, not counting the add cell.
     */
    public interface PhotoCountListener {
        public void onCountChanged(int count);
    }

    public void setCountListener(PhotoCountListener l) {
        this.countListener = l;
    }
}
