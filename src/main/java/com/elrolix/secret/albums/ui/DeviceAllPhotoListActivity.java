/*
 * Lists device media items, up to the given limit, from MediaFileQuery.queryMedia. One second
 * after creation it may show a one-time drag guide, but only when the list has more than 12 items
 * and the guide has not been shown before.
 */
package com.elrolix.secret.albums.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.BreatheView;
import com.elrolix.secret.vault.data.MediaFileQuery;
import com.elrolix.secret.vault.data.MediaModel;

import java.util.List;

public class DeviceAllPhotoListActivity extends BaseDevicePhotoListActivity {
    @BindView(R.string.button_ok)
    ViewStub mGuideViewStub;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide check runs 1000 ms after onCreate, on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initRecyclerView();
            }
        }, 1000);
    }

    @Override
    protected List<MediaModel.MediaItem> loadItems(int limit) {
        return MediaFileQuery.queryMedia(this, limit);
    }

    private void initRecyclerView() {
        // adapter comes from the parent class, and the guide is skipped while it is null.
        if (adapter == null) {
            return;
        }
        // A count of 13 shows the guide, while 12 or fewer skips it and leaves the flag unchanged,
        // so the guide can still appear on a later visit.
        if (adapter.getItemCount() > 12 && Preferences.getBoolean("key_show_drag_guide", true)) {
            // Setting the ViewStub visible inflates the guide layout so the views below can be
            // found.
            mGuideViewStub.setVisibility(View.VISIBLE);
            View guideView = findViewById(R.id.guideRootView);
            guideView.setAlpha(0);
            guideView.animate().setDuration(800).alpha(1).start();
            BreatheView breatheView = (BreatheView) findViewById(R.id.breatheView);
            // The radius delta is 45% of the dimension in pixels. For example, 40 px gives 18.
            breatheView.setInterval(2000).setInnerRadius(5)
                    .setRadiusDelta((int) (getResources().getDimensionPixelOffset(R.dimen.guide_drag_breathe_max_width) * 0.45))
                    .setPrimaryColor(getResources().getColor(R.color.colorAccent))
                    .setAccentColor(0)
                    .start();
            findViewById(R.id.confirmTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After inflation, visibility set on the stub goes to the inflated guide view.
                    mGuideViewStub.setVisibility(View.GONE);
                }
            });
            // Cleared as soon as the guide shows, whether or not it is confirmed.
            Preferences.putBoolean("key_show_drag_guide", false);
        }
    }
}
