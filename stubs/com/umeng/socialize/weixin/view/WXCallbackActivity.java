// Stand-in for the Umeng social SDK (com.umeng.socialize, not served): the screen WeChat returns
// to after a sign-in or share. With no WeChat SDK behind it, it only closes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
