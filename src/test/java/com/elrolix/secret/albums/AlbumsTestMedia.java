package com.elrolix.secret.albums;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.support.media.ExifInterface;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.payment.service.MemberQuotaLookup;
import com.elrolix.secret.version.VersionCodeProvider;
import com.elrolix.secret.vault.VaultTestSupport;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;

/**
 * Device media made for the album tests: real JPEG files (optionally with faces drawn as skin
 * coloured ovals and with EXIF GPS tags), a GIF and a video, listed in a FakeMediaStore.
 */
public final class AlbumsTestMedia {

    /** Two people, told apart by skin tone and brightness. */
    public static final Color ANNA = new Color(224, 172, 140);
    public static final Color BEN = new Color(190, 120, 90);

    private AlbumsTestMedia() {
    }

    public static Context setUp() {
        System.setProperty("java.awt.headless", "true");
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        VaultTestSupport.setUpProvider();
        // free space for the import's check: 100000 blocks of 4 KB
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        // what the app's start registers; the STORAGE right of "lock into album" reads them
        ServiceRegistry.register(ServiceRegistry.ServiceType.VAULT, new VersionCodeProvider());
        ServiceRegistry.register(ServiceRegistry.ServiceType.PAY, new MemberQuotaLookup());
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // the library's provider that hands Picasso.get() its context (declared in the manifest)
        Robolectric.setupContentProvider(PicassoProvider.class, "com.elrolix.secret.calculator.com.squareup.picasso");
        return app;
    }

    public static File dcim(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        return dir;
    }

    /** millis of today's date, yearsAgo years back, at noon. */
    public static long yearsAgo(int yearsAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -yearsAgo);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        return calendar.getTimeInMillis();
    }

    /** A 200x160 photo with one face per colour given, side by side. */
    public static File photo(File dir, String name, Color... faces) throws IOException {
        BufferedImage image = new BufferedImage(200, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(60, 90, 160));
        g.fillRect(0, 0, 200, 160);
        // a mark that makes every file's content different
        g.setColor(new Color(40, 60, 120));
        g.fillRect(Math.abs(name.hashCode()) % 180, 2, 16, 16);
        for (int i = 0; i < faces.length; i++) {
            int x = 10 + i * 95;
            g.setColor(faces[i]);
            g.fillOval(x, 30, 80, 100);
            g.setColor(Color.BLACK);
            g.fillOval(x + 20, 60, 10, 10);
            g.fillOval(x + 50, 60, 10, 10);
        }
        g.dispose();
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    public static void tagGps(File jpeg, double lat, double lng) throws IOException {
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setLatLong(lat, lng);
        exif.saveAttributes();
    }

    public static File gif(File dir, String name) throws IOException {
        return VaultTestSupport.write(dir, name, new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ';'});
    }

    public static File video(File dir, String name) throws IOException {
        return VaultTestSupport.write(dir, name, new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
    }

    /** Lists the file in the media store as the system scanner would; returns its id. */
    public static long add(Context context, File file, long dateTaken) {
        String name = file.getName().toLowerCase();
        boolean video = name.endsWith(".mp4");
        ContentValues values = new ContentValues();
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("_data", file.getAbsolutePath());
        values.put("datetaken", dateTaken);
        values.put("mime_type", video ? "video/mp4" : name.endsWith(".gif") ? "image/gif" : "image/jpeg");
        values.put("media_type", video ? 3 : 1);
        values.put("bucket_id", "dcim");
        return Long.parseLong(context.getContentResolver()
                .insert(MediaStore.Files.getContentUri("external"), values).getLastPathSegment());
    }
}
