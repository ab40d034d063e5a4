/*
 * Settings screen for face lock: a switch turns the feature on or off, a grid lists registered
 * face photos, and an entry opens the beauty settings screen. Turning the switch on is intercepted
 * while the MUL_UNLOCK right is missing, and a rights prompt is shown instead. The switch state
 * and the photo count reported by FaceRegisterAdapter together decide whether the settings entry
 * is enabled. The switch alone decides whether the mask covers the grid.
 */
package com.elrolix.secret.facelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.rights.RightFactory;
import com.elrolix.secret.common.rights.RightsPrompt;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.face.FaceStore;

import java.util.ArrayList;
import java.util.List;

public class FaceLockActivity extends ToolbarActivity {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    @BindView(R.id.coverMaskTV)
    TextView mMaskTV;
    private FaceRegisterAdapter adapter;
    @BindView(R.id.faceLockItem)
    SettingItemView mFaceLockItemView;
    @BindView(R.id.faceLockSettingItem)
    SettingItemView mFaceLockSettingItemView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_lock_activity);
        setToolbarTitleRes(R.string.face_lock_tip);
        // The mask covers the grid while face lock is off. It follows the switch state read here
        // at creation and on each change after that.
        mMaskTV.setVisibility(mFaceLockItemView.isChecked() ? View.GONE : View.VISIBLE);
        mFaceLockItemView.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        mMaskTV.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                        updateSettingEnabled();
                    }
                });

        mFaceLockItemView.setCheckTouchListener(new SettingItemView.CheckInterceptor() {
            @Override
            public boolean shouldIntercept(Switch button) {
                // Only an attempt to switch on is checked. A checked switch is never intercepted,
                // while an unchecked one is intercepted until the right is granted.
                return !button.isChecked() && !RightChecker.isGranted(FaceLockActivity.this,
                        RightChecker.RightType.MUL_UNLOCK);
            }

            @Override
            public void onIntercepted(Switch button) {
                RightsPrompt rightsPrompt = RightFactory.create(FaceLockActivity.this,
                        RightChecker.RightType.MUL_UNLOCK);
                // The factory may return null for this right, and in that case no prompt is shown.
                if (rightsPrompt != null) {
                    rightsPrompt.showTip((Activity) FaceLockActivity.this, (RightChecker.RightCallback) null);
                }
            }
        });
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(this, FaceRegisterAdapter.COLUMN_COUNT,
                GridLayoutManager.VERTICAL, false);
        // The adapter starts with one photo path per stored face record, in the order the store
        // returns them.
        adapter = new FaceRegisterAdapter(this, loadFacePhotoPaths());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // updateSettingEnabled reads adapter, so it can run only after the assignment above. The
        // count listener and the final call keep the settings entry in step as photos are added or
        // removed.
        adapter.setCountListener(
                new FaceRegisterAdapter.PhotoCountListener() {
                    @Override
                    public void onCountChanged(int count) {
                        updateSettingEnabled();
                    }
                });
        updateSettingEnabled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the adapter, and super is not called.
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.faceLockSettingItem)
    public void onFaceLockSettingItemClicked(View view) {
        Intent intent = new Intent(this, BeautySettingActivity.class);
        startActivity(intent);
    }

    private void updateSettingEnabled() {
        // Needs more than one grid item and the switch on. With the switch on, a count of 1 still
        // leaves the entry disabled, while a count of 2 enables it.
        mFaceLockSettingItemView.setEnabled(adapter.getItemCount() > 1 && mFaceLockItemView.isChecked());
    }

    private List<String> loadFacePhotoPaths() {
        List<String> paths = new ArrayList<>();
        List<FaceStore.FaceRecord> faces = FaceStore.getFaces(this);
        // A null list from the store gives an empty path list.
        if (faces != null) {
            for (FaceStore.FaceRecord face : faces) {
                paths.add(face.photoPath);
            }
        }
        return paths;
    }
}
