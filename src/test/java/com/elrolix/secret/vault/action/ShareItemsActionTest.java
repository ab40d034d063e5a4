package com.elrolix.secret.vault.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.TestImports;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareItemsActionTest {

    /**
     * Context for the imports and launcher of the share intent.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        VaultTestSupport.setUpProvider();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A text editor that takes shared text files only.
        ComponentName editor = new ComponentName("org.example.editor", "org.example.editor.ShareActivity");
        // The activity must be known to the package manager before an intent filter can be
        // attached to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(editor);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/*");
        // With this filter, the editor is the only installed app that can receive the share.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(editor, filter);
    }

    @Test
    public void documentIsSharedAsAFileProviderUriOfAnyType() throws Exception {
        // Type 1 creates a document folder, so the imported text file is handled as a document
        // rather than a photo.
        MediaModel.Album folder = VaultTestSupport.createAlbum(activity, "Papers", 1);
        // Two bytes of plain text; the .txt name is what marks the file as a document.
        File notes = VaultTestSupport.write(new File(Environment.getExternalStorageDirectory(), "Download"),
                "notes.txt", new byte[]{'h', 'i'});
        MediaModel.MediaItem document = TestImports.importInto(activity, folder,
                Collections.singletonList(notes.getPath())).get(0);

        // null is passed as the listener because only the started intent is checked.
        new ShareItemsAction(activity, document).share(null);
        // The targets list is in the latest dialog, which share() opened; it is laid out so that
        // its rows exist.
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 1080, 1920);
        // The editor is offered only when the type is not a video one.
        targets.getChildAt(0).findViewById(R.id.rootView).performClick();

        // The click on the target row is what started this intent.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("*/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI from the app's FileProvider rather than as a path on
        // storage.
        assertEquals("com.elrolix.secret.fileprovider", stream.getAuthority());
    }
}
