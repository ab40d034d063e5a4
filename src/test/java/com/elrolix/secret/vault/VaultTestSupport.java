package com.elrolix.secret.vault;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.provider.SafeProvider;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.DefaultCovers;
import com.elrolix.secret.vault.data.MediaModel;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Shared setup of the vault tests: the app's provider, albums made as the grid makes them, files
 * made for the run, and waiting for the background executor.
 */
public final class VaultTestSupport {

    /** The first bytes of a PNG file, enough for the type detection. */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D};

    private VaultTestSupport() {
    }

    public static void setUpProvider() {
        Robolectric.setupContentProvider(SafeProvider.class, AppConstants.calculatorPackage);
        // Declared in the manifest; Picasso.get() needs it created to find the context.
        Robolectric.setupContentProvider(PicassoProvider.class, AppConstants.calculatorPackage + ".com.squareup.picasso");
    }

    /** type 0 is a photo album, 1 a document folder, as CreateTypeDialog reports them. */
    public static MediaModel.Album createAlbum(Context context, String name, int type) {
        MediaModel.Album album = new MediaModel.Album();
        album.name = name;
        album.vaultType = type;
        album.coverPath = DefaultCovers.keyForFlag(type == 1);
        album.createTime = System.currentTimeMillis();
        Uri uri = AlbumDao.insertAlbum(context, AccountState.current.level, album);
        return AlbumDao.getAlbumById(context, ContentUris.parseId(uri));
    }

    public static File image(File dir, String name) throws IOException {
        return write(dir, name, PNG);
    }

    public static File write(File dir, String name, byte[] data) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Runs the main looper until the condition holds; background tasks post their results there. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
