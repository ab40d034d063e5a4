/*
 * Empty activity that takes all its callback handling from the Umeng social library's Weixin
 * callback activity.
 */
package com.elrolix.secret.calculator.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
