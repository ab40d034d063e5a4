/*
 * Robolectric tests for the beauty settings screen. Each test writes filter or sticker config JSON
 * into the face model directory and builds BeautySettingActivity. It then idles the main looper
 * until the screen's RecyclerViews reach the expected counts. The first test drives rows through
 * tap and checks what the shutter saves to BeautyPreferences. The second opens the sticker panel
 * with an empty sticker file. The @Before step clears the static config caches, so each test reads
 * the files it wrote.
 */
package com.elrolix.secret.facelock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.calculator.files.AppFileHelper;
import com.elrolix.secret.facedetect.ui.beauty.BeautyPreferences;
import com.elrolix.secret.facedetect.ui.beauty.FilterConfigLoader;
import com.elrolix.secret.facedetect.ui.beauty.StickerConfigStore;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class BeautySettingTest {

    /**
     * FileWriter without append replaces any earlier file content. The try-with-resources block
     * closes the writer, so the text is flushed before the activity reads it.
     */
    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /** Binds the row at the position and taps its clickable root. */
    private static void tap(View screen, int listId, int position, int rootId) {
        RecyclerView list = screen.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound directly from the adapter, so the row need not be laid
        // out on screen. The click reaches whatever listener bindViewHolder attached, so the
        // position must be below getItemCount.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(rootId).performClick();
    }

    @Before
    public void forgetCachedConfigs() {
        // Filters and stickers are cached in static lists, which the tests of this class share.
        ReflectionHelpers.setStaticField(FilterConfigLoader.class, "filters", null);
        ReflectionHelpers.setStaticField(StickerConfigStore.class, "stickers", null);
    }

    @Test
    public void chosenFilterAndStickerAreSaved() throws Exception {
        // Robolectric does not create the manifest's providers; Picasso's gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        File modelDir = AppFileHelper.getFaceModelDir();
        // The list is expected to hold 3 rows for these 2 entries, and tapping position 2 saves
        // "cool". So the JSON entries sit after one extra row, with "warm" at 1 and "cool" at 2.
        write(new File(modelDir, "filters.json"), "{\"filters\":[{\"name\":\"warm\",\"dir\":\"warm\",\"category\":\"0\"},"
                + "{\"name\":\"cool\",\"dir\":\"cool\",\"category\":\"0\"}]}");
        // An installed sticker needs no download.
        write(new File(modelDir, "stickers.json"), "{\"stickers\":[{\"name\":\"cat\",\"dir\":\"cat\",\"thumb\":\"cat.png\",\"downloaded\":true}]}");

        BeautySettingActivity activity = Robolectric.buildActivity(BeautySettingActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        RecyclerView filters = screen.findViewById(R.id.filter_listView);
        RecyclerView stickers = screen.findViewById(R.id.sticker_listView);
        // Loading is asynchronous. Each round sleeps 20 ms and idles the main looper, for at most
        // 1000 rounds (about 20 s), until the filters reach 3 rows and the stickers reach 2. A
        // timeout shows up as a count mismatch in the asserts below.
        for (int i = 0; i < 1000 && (filters.getAdapter().getItemCount() < 3 || stickers.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, filters.getAdapter().getItemCount());
        assertEquals(2, stickers.getAdapter().getItemCount());

        tap(screen, R.id.filter_listView, 2, R.id.filterRoot);
        // As with filters, the single sticker entry follows one extra row, so position 1 is "cat".
        tap(screen, R.id.sticker_listView, 1, R.id.rootItem);
        // The choices are only asserted after the shutter click, which is what writes them to
        // BeautyPreferences.
        screen.findViewById(R.id.btn_camera_shutter).performClick();

        assertEquals("cool", BeautyPreferences.getFilterName(activity));
        assertEquals("cat", BeautyPreferences.getStickerName(activity));
    }

    @Test
    public void stickerPanelOpensWithNoStoredStickers() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Even with no stored stickers, one row is expected below.
        write(new File(AppFileHelper.getFaceModelDir(), "stickers.json"), "{\"stickers\":[]}");

        BeautySettingActivity activity = Robolectric.buildActivity(BeautySettingActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        RecyclerView stickers = screen.findViewById(R.id.sticker_listView);
        screen.findViewById(R.id.btn_camera_sticker).performClick();
        // Idling lays the opened panel out, and RecyclerView reports a scroll after that layout.
        for (int i = 0; i < 1000 && (stickers.getAdapter().getItemCount() < 1 || stickers.getChildCount() < 1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, stickers.getAdapter().getItemCount());
        // A child count of 1 shows the row was actually laid out, not just counted by the adapter.
        assertEquals(1, stickers.getChildCount());
    }
}
