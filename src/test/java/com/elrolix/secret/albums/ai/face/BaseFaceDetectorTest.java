/*
 * Subclasses BaseFaceDetector with a photo source that records each checkId it is asked for, then
 * runs two scans so the second request shows where the first stopped.
 */
package com.elrolix.secret.albums.ai.face;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elrolix.secret.albums.ai.SourceType;
import com.elrolix.secret.vault.data.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A scan handles at most 201 photos; the photos past the cap must come in the next scan even when
 * the newest photos have the lowest ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFaceDetectorTest {

    @Test
    public void photosPastTheCapComeNextTime() {
        // The checkId of each getPhotosAfter call, in call order.
        final List<Long> asked = new ArrayList<>();
        BaseFaceDetector detector = new BaseFaceDetector(RuntimeEnvironment.getApplication()) {
            @Override
            protected SourceType getSourceType() {
                return SourceType.SOURCE_DEVICE;
            }

            @Override
            protected List<MediaModel.MediaItem> getPhotosAfter(long checkId) {
                asked.add(checkId);
                List<MediaModel.MediaItem> photos = new ArrayList<>();
                // Returns ids checkId+1 through 205, so the first scan is offered 205 photos, more
                // than one pass takes.
                for (long id = checkId + 1; id <= 205; id++) {
                    MediaModel.MediaItem item = new MediaModel.MediaItem();
                    item.mediaId = id;
                    item.filePath = "/missing/" + id + ".jpg";
                    // id 1 is the newest photo
                    item.dateTaken = 1_000_000L - id;
                    photos.add(item);
                }
                return photos;
            }

            // Does nothing, keeping the scans to the photo list given here.
            @Override
            public void removeDeletedFaces() {
            }
        };

        // The paths point to no files; only the checkId each scan asks for is checked.
        detector.detectNewFaces();
        detector.detectNewFaces();

        assertEquals(Long.valueOf(0), asked.get(0));
        // The next scan must start after the highest id of the 201 handled, not after id 1, the
        // newest photo by date; otherwise ids 202 to 205 would never come.
        assertEquals(Long.valueOf(201), asked.get(1));
    }
}
