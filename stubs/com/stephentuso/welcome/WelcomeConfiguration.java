// Stand-in for com.stephentuso:welcome (WelcomeConfiguration and its Builder), which Maven Central
// does not serve at the version the app was written for. Only the options the app sets.
package com.stephentuso.welcome;

import android.content.Context;
import android.support.annotation.AnimRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder collects pages and options (skip on by default, swipe-to-dismiss off, exit animation 0
 * for none); build copies the page list, so later page calls on the builder miss built
 * configurations.
 */
public class WelcomeConfiguration {

    private final List<WelcomePage> pages;
    private final boolean canSkip;
    private final boolean swipeToDismiss;
    private final int exitAnimation;

    private WelcomeConfiguration(Builder builder) {
        this.pages = new ArrayList<>(builder.pages);
        this.canSkip = builder.canSkip;
        this.swipeToDismiss = builder.swipeToDismiss;
        this.exitAnimation = builder.exitAnimation;
    }

    public List<WelcomePage> getPages() {
        return pages;
    }

    public int pageCount() {
        return pages.size();
    }

    public boolean getCanSkip() {
        return canSkip;
    }

    public boolean getSwipeToDismiss() {
        return swipeToDismiss;
    }

    public int getExitAnimation() {
        return exitAnimation;
    }

    public static class Builder {
        private final Context context;
        private final List<WelcomePage> pages = new ArrayList<>();
        private boolean canSkip = true;
        private boolean swipeToDismiss = false;
        private int exitAnimation = 0;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder page(WelcomePage page) {
            pages.add(page);
            return this;
        }

        public Builder canSkip(boolean canSkip) {
            this.canSkip = canSkip;
            return this;
        }

        public Builder swipeToDismiss(boolean swipeToDismiss) {
            this.swipeToDismiss = swipeToDismiss;
            return this;
        }

        public Builder exitAnimation(@AnimRes int exitAnimation) {
            this.exitAnimation = exitAnimation;
            return this;
        }

        public WelcomeConfiguration build() {
            return new WelcomeConfiguration(this);
        }
    }
}
