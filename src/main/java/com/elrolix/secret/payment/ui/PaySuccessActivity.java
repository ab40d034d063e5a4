/*
 * Shows the result screen after a payment: a success state plus the paid amount. The amount comes
 * from the launching Intent, and the back button closes the activity.
 */
package com.elrolix.secret.payment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.widget.ResultView;

public class PaySuccessActivity extends ToolbarActivity {

    @BindView(R.id.result_view) ResultView mResultView;
    @BindView(R.id.payAmountTV) TextView mPayAmountTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_success_activity);
        setToolbarTitle(getString(R.string.pay_success_title));
        mResultView.setState(ResultView.LoadState.LOAD_SUCCESS);
        // The caller must put the amount as a String extra under "pay_amount"; it is inserted into
        // the pay_amount text as is, without formatting.
        String amount = getIntent().getStringExtra("pay_amount");
        mPayAmountTV.setText(getString(R.string.pay_amount, amount));
    }

    @OnClick(2131492896) public void onBackBtnClicked(View view) {
        // Closing only finishes this screen and returns to whatever activity launched it.
        finish();
    }

}
