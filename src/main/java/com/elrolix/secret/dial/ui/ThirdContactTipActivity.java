package com.elrolix.secret.dial.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;

/**
 * Tells how to let WeChat or QQ (extra "packageName") add its entries to the phone's contacts,
 * and opens that app.
 */
public class ThirdContactTipActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_contact_tip_activity);
        final String packageName = getIntent().getStringExtra("packageName");
        boolean qq = "com.tencent.mobileqq".equals(packageName);
        setToolbarTitleRes(qq ? R.string.action_init_qq : R.string.action_init_wx);
        ((TextView) findViewById(R.id.tipTV)).setText(qq ? R.string.third_contact_tip_qq : R.string.third_contact_tip_wx);
        findViewById(R.id.openAppBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = packageName == null ? null : getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
