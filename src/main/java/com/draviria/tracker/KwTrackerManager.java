/*
 * Wires the face-tracking and filter pipeline together and relays app calls into it. The
 * constructors initialize the shared context holders. build then creates any missing
 * collaborators, builds the FilterProcessor from the assembled filter chain, and registers it on a
 * KwTrackerContext together with the sticker manager, sound player and YUV renderer. After that,
 * lifecycle and surface events pass through that context, and draw and track calls go straight to
 * the processor. Each settings change updates KwTrackerSettings, fetches a fresh filter list from
 * the assembler and installs it. YUV frames render on one dedicated thread while the caller waits.
 */
package com.draviria.tracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import com.bootstrap.app.init.AppContextInitializer;
import com.draviria.filter.filter.base.TrackFilterGroup;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.utils.MagicParams;
import com.draviria.sticker.StickerMgr;
import com.draviria.sticker.StickerSoundController;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.bean.KwRenderResult;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.KwYuvFrame;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.face.ActivitySurfaceChangeCallback;
import com.draviria.tracker.face.IStickerMgr;
import com.draviria.tracker.utils.FTCameraUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * build must run before any draw, track or setter method, because filterProcessor and
 * yuvFrameRender are only created there. setFilterAssembler, setStickerMgr and setTrackerSetting
 * only take effect when called before build.
 */
public class KwTrackerManager implements ActivitySurfaceChangeCallback {

    private KwFilterAssembler filterAssembler;
    private FilterProcessor filterProcessor;
    private Handler handler;
    private String license;
    private StickerSoundController soundPlayer;
    private IStickerMgr stickerMgr;
    /**
     * Becomes true on the first renderYuvFrame call and is never reset; onDestory reads it to
     * choose the thread for teardown.
     */
    private boolean startNewGLThread = false;
    private KwTrackerContext trackerContext;
    private KwTrackerSettings trackerSettings;
    /**
     * A single thread named KwGLRenderThread, so YUV frames submitted by several callers render
     * one at a time in submission order.
     */
    private ExecutorService glExecutorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "KwGLRenderThread");
        }
    });
    private KwYuvFrameRender yuvFrameRender;

    static {
        // Formats a fixed epoch-millisecond constant with a fixed pattern and Locale.CHINA, then
        // logs it once at error level when the class loads.
        String msg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(1511577001775L);
        Log.e("tracker", "kiwi filter build time:" + msg);
    }

    public KwTrackerManager(final Context context) {
        this(context, null);
    }

    /**
     * Fills the static holders first, because FTCameraUtils in build and the asset lookup in
     * KwFilterFactory read the context back from Config. new Handler() binds to the calling
     * thread's Looper, so this constructor must run on a thread that has one; switchSticker's
     * delayed release runs on that thread. A null license is passed unchanged to FilterProcessor.
     */
    public KwTrackerManager(final Context context, final String license) {
        AppContextInitializer.init(context);
        Config.init(context);
        MagicParams.init(context);
        this.license = license;
        handler = new Handler();
        soundPlayer = new StickerSoundController();
    }

    /**
     * Does not release the stickers here; it queues the release loop on the filter processor's
     * event queue so each release runs where that queue is drained.
     */
    private void releaseStickers(final List<Sticker> currentStickers) {
        filterProcessor.queueEvent(new Runnable() {
            @Override
            public void run() {
                for (Sticker sticker : currentStickers) {
                    sticker.release();
                }
            }
        });
    }

    private void setFilters(List<GPUImageFilter> filters) {
        filterProcessor.setFilters(filters);
    }

    /**
     * 调整美颜(兼容老版本)
     *
     * @param level 美颜因子
     */
    @Deprecated
    public void adjustBeauty(float level) {
        // Writes the level both to the shared settings object and to the live processor.
        trackerSettings.getBeautySettings().setBeautyLevel(level);
        filterProcessor.setBeautyLevel(level);
    }

    public KwTrackerManager build() {
        if (trackerContext == null) {
            trackerContext = new KwTrackerContext();
        }
        if (trackerSettings == null) {
            trackerSettings = new KwTrackerSettings();
        }
        if (stickerMgr == null) {
            stickerMgr = new StickerMgr();
        }
        // A caller-supplied assembler is used as given; setTrackerSettings is only called on an
        // assembler created here.
        if (filterAssembler == null) {
            filterAssembler = new KwFilterAssembler();
            filterAssembler.setTrackerSettings(trackerSettings);
        }

        // Ties face detection to sticker sound: play is called when the processor reports a face,
        // and stop when it reports none.
        FilterProcessor.FaceTraceListener faceTraceListener = new FilterProcessor.FaceTraceListener() {
            @Override
            public void onFaceTraced(boolean hasFace) {
                if (soundPlayer == null) {
                    return;
                }
                if (hasFace) {
                    soundPlayer.play();
                } else {
                    soundPlayer.stop();
                }
            }
        };
        // Starts from the assembler's createFilters list wrapped in a TrackFilterGroup, using the
        // camera id held in settings at this moment.
        filterProcessor = new FilterProcessor(
                new TrackFilterGroup(filterAssembler.createFilters()),
                trackerSettings.getCameraFaceId(),
                stickerMgr,
                license,
                filterAssembler,
                faceTraceListener
        );

        stickerMgr.setSoundController(soundPlayer);
        yuvFrameRender = new KwYuvFrameRender(filterProcessor, trackerSettings, trackerContext);

        // Clearing before adding means a repeated build does not leave the previous processor
        // registered to receive events.
        trackerContext.removeAllSurfaceChangeCallback();
        trackerContext.addSurfaceChangeCallback(filterProcessor);
        trackerContext.removeAllActivityChangeCallback();
        // Activity events reach these four listeners in this order: processor, sticker manager,
        // sound player, YUV renderer.
        trackerContext.addActivityChangeCallback(filterProcessor);
        trackerContext.addActivityChangeCallback(stickerMgr);
        trackerContext.addActivityChangeCallback(soundPlayer);
        trackerContext.addActivityChangeCallback(yuvFrameRender);
        // Stores the orientation for the configured camera in settings; switchCamera repeats this
        // step for a new id.
        int orientation = FTCameraUtils.getOrientation(Config.getContext(), this.trackerSettings.getCameraFaceId());
        trackerSettings.setCameraOrientation(orientation);
        return this;
    }

    @Override
    public void onCreate(Context context) {
        trackerContext.onCreate(context);
    }

    @Override
    public void onDestory(final Context activity) {
        // Once YUV rendering has started, listener teardown is posted to the processor's GL thread
        // through runOnGLThread; otherwise it runs on the calling thread.
        if (startNewGLThread) {//新线程注销
            filterProcessor.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    trackerContext.onDestory(activity);
                }
            });
        } else {
            trackerContext.onDestory(activity);
        }
        // shutdown lets a render already in progress finish but rejects new submissions, so
        // renderYuvFrame must not be called after this.
        glExecutorService.shutdown();
    }

    /**
     * Converts the OES texture to a 2D texture, then draws it with the same size and rotation.
     */
    public int onDrawOESTexture(int texture, int width, int height, int rotation) {
        int tex = filterProcessor.toTexture2D(texture, width, height);
        return onDrawTexture2D(tex, width, height, rotation);
    }

    /**
     * Draws with the supplied tracking result after conversion, so width and height are used only
     * for the OES-to-2D step.
     */
    public int onDrawOESTexture(int texture, int width, int height, KwTrackResult track) {
        int tex = filterProcessor.toTexture2D(texture, width, height);
        return onDrawTexture2D(tex, track);

    }

    public int onDrawTexture2D(int texture, int width, int height, int rotation) {
        // The tracking flag is read from settings on each call, so changing it affects the next
        // drawn frame.
        return filterProcessor.drawTexture(texture, width, height, rotation, trackerSettings.isNeedTrack());
    }

    public int onDrawTexture2D(int texture, int width, int height, int rotation, KwTrackResult track) {
        return filterProcessor.drawTextureWithResult(texture, width, height, rotation, trackerSettings.isNeedTrack(), track);
    }

    public int onDrawTexture2D(int texture, KwTrackResult track) {
        return filterProcessor.drawTrackedTexture(texture, track);
    }

    @Override
    public void onPause(Context activity) {
        trackerContext.onPause(activity);
    }

    @Override
    public void onResume(Context activity) {
        trackerContext.onResume(activity);
    }


    @Override
    public void onSurfaceChanged(int format, int width, int height, int cameraId) {
        trackerContext.onSurfaceChanged(format, width, height, cameraId);
    }

    @Override
    public void onSurfaceCreated(Context activity) {
        trackerContext.onSurfaceCreated(activity);
    }

    @Override
    public void onSurfaceDestroyed() {
        trackerContext.onSurfaceDestroyed();
    }

    /**
     * Blocks the caller until the render thread finishes this frame. If the wait is interrupted or
     * renderFrame throws, the error is logged only in debug mode and RENDER_RESULT_EXCEPTION is
     * returned instead of an exception.
     */
    public KwRenderResult renderYuvFrame(final KwYuvFrame yuvFrame) {
        // Set before submitting so that a later onDestory tears down on the GL thread.
        startNewGLThread = true;
        Callable<KwRenderResult> callable = new Callable<KwRenderResult>() {
            @Override
            public KwRenderResult call() throws Exception {
                if (Config.isDebug) {
                    Log.e("FtTracker", "renderYuvFrame");
                }
                return yuvFrameRender.renderFrame(yuvFrame);
            }
        };

        Future<KwRenderResult> future = glExecutorService.submit(callable);
        try {
            KwRenderResult result = future.get();
            return result;
        } catch (InterruptedException e) {
            if (Config.isDebug) {
                Log.e("tracker", e.toString());
            }
        } catch (ExecutionException e) {
            if (Config.isDebug) {
                Log.e("tracker", e.toString());
            }
        }
        return KwRenderResult.RENDER_RESULT_EXCEPTION;
    }

    public void setBeauty2Enabled(boolean enable) {
        trackerSettings.setBeauty2Enabled(enable);
        // Each toggle writes its flag to settings; the assembler then returns a complete new list,
        // which replaces the processor's filters.
        List<GPUImageFilter> filters = filterAssembler.onSwitchBeautyFace2(enable);
        setFilters(filters);
    }

    @Deprecated
    public void setBeautyEnabled(boolean enable) {
        trackerSettings.setBeautyEnabled(enable);
        List<GPUImageFilter> filters = filterAssembler.onSwitchBeauty(enable);
        setFilters(filters);
    }

    public void setBeautyFaceEnabled(boolean enable) {
        trackerSettings.setBeautyFaceEnabled(enable);
        List<GPUImageFilter> filters = filterAssembler.onSwitchBeautyFace(enable);
        setFilters(filters);
    }

    /**
     * 下巴
     */
    @Deprecated
    public void setChinSliming(float scale) {
        trackerSettings.getBeautySettings().setThinFaceScale(scale);
        filterProcessor.setThinFaceScale(scale);
    }

    /**
     * Stores the raw progress and then reads back the scale that settings derive from it, so this
     * class does no progress-to-scale conversion itself.
     */
    public void setChinSliming(int progress) {
        trackerSettings.getBeautySettings().setThinFaceScaleProgress(progress);
        filterProcessor.setThinFaceScale(trackerSettings.getBeautySettings().getThinFaceScale());
    }

    /**
     * 大眼
     */
    @Deprecated
    public void setEyeMagnifying(float scale) {
        trackerSettings.getBeautySettings().setBigEyeScale(scale);
        filterProcessor.setBigEyeScale(scale);
    }

    public void setEyeMagnifying(int progress) {
        trackerSettings.getBeautySettings().setBigEyeScaleProgress(progress);
        filterProcessor.setBigEyeScale(trackerSettings.getBeautySettings().getBigEyeScale());
    }

    public KwTrackerManager setFilterAssembler(KwFilterAssembler assembler) {
        this.filterAssembler = assembler;
        return this;
    }

    /**
     * soundPlayer is created in the constructor, so this works even before build.
     */
    public void setMute(boolean mute) {
        soundPlayer.setMute(mute);
    }

    /**
     * 磨皮
     */
    @Deprecated
    public void setSkinBlemishRemoval(float value) {
        trackerSettings.getBeautySettings2().setDermabrasion(value);
        filterProcessor.setDermabrasion(value);
    }

    public void setSkinBlemishRemoval(int progress) {
        trackerSettings.getBeautySettings2().setDermabrasionProgress(progress);
        filterProcessor.setDermabrasion(trackerSettings.getBeautySettings2().getDermabrasion());
    }

    /**
     * 饱和
     */
    @Deprecated
    public void setSkinSaturation(float value) {
        trackerSettings.getBeautySettings2().setSaturated(value);
        filterProcessor.setSaturated(value);
    }

    public void setSkinSaturation(int progress) {
        trackerSettings.getBeautySettings2().setSaturatedProgress(progress);
        filterProcessor.setSaturated(trackerSettings.getBeautySettings2().getSaturated());
    }

    /**
     * 嫩滑
     */
    @Deprecated
    public void setSkinTenderness(float value) {
        trackerSettings.getBeautySettings2().setPink(value);
        filterProcessor.setPink(value);
    }

    public void setSkinTenderness(int progress) {
        trackerSettings.getBeautySettings2().setPinkProgress(progress);
        filterProcessor.setPink(trackerSettings.getBeautySettings2().getPink());
    }

    /**
     * 美白
     */
    @Deprecated
    public void setSkinWhitening(float value) {
        trackerSettings.getBeautySettings2().setWhite(value);
        filterProcessor.setWhite(value);
    }

    public void setSkinWhitening(int progress) {
        trackerSettings.getBeautySettings2().setWhiteProgress(progress);
        filterProcessor.setWhite(trackerSettings.getBeautySettings2().getWhite());
    }

    public KwTrackerManager setStickerMgr(IStickerMgr mgr) {
        this.stickerMgr = mgr;
        return this;
    }

    public KwTrackerManager setTrackerSetting(KwTrackerSettings setting) {
        this.trackerSettings = setting;
        return this;
    }

    /**
     * Settings take the new id and its orientation first; only after that is the processor told to
     * switch.
     */
    public void switchCamera(int cameraId) {
        trackerSettings.setCameraFaceId(cameraId);
        trackerSettings.setCameraOrientation(FTCameraUtils.getOrientation(Config.getContext(), cameraId));
        filterProcessor.switchCamera(cameraId);
    }

    public void switchDistortion(KwFilterType type) {
        List<GPUImageFilter> filters = filterAssembler.onDistortionChanged(type);
        setFilters(filters);
    }

    public void switchDrawPoints() {
        List<GPUImageFilter> filters = filterAssembler.onSwitchDrawPoints();
        setFilters(filters);
    }

    public void switchFilter(KwFilter kwFilter) {
        List<GPUImageFilter> filters = filterAssembler.onFilterChangeImage(kwFilter);
        setFilters(filters);
    }

    /**
     * Takes the current stickers before switching so they can be released later. The new sticker's
     * filters are installed at once, while the old stickers are released 2000 ms later, first
     * through the handler and then through the processor's event queue.
     */
    public void switchSticker(StickerConfig config) {
        final List<Sticker> currentStickers = stickerMgr.getCurrentStickers();
        stickerMgr.switchSticker(config);
        List<GPUImageFilter> filters = filterAssembler.onStickerChanged(config);
        setFilters(filters);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseStickers(currentStickers);
            }
        }, 2000);
    }


    public int toTexture2D(int oesTexture, int width, int height) {
        return filterProcessor.toTexture2D(oesTexture, width, height);
    }

    /**
     * Runs face tracking on a raw frame; the returned KwTrackResult can be passed to the draw
     * overloads that accept one.
     */
    public KwTrackResult track(byte[] data, int format, int width, int height, int fd, int rot) {
        return filterProcessor.track(data, format, width, height, fd, rot);
    }

    /**
     * 更新自定义过滤器里面的图片
     */
    public void updateBlendImage(boolean deleted, Bitmap bitmap, RectF rectf) {
        // deleted, bitmap and rectf are passed through as given; the assembler returns the full
        // filter list, which replaces the current one.
        List<GPUImageFilter> filters = filterAssembler.onBlendImageUpdated(deleted, bitmap, rectf);
        setFilters(filters);
    }

    public void updateWaterMark(boolean deleted, Bitmap bitmap, RectF rectF) {
        List<GPUImageFilter> filters = filterAssembler.onWaterMarkUpdated(deleted, bitmap, rectF);
        setFilters(filters);
    }
}
