/*
 * Reads and writes the plugin's key-lock settings through AppConfigStore under keys that begin
 * with wx_key_. Each setter wraps its single write in a Runnable handed to SafeExecutor. getConfig
 * reads all five keys into a new KeyConfig and supplies a default for each key that was never
 * written. The enable flag is stored inverted on write and negated again on read, so callers
 * always see the plain value.
 */
package com.elrolix.secret.app.hidden.plugin.wechat;

import android.content.Context;

import com.elrolix.secret.app.hidden.data.AppConfigStore;
import com.elrolix.secret.base.util.SafeExecutor;

public class WeChatKeySettings {

	/**
	 * Private constructor, since every member is static.
	 */
	private WeChatKeySettings() {
	}

	// The stored flag is the inverse of the given value
	public static void setEnabled(final Context context, final boolean enabled) {
		SafeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				AppConfigStore.putValue(context, "wx_key_enable", !enabled);
			}
		});
	}


	/**
	 * Stores the code exactly as given, with no format check; getConfig falls back to DEFAULT_CODE
	 * only when no code is stored.
	 */
	public static void setCode(final Context context, final String code) {
		SafeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				AppConfigStore.putValue(context, "wx_key_code", code);
			}
		});
	}

	/**
	 * Written under wx_key_vibrator and read back as KeyConfig.shake, which defaults to true.
	 */
	public static void setVibratorEnabled(final Context context, final boolean bool) {
		SafeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				AppConfigStore.putValue(context, "wx_key_vibrator", bool);
			}
		});
	}

	/**
	 * Read back as KeyConfig.screenOff, which defaults to true when nothing is stored.
	 */
	public static void setScreenOffEnabled(final Context context, final boolean bool) {
		SafeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				AppConfigStore.putValue(context, "wx_key_screenOff", bool);
			}
		});
	}

	/**
	 * Read back as KeyConfig.background, the only flag that defaults to false.
	 */
	public static void setBackgroundEnabled(final Context context, final boolean bool) {
		SafeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				AppConfigStore.putValue(context, "wx_key_background", bool);
			}
		});
	}


	/**
	 * Code returned by getConfig while wx_key_code has no stored value.
	 */
	private static final String DEFAULT_CODE = "7758";

	public static KeyConfig getConfig(Context context) {
		KeyConfig keyConfig = new KeyConfig();
		keyConfig.code = AppConfigStore.getString(context, "wx_key_code", DEFAULT_CODE);
		// The stored flag is inverted, so negate it on read. With nothing stored, enabled is false.
		keyConfig.enabled = !AppConfigStore.getBoolean(context, "wx_key_enable", true);
		// Unlike the enable flag, the other three flags are stored and read as they are.
		keyConfig.background = AppConfigStore.getBoolean(context, "wx_key_background", false);
		keyConfig.shake = AppConfigStore.getBoolean(context, "wx_key_vibrator", true);
		keyConfig.screenOff = AppConfigStore.getBoolean(context, "wx_key_screenOff", true);
		return keyConfig;
	}

	/**
	 * Plain holder filled by getConfig. getConfig sets all five fields, so the field initializers
	 * matter only for instances built elsewhere.
	 */
	public static class KeyConfig {
		public boolean enabled = true;
		public String code;
		public boolean shake = true;
		public boolean screenOff = true;
		public boolean background = false;

		@Override
		public String toString() {
			// The text includes the code and three flags but not enabled.
			return "code:" + code + ",isShake:" + shake + ",isScreenOff:" + screenOff + ",isBackground:" + background;
		}
	}


}
