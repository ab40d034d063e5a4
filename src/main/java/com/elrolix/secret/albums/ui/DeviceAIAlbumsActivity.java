/*
 * Lists on-device AI albums loaded through AlbumDao, using the shared album screen logic of its
 * parent class. Changes to hidden albums are announced with a local broadcast. One second after
 * creation, a guide explaining drag-to-reorder is shown once, and the preference flag is cleared
 * as soon as it appears.
 */
package com.elrolix.secret.albums.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.BreatheView;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.List;

public class DeviceAIAlbumsActivity extends InternalAIAlbumsActivity {

    @BindView(R.string.button_ok)
    ViewStub mGuideViewStub;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide is posted 1000 ms after onCreate on a Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread when the delay ends.
                setUpRecyclerView();
            }
        }, 1000);
    }

    @Override
    protected List<MediaModel.Album> loadAlbums() {
        return AlbumDao.getDeviceAiAlbums(this);
    }

    @Override
    protected void sendHiddenChangedBroadcast() {
        Intent intent = new Intent();
        // Receivers must register for this exact action through LocalBroadcastManager to hear it.
        intent.setAction("com.elrolix.secret.action.device.album.hidden.changed");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setUpRecyclerView() {
        // albumAdapter comes from the parent class, and the guide is skipped while it is null.
        if (albumAdapter == null) {
            return;
        }
        if (Preferences.getBoolean("key_show_drag_order_guide", true)) {
            // Making the ViewStub visible inflates its layout, and only after that can
            // guideRootView and breatheView be found by id.
            mGuideViewStub.setVisibility(View.VISIBLE);
            View guideView = findViewById(R.id.guideRootView);
            guideView.setAlpha(0);
            guideView.animate().setDuration(800).alpha(1).start();
            BreatheView breatheView = (BreatheView) findViewById(R.id.breatheView);
            // The radius delta is half the dimension in pixels. For example, 40 px gives 20.
            breatheView.setInterval(2000).setInnerRadius(5)
                    .setRadiusDelta((int) (getResources().getDimensionPixelOffset(R.dimen.guide_drag_order_breathe_max_width) * 0.5))
                    .setPrimaryColor(getResources().getColor(R.color.colorAccent))
                    .setAccentColor(0)
                    .start();
            findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After inflation, visibility set on the stub is applied to the inflated guide
                    // view, which hides it.
                    mGuideViewStub.setVisibility(View.GONE);
                }
            });
            // Written when the guide is shown, not when it is confirmed, so leaving the screen
            // early still means the guide does not show again.
            Preferences.putBoolean("key_show_drag_order_guide", false);
        }
    }
}
