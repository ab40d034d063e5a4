/*
 * Prepares image files for the face engines. loadOrientedBitmap decodes a file downscaled toward
 * 70% of the screen size and rotates it upright from its EXIF orientation. bitmapToNv21 then turns
 * that bitmap into the NV21 byte layout the engines read. calculateSampleSize supplies the
 * power-of-two decode factor, and saveBitmapToFile writes a bitmap back out as JPEG.
 */
package com.elrolix.secret.facedetect.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the dimensions to
     * choose inSampleSize, and the second decodes pixels in RGB_565 at 2 bytes per pixel. Any
     * failure, an undecodable file included, is caught and returns null.
     */
    public static Bitmap loadOrientedBitmap(Context context, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Options bitmapOptions = new Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bitmapOptions);
            bitmapOptions.inSampleSize = calculateSampleSize(bitmapOptions, (int) ((double) AppHelper.getScreenWidth(context) * 0.7D), (int) ((double) AppHelper.getScreenHeight(context) * 0.7D));
            bitmapOptions.inJustDecodeBounds = false;
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapOptions);
            Matrix matrix = new Matrix();
            // Only the three plain rotations are applied; any other value, mirrored ones included,
            // leaves the image unrotated.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90.0F);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180.0F);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270.0F);
            }
            // createBitmap can hand back the same instance when nothing changes, so the source is
            // recycled only when a new bitmap was made.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (!rotatedBitmap.equals(bitmap)) {
                bitmap.recycle();
            }
            return rotatedBitmap;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Doubles sampleSize until either half dimension divided by it fits its bound. Example: for
     * 4000x3000 against 756x1344, 3000 exceeds 1344 and the halves are 1500 and 2000. At 1 neither
     * fits, and at 2 the height gives 750, which is at most 1344, so 2 is returned. An image
     * already within both bounds returns 1.
     */
    public static int calculateSampleSize(Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while (true) {
                if (halfHeight / sampleSize <= reqHeight || halfWidth / sampleSize <= reqWidth) {
                    break;
                }
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Writes JPEG at quality 80 and returns false when FileUtils.prepareFile refuses the file or
     * writing throws. The stream is closed in every case.
     */
    public static boolean saveBitmapToFile(Context context, Bitmap bitmap, File bitmapFile) {
        if (!FileUtils.prepareFile(bitmapFile)) {
            return false;
        } else {
            FileOutputStream fos = null;

            boolean result;
            try {
                fos = new FileOutputStream(bitmapFile);
                bitmap.compress(CompressFormat.JPEG, 80, fos);
                fos.flush();
                return true;
            } catch (Exception e) {
                Logger.error("save bitmap to file error", e);
                result = false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return result;
        }
    }

    /**
     * The output holds w*h luma bytes plus half as many chroma bytes, so 4x2 gives 12. The input
     * bitmap is recycled once converted, and any Throwable, out-of-memory included, returns null.
     */
    public static byte[] bitmapToNv21(int w, int h, Bitmap bitmap) {
        try {
            int [] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            byte [] result = new byte[w * h * 3 / 2];
            ImageUtils.argbToYuv(result, pixels, w, h);
            bitmap.recycle();
            return result;
        } catch (Throwable e) {
            Logger.error("convert to nv21 error", e);
            return null;
        }
    }

    // Writes the Y plane first, then interleaved V/U samples (NV21 layout)
    private static void argbToYuv(byte [] yuv, int [] argb, int width, int height) {
        // Uses the integer BT.601 conversion to studio range: white (255,255,255) gives Y = (56228
        // >> 8) + 16 = 235 and U = V = 128. Chroma is written from frameSize onward, only on even
        // rows where the running pixel index is even, and each write is checked against the buffer
        // end.
        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;

        int R;
        int G;
        int B;
        int Y;
        int U;
        int V;
        int index = 0;

        for(int j = 0; j < height; ++j) {
            for(int i = 0; i < width; ++i) {
                R = (argb[index] & 16711680) >> 16;
                G = (argb[index] & '\uff00') >> 8;
                B = (argb[index] & 255) >> 0;
                Y = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
                U = (-38 * R - 74 * G + 112 * B + 128 >> 8) + 128;
                V = (112 * R - 94 * G - 18 * B + 128 >> 8) + 128;
                // Each channel is clamped to 0..255 before the byte cast, so out-of-range values
                // do not wrap.
                yuv[yIndex++] = (byte)(Y < 0 ? 0 : (Y > 255 ? 255 : Y));
                if (j % 2 == 0 && index % 2 == 0) {
                    if (uvIndex < yuv.length) {
                        yuv[uvIndex++] = (byte)(V < 0 ? 0 : (V > 255 ? 255 : V));
                    }

                    if (uvIndex < yuv.length) {
                        yuv[uvIndex++] = (byte)(U < 0 ? 0 : (U > 255 ? 255 : U));
                    }
                }

                ++index;
            }
        }

    }
}
