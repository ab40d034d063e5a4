/*
 * Four activity lifecycle hooks, each handed a Context, for an implementer to react to.
 */
package com.draviria.tracker.face;

import android.content.Context;

public interface ActivityChangeCallback {
	// activity 的生命周期接口

	void onCreate(Context context);

	void onDestory(Context context);

	void onPause(Context context);

	void onResume(Context context);

}
