// Stand-in for BGASwipeBackHelper of the swipe-back library cn.bingoogolapple:bga-swipebacklayout,
// which Maven Central does not serve. It keeps the settings the app makes and closes the activity
// on swipeBackward; there is no edge-drag gesture, so the page never slides by itself.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;

public class BGASwipeBackHelper {

    /**
     * Callbacks of the swipe-back layout.
     */
    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private final Activity activity;
    private final Delegate delegate;
    private boolean swipeBackEnable = true;
    private boolean onlyTrackingLeftEdge = true;
    private boolean weChatStyle = true;
    private int shadowResId;
    private boolean needShowShadow = true;
    private boolean shadowAlphaGradient = true;
    private float swipeBackThreshold = 0.3f;
    private boolean navigationBarOverlap;

    /** Open activities, oldest first; kept by init (added for the app's SwipeBackInit). */
    private static final java.util.List<Activity> ACTIVITY_STACK = new java.util.ArrayList<>();
    private static java.util.List<Class<? extends android.view.View>> problemViewClasses;

    /**
     * Tracks the open activities (the page under the swiped one) and remembers view classes that
     * must not take part in the swipe.
     */
    public static void init(android.app.Application application,
                            java.util.List<Class<? extends android.view.View>> problemViewClassList) {
        problemViewClasses = problemViewClassList;
        application.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, android.os.Bundle savedInstanceState) {
                ACTIVITY_STACK.add(a);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                ACTIVITY_STACK.remove(a);
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle outState) {
            }
        });
    }

    /** The activity shown under the given one while it is swiped, or null. */
    public static Activity getPenultimateActivity(Activity current) {
        int index = ACTIVITY_STACK.indexOf(current);
        return index > 0 ? ACTIVITY_STACK.get(index - 1) : null;
    }

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public BGASwipeBackHelper setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        return this;
    }

    public BGASwipeBackHelper setIsOnlyTrackingLeftEdge(boolean onlyTrackingLeftEdge) {
        this.onlyTrackingLeftEdge = onlyTrackingLeftEdge;
        return this;
    }

    public BGASwipeBackHelper setIsWeChatStyle(boolean weChatStyle) {
        this.weChatStyle = weChatStyle;
        return this;
    }

    public BGASwipeBackHelper setShadowResId(int shadowResId) {
        this.shadowResId = shadowResId;
        return this;
    }

    public BGASwipeBackHelper setIsNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
        return this;
    }

    public BGASwipeBackHelper setIsShadowAlphaGradient(boolean shadowAlphaGradient) {
        this.shadowAlphaGradient = shadowAlphaGradient;
        return this;
    }

    public BGASwipeBackHelper setSwipeBackThreshold(float threshold) {
        this.swipeBackThreshold = threshold;
        return this;
    }

    public BGASwipeBackHelper setIsNavigationBarOverlap(boolean overlap) {
        this.navigationBarOverlap = overlap;
        return this;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable && delegate.isSupportSwipeBack();
    }

    /**
     * Closes the activity, as the library does once a swipe has passed the threshold.
     */
    public void swipeBackward() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
