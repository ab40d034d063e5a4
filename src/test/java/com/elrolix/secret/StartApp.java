/*
 * A single JUnit method that works as a launcher run. It asks the package manager for this app's
 * MAIN/LAUNCHER activity, builds it through the Robolectric lifecycle, advances the main looper,
 * then measures and draws the decor view at display size into a bitmap saved as a PNG. Last, it
 * walks the view tree and prints the visible text. The one assertion fails the run only when no
 * launcher activity is found.
 */
package com.elrolix.secret;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start command (not a test of the suite): Robolectric creates the application from the
 * manifest, the activity named by the manifest's MAIN/LAUNCHER filter is launched, its window is
 * drawn to target/screen.png and the text on screen is printed.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertFalse("no MAIN/LAUNCHER activity in the manifest", found.isEmpty());
        // If several activities match, the first one is used.
        ActivityInfo info = found.get(0).activityInfo;
        // For an activity-alias, targetActivity names the real class to create; otherwise name is
        // the class itself.
        String className = info.targetActivity != null ? info.targetActivity : info.name;
        System.out.println("launcher: " + info.name);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(className);
        // The intent keeps info.name as its component, so the activity sees the launch as coming
        // through the alias when there is one.
        Intent intent = new Intent(launcher).setClassName(app, info.name);
        // setup() drives the activity through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Lets the screen settle as a user would see it a few seconds after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        View decor = activity.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // The view is measured and laid out explicitly with EXACTLY at the full display size, so
        // the drawn tree has the display's dimensions.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        // Creates the target directory if it is missing; the result of mkdirs is not checked.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out.getAbsolutePath() + " (" + width + "x" + height + ")");
        System.out.println("activity on screen: " + activity.getClass().getName());
        System.out.println("text on screen:");
        // The walk starts at full opacity, alpha 1.
        printText(decor, 1f);
    }

    private static void printText(View view, float alpha) {
        // Alpha is multiplied down the tree: a parent at 0.5 over a child at 0.5 gives 0.25, and a
        // view is pruned at 0.
        float shown = alpha * view.getAlpha();
        // The view and its whole subtree are skipped when it is not VISIBLE, is fully transparent,
        // or has no part on screen, so text under a GONE parent is never printed.
        if (view.getVisibility() != View.VISIBLE || shown <= 0f || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text that is empty or only whitespace is skipped.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth first in child order, so the printed lines follow the
            // drawing order of the tree.
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i), shown);
            }
        }
    }
}
