/*
 * Wraps a KwTrackerManager face-effects engine and a RotateFBO so camera textures get beauty,
 * face-shape, filter and sticker effects. The constructor builds the tracker for one camera id.
 * create, then createSurface and resizeSurface, must run before processFrame or drawFbo, because
 * rotateFbo is built in create and initialized in createSurface. start applies the saved levels at
 * once and can also look up the saved sticker and filter in the background, then apply them on the
 * main thread. cameraFaceId is set by the constructor and switchCamera, and it decides how the
 * accelerometer direction is remapped on every frame.
 */
package com.elrolix.secret.facedetect.ui;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;

import com.draviria.filter.utils.TextureUtils;
import com.draviria.tracker.KwTrackerManager;
import com.draviria.tracker.KwTrackerSettings;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.fbo.RgbaToNv21FBO;
import com.draviria.tracker.fbo.RotateFBO;
import com.draviria.tracker.utils.Accelerometer;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.facedetect.ui.beauty.BeautyPreferences;
import com.elrolix.secret.facedetect.ui.beauty.FilterConfigLoader;
import com.elrolix.secret.facedetect.ui.beauty.StickerConfigStore;

public class FaceTracker {
    
    /**
     * Every lifecycle, effect and drawing call goes through this engine; the constructor builds
     * it, so every other method can rely on it being non-null.
     */
    private KwTrackerManager tracker;
    private RgbaToNv21FBO nv21Converter;
    /**
     * Kept in step with the tracker by switchCamera; getDisplayDirection reads it on every
     * processFrame call.
     */
    private int cameraFaceId;
    private RotateFBO rotateFbo;
    /**
     * The rotation pair lives in fields, so a direction other than 1 or 3 reuses the last pair
     * chosen (0 and 0 before any such frame).
     */
    private int preRotation;
    private int postRotation;
    
    public FaceTracker(Context context, int cameraFaceID) {
        
        KwTrackerSettings setting = new KwTrackerSettings().setCameraFaceId(cameraFaceID);
        
        // 设置tracker参数以及初始参数
        tracker = new KwTrackerManager(context).setTrackerSetting(setting).build();
        
        // Config.TRACK_MODE is static, so setting it affects every tracker in the process; nothing
        // here ever sets it back.
        applyDeviceMode();
        
        this.cameraFaceId = cameraFaceID;
    }
    
    /**
     * The two levels are applied synchronously on the caller's thread. The sticker and filter
     * lookups read stored config on SafeExecutor, and the results reach the tracker only after
     * applyEffects posts them to the main thread.
     */
    public void start(final Context context, boolean applyEffects) {
        setFaceShapeLevel(BeautyPreferences.getEyeThinLevel(context));
        setBeautyLevel(BeautyPreferences.getSkinLevel(context));
        
        if (applyEffects) {
            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final StickerConfig sticker =
                            StickerConfigStore.findSticker(BeautyPreferences.getStickerName(context));
                    final KwFilter filter = FilterConfigLoader.findFilter(BeautyPreferences.getFilterName(context));
                    FaceTracker.this.applyEffects(sticker, filter);
                }
            });
        }
    }
    
    private void applyEffects(final StickerConfig sticker, final KwFilter filter) {
        // 美颜更新接口
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A missing sticker is skipped, but the filter goes to applyFilter even when the
                // lookup returned null.
                if (sticker != null) {
                    applySticker(sticker);
                }
                applyFilter(filter);
            }
        });
    }
    
    private void applyDeviceMode() {
        // OPPO、vivo 设备使用跟踪模式 1
        String brand = Build.MANUFACTURER.toLowerCase();
        // The manufacturer is lowercased first, so the substring test ignores case.
        boolean isOV = brand.contains("oppo") || brand.contains("vivo") ? true : false;
        if (isOV) {
            Config.TRACK_MODE = 1;
        }
    }
    
    public void create(Context context) {
        // GL 资源创建
        tracker.onCreate(context);
        
        // rotateFbo exists only after this call; createSurface, resizeSurface, destroySurface,
        // drawFbo and processFrame all dereference it.
        rotateFbo = new RotateFBO(GLES20.GL_TEXTURE_2D);
        rotateFbo.onCreate(context);
    }
    
    public void resume(Context context) {
        tracker.onResume(context);
        if (nv21Converter != null) {
            nv21Converter.release();
            nv21Converter = null;
        }
    }
    
    public void pause(Context context) {
        tracker.onPause(context);
    }
    
    public void destroy(Context context) {
        // 释放SDK资源
        tracker.onDestory(context);
    }
    
    public void setBeautyLevel(int progress) {
        // A level of 0 or below turns beauty2 off. The level is scaled by 20, so level 3 sends 60
        // to each of the four skin setters.
        boolean enabled = progress > 0 ? true : false;
        tracker.setBeauty2Enabled(enabled);
        progress = 20 * progress;
        tracker.setSkinWhitening(progress);
        tracker.setSkinSaturation(progress);
        tracker.setSkinBlemishRemoval(progress);
        tracker.setSkinTenderness(progress);
        
    }
    
    public void setFaceShapeLevel(int progress) {
        // Uses the same scaling: level 2 sends 40 to both the eye and chin setters, and the
        // feature is enabled only when the level is above 0.
        boolean enabled = progress > 0 ? true : false;
        tracker.setBeautyFaceEnabled(enabled);
        
        progress = 20 * progress;
        tracker.setEyeMagnifying(progress);
        tracker.setChinSliming(progress);
    }
    
    /**
     * 切换滤镜
     *
     * @param filter 滤镜
     */
    public void applyFilter(KwFilter filter) {
        tracker.switchFilter(filter);
    }
    
    /**
     * 应用贴纸
     *
     * @param sticker 贴纸
     */
    public void applySticker(StickerConfig sticker) {
        // A null sticker is ignored, so the current sticker stays in place.
        if (sticker != null) {
            tracker.switchSticker(sticker);
        }
    }
    
    public void createSurface(Context context) {
        // 初始化SDK的OPENGL资源
        tracker.onSurfaceCreated(context);
        // The tracker's GL resources are set up first, then rotateFbo's; this needs create to have
        // run.
        rotateFbo.initialize(context);
    }
    
    public void resizeSurface(int viewWidth, int viewHeight, int surfaceWidth, int surfaceHeight) {
        // 初始化SDK的Viewport,这里参数的具体意义参考GLES20.glViewport说明
        tracker.onSurfaceChanged(viewWidth, viewHeight, surfaceWidth, surfaceHeight);
        // rotateFbo is sized from the view dimensions, not the surface dimensions.
        rotateFbo.updateSurfaceSize(viewWidth, viewHeight);
    }
    
    public void destroySurface() {
        // 销毁SDK绘制资源
        tracker.onSurfaceDestroyed();
        rotateFbo.release();
    }
    
    public void switchCamera(int cameraFaceId) {
        tracker.switchCamera(cameraFaceId);
        this.cameraFaceId = cameraFaceId;
    }
    
    public int getCameraFaceId() {
        return cameraFaceId;
    }
    
    /**
     * 根据当前摄像头换算加速度传感器给出的方向
     */
    public int getDisplayDirection() {
        int direction = Accelerometer.getDirection();
        // When cameraFaceId is 1, directions 0 and 1 swap and 2 and 3 swap. For any other id each
        // value steps down by one, wrapping: 0→3, 1→0, 2→1, 3→2. Values outside 0–3 come back
        // unchanged.
        if (cameraFaceId == 1) {
            switch (direction) {
                case 0:
                    return 1;
                case 1:
                    return 0;
                case 2:
                    return 3;
                case 3:
                    return 2;
                default:
                    return direction;
            }
        } else {
            switch (direction) {
                case 0:
                    return 3;
                case 1:
                    return 0;
                case 2:
                    return 1;
                case 3:
                    return 2;
                default:
                    return direction;
            }
        }
    }
    
    public int drawFbo(int textureID, int textureWidth, int textureHeight, int direction) {
        return rotateFbo.draw(textureID, textureWidth, textureHeight, direction);
    }
    
    /**
     * 特效处理方法，将OPENGL纹理参数传入，由SDK处理后返回纹理
     *
     * @param textureID     OPENGL纹理ID
     * @param textureWidth  纹理宽
     * @param textureHeight 纹理高
     * @return 返回处理好的纹理ID
     */
    public int processFrame(int textureID, int textureWidth, int textureHeight) {
        // The face direction is set before toTexture2D, so the tracker works with the current
        // orientation.
        TextureUtils.setFaceDir(getDisplayDirection());
        int dstTextureId = tracker.toTexture2D(textureID, textureWidth, textureHeight);
        boolean xyChange = TextureUtils.getXYRotate();
        
        int texture = TextureUtils.getDir();
        // Direction 3 rotates by 1 before the tracker draw and by 3 after it; direction 1 does the
        // reverse. Each pair undoes its own first rotation.
        if (texture == 3) {
            preRotation = 1;
            postRotation = 3;
        } else if (texture == 1) {
            preRotation = 3;
            postRotation = 1;
        }
        
        // The extra rotation passes run only when TextureUtils reports an XY swap and the
        // direction is nonzero; otherwise the texture goes straight to onDrawTexture2D.
        if ((xyChange && (texture != 0))) {
            dstTextureId = drawFbo(dstTextureId, textureWidth, textureHeight, preRotation);//做一次屏幕旋转
        }
        
        dstTextureId = tracker.onDrawTexture2D(dstTextureId, textureWidth, textureHeight, 1);
        
        if ((xyChange && (texture != 0))) {
            dstTextureId = drawFbo(dstTextureId, textureWidth, textureHeight, postRotation);//再做一次屏幕转动
        }
        
        return dstTextureId;
    }
    
    /**
     * OES纹理处理逻辑，处理失败时返回传入的纹理ID
     *
     * @param textureId     OES纹理ID
     * @param textureWidth  纹理宽
     * @param textureHeight 纹理高
     * @return 处理后的纹理ID
     */
    public int drawOesTexture(int textureId, int textureWidth, int textureHeight) {
        int dstTextureId = tracker.onDrawOESTexture(textureId, textureWidth, textureHeight, 1);
        
        int result = textureId;
        
        // The tracker returns -1 when it fails, and then the caller's own texture is returned, so
        // drawing can go on unprocessed.
        result = dstTextureId != -1 ? dstTextureId : result;
        // 清除挂起的GL错误
        GLES20.glGetError();
        
        return result;
    }
    
}
