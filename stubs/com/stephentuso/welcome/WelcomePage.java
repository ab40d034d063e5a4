// Stand-in for com.stephentuso:welcome (WelcomePage), which Maven Central does not serve at the
// version the app was written for. Only the members the app calls, with the same behaviour.
package com.stephentuso.welcome;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the welcome screen.
 */
public abstract class WelcomePage<T extends WelcomePage> {

    private int backgroundColorResId = android.R.color.white;

    @SuppressWarnings("unchecked")
    public T background(@ColorRes int colorResId) {
        this.backgroundColorResId = colorResId;
        return (T) this;
    }

    public int getBackgroundColorResId() {
        return backgroundColorResId;
    }

    /**
     * Builds the page's view; the pager adds it.
     */
    public abstract View createView(Context context, ViewGroup container);
}
