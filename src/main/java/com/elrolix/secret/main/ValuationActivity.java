/*
 * Runs a two-step prompt asking whether the user likes the app. On the rating step, the first
 * button opens the app store listing and the second switches to a feedback step, swapping the
 * visible group and relabeling both buttons. On the feedback step, the first button shows the
 * feedback screen and the second just closes. The isRatingStep flag is the only state linking the
 * two click handlers.
 */
package com.elrolix.secret.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ValuationActivity extends ToolbarActivity {

    @BindView(R.id.gif_view)
    GifImageView mGifImageView;
    @BindView(R.id.tipTV)
    TextView mTipTV;
    @BindView(R.id.firstBtn)
    TextView mFirstBtn;
    @BindView(R.id.secondBtn)
    TextView mSecondBtn;
    @BindView(R.id.feedbackVG)
    ViewGroup mFeedbackVG;
    @BindView(R.id.rateVG)
    ViewGroup mRateVG;


    /**
     * Starts true and only showFeedbackStep sets it false, so the steps run rating then feedback
     * and never go back.
     */
    private boolean isRatingStep = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valuation_activity);

        setToolbarTitleRes(R.string.feature_name_rate);
        getToolbar().setBackgroundColor((getResources().getColor(android.R.color.transparent)));
        getWindow().setBackgroundDrawableResource(R.color.colorPrimary);

        try {
            GifDrawable gifDrawable = new GifDrawable(getAssets().open("stars.gif"));
            mGifImageView.setImageDrawable(gifDrawable);
        } catch (IOException ex) {
            Logger.error("load gif error", ex);
        }

        // The app name is filled into the format string, so the question names the app.
        mTipTV.setText(getString(R.string.do_you_like, AppHelper.getAppName(this)));
    }

    @OnClick(R.id.firstBtn)
    public void onFirstBtnClicked(View view) {
        if (isRatingStep) {
            openStoreRating();
        } else {
            ServiceRegistry.getFeedback().show();
        }
        // Runs on both steps, so the first button always closes the screen after its action.
        finish();
    }

    @OnClick(R.id.secondBtn)
    public void onSecondBtnClicked(View view) {
        if (isRatingStep) {
            showFeedbackStep();
        } else {
            finish();
        }
    }

    private void openStoreRating() {
        AppHelper.openMarket(this);
    }

    private void showFeedbackStep() {
        isRatingStep = false;
        mFeedbackVG.setVisibility(View.VISIBLE);
        mRateVG.setVisibility(View.GONE);

        mFirstBtn.setText(R.string.feedback_btn_text1);
        mSecondBtn.setText(R.string.feedback_btn_text2);
    }


}
