/*
 * Tests FileTypeDetector against real files in the app's cache directory. One-byte files named
 * a.JPG and b.mp4 are classified by their extension alone, with the uppercase extension still
 * counted as an image and mp4 mapped to MediaType.MP4. A file without an extension is classified
 * as an image from its leading header bytes.
 */
package com.elrolix.secret.common.filetype;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTypeDetectorTest {

    private File newFile(String name, byte[] content) throws Exception {
        // Files go in the cache directory under fixed names, so a rerun overwrites the same file
        // instead of creating a new one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream os = new FileOutputStream(file);
        os.write(content);
        os.close();
        return file;
    }

    @Test
    public void imageAndVideoByExtension() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A single byte is not a real image or video, so these results can only come from the file
        // name; the uppercase JPG shows that the extension check ignores case.
        String photo = newFile("a.JPG", new byte[]{1}).getAbsolutePath();
        String video = newFile("b.mp4", new byte[]{1}).getAbsolutePath();

        assertTrue(FileTypeDetector.isImage(context, photo));
        assertFalse(FileTypeDetector.isVideo(context, photo));
        assertTrue(FileTypeDetector.isVideo(context, video));
        assertFalse(FileTypeDetector.isImage(context, video));
        assertEquals(MediaType.MP4, FileTypeDetector.findMediaType(video));
    }

    @Test
    public void imageByHeaderWhenNameHasNoExtension() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The name has no extension, so only the header bytes written here can make the detector
        // call it an image.
        String png = newFile("noext", new byte[]{(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A}).getAbsolutePath();
        assertTrue(FileTypeDetector.isImage(context, png));
        assertFalse(FileTypeDetector.isVideo(context, png));
    }
}
