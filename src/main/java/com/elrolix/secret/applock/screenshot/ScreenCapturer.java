/*
 * Takes one screenshot through MediaProjection. The constructor turns a granted projection result
 * into a MediaProjection, creates a screen-sized RGBA ImageReader and fixes the output path.
 * startCapture mirrors the display into the reader's surface and reads the latest frame after a
 * short delay. saveImage turns that frame into a bitmap, crops off a side border and the status
 * and navigation bars, and writes a PNG. It then releases the display, projection and reader
 * whether or not saving worked, so each instance captures once, and the callback gets the file on
 * the main thread.
 */
package com.elrolix.secret.applock.screenshot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.common.utils.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 截屏工具类
 * 注：android5.0以上才能支持
 */
public class ScreenCapturer {

    private MediaProjection mediaProjection;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private Context context;
    private String filePath = "";
    private Callback callback;

    public interface Callback {

        /**
         * 截屏完成之后回调
         *
         * @param picturePath 输出图片文件，失败时可能为null
         */
        void onCaptured(File picturePath);
    }

    /**
     * constructor
     *
     * @param context 上下文环境
     * @param data    Activity onActivityResult() 函数的data
     */
    public ScreenCapturer(Context context, Intent data) {
        this.context = context.getApplicationContext();
        // RESULT_OK is passed whatever the real result was, so this must only be built after the
        // capture request was approved; ScreenShotActivity checks that before constructing it.
        mediaProjection = getProjectionManager().getMediaProjection(
                Activity.RESULT_OK, data);
        // Two buffered images let acquireLatestImage drop an older frame while a newer one is
        // queued.
        imageReader = ImageReader.newInstance(
                getScreenWidth(), getScreenHeight(), PixelFormat.RGBA_8888, 2);
        generateFilePath(context);
    }

    /**
     * 生成文件路径
     *
     * @param context 上下文
     */
    private void generateFilePath(Context context) {
        // One file per capturer, named by the construction time in milliseconds with no extension,
        // inside the screenshot directory.
        filePath = StoragePaths.getScreenshotDir(context)
                + File.separator + System.currentTimeMillis();
    }

    /**
     * 截屏，注意，需要在onActivityResult之后调用
     *
     * @param callback 回调函数
     */
    @TargetApi(21)
    public void startCapture(Callback callback) {
        this.callback = callback;
        this.virtualDisplay = mediaProjection.createVirtualDisplay(
                "screen-mirror",
                getScreenWidth(),
                getScreenHeight(),
                Resources.getSystem().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
        // The Handler binds to the calling thread's looper, so startCapture must run on a looper
        // thread; the 300 ms wait gives the virtual display time to push a frame into the reader.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                acquireImage();
            }
        }, 300);
    }

    /**
     * 从image读取数据,并生成bitmap
     */
    @TargetApi(19)
    private void acquireImage() {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Returns null when no frame has arrived yet; saveImage then throws on first
                // access, the exception is caught and logged, and the callback receives null.
                Image image = imageReader.acquireLatestImage();
                saveImage(image);
            }
        });
    }

    /**
     * 生成bitmap并保存
     * @param image 屏幕内容
     */
    private void saveImage(Image image) {
        Bitmap bitmap = null;
        File file = null;
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Buffer rows can be wider than the image: width 1080 with pixelStride 4 and rowStride
            // 4352 gives rowPadding 32, so the bitmap is 1080 + 32/4 = 1088 pixels wide to match
            // the buffer layout.
            int rowPadding = rowStride - pixelStride * width;
            bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride,
                    height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            image.close();
            int sideOffset = 5;//需要去除的边框
            // Removes 5 pixels from each side plus the status and navigation bars; on a 1080-wide
            // frame the result starts at x 5, is 1070 wide and starts just below the status bar.
            bitmap = Bitmap.createBitmap(bitmap,
                    sideOffset,
                    DisplayUtils.getStatusBarHeight(context),
                    width - sideOffset * 2,
                    height - DisplayUtils.getStatusBarHeight(context) - DisplayUtils.getNavigationBarHeight(context));
            if (bitmap != null) {
                file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            Logger.debug("Capture screenshot error", e);
        } finally {
            // Cleanup runs on success and on failure; after the display is released, the
            // projection stopped and the reader closed, this instance cannot take another capture.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (virtualDisplay != null) {
                virtualDisplay.release();
            }

            if (mediaProjection != null) {
                mediaProjection.stop();
            }

            if (imageReader != null) {
                imageReader.close();
            }

            if (callback != null) {
                // file is set only once the crop succeeded; if writing fails afterwards it may
                // name a file that was never written, which is why the receiver checks exists().
                final File savedFile = file;
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCaptured(savedFile);
                    }
                });
            }
        }
    }

    private MediaProjectionManager getProjectionManager() {
        return (MediaProjectionManager) context.getSystemService(
                Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Both dimensions come from the system display metrics, so the reader and the virtual display
     * share one size.
     */
    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
