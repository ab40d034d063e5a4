/*
 * Lets the user crop an image inside ClipViewLayout and writes the clipped bitmap as a JPEG. The
 * image path arrives in the KEY_CROP_IMG_PATH extra, and the output path arrives in the
 * KEY_HEADER_FILE_PATH extra. Any toolbar menu item triggers the save. On success the caller gets
 * RESULT_OK with the same output path; a missing path or a write error only finishes the screen,
 * with no result set here.
 */
package com.elrolix.secret.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.widget.ClipViewLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropActivity extends ToolbarActivity {

    /**
     * Intent extra keys that callers use to pass the input and output paths; the output key is
     * also used to return the path.
     */
    public static final String KEY_CROP_IMG_PATH = "key_crop_img_path";
    public static final String KEY_HEADER_FILE_PATH = "key_header_file_path";

    @BindView(R.id.clipViewLayout) ClipViewLayout mClipViewLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        setToolbarTitle(getString(R.string.edit_photo));

        Intent intent = getIntent();
        String imagePath = intent.getStringExtra(KEY_CROP_IMG_PATH);
        // The path is handed to the layout as received, even when the extra is absent.
        mClipViewLayout.setImageSrc(imagePath);

        getToolbar().setNavigationIcon(R.drawable.ic_close_white_24dp);
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
        getWindow().setNavigationBarColor(getResources().getColor(android.R.color.black));
        getToolbar().setBackgroundColor(getResources().getColor(android.R.color.black));
    }

    private void saveAvatar() {
        Intent intent = getIntent();
        String headerFilePath = intent.getStringExtra(KEY_HEADER_FILE_PATH);
        // With an absent or empty output path nothing is written, and the screen simply closes.
        if (TextUtils.isEmpty(headerFilePath)) {
            finish();
            return;
        }
        OutputStream outputStream = null;
        try {
            File file = new File(headerFilePath);
            // Creates any missing parent directories so the stream can open the file; the result
            // of mkdirs is not checked, so a failure shows up as an IOException when the stream
            // opens.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            outputStream = new FileOutputStream(file);

            Bitmap bitmap = mClipViewLayout.getClippedBitmap();
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            Intent backIntent = new Intent();
            backIntent.putExtra(KEY_HEADER_FILE_PATH, headerFilePath);
            setResult(RESULT_OK, backIntent);
            finish();
            // This return runs after the finally block has closed the stream, and it skips the
            // final finish below.
            return;
        } catch (IOException e) {
            // After logging, control reaches the final finish with no result set.
            Logger.error2("Error saving your avatar", e);
        } finally {
            if (outputStream != null) {
                try {
                    // A close error is ignored because the result has already been decided by this
                    // point.
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item saves, whichever one was tapped.
        saveAvatar();
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
