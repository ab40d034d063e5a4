// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.distortion.BeautySkinFilter;
import com.draviria.tracker.distortion.StickerBlendFilter;

import java.util.ArrayList;
import java.util.List;

/** Keeps the chosen effects and builds the filter chain from them, in drawing order. */
public class KwFilterAssembler {
    private KwTrackerSettings trackerSettings;
    private GPUImageFilter colorFilter;
    private GPUImageFilter distortionFilter;
    private boolean sticker;
    private boolean beauty2;

    public void setTrackerSettings(KwTrackerSettings trackerSettings) {
        this.trackerSettings = trackerSettings;
    }

    public List<GPUImageFilter> createFilters() {
        List<GPUImageFilter> filters = new ArrayList<>();
        if (beauty2) {
            filters.add(new BeautySkinFilter());
        }
        if (distortionFilter != null) {
            filters.add(distortionFilter);
        }
        if (colorFilter != null) {
            filters.add(colorFilter);
        }
        if (sticker) {
            filters.add(new StickerBlendFilter());
        }
        return filters;
    }

    public List<GPUImageFilter> onSwitchBeautyFace2(boolean enable) {
        beauty2 = enable;
        return createFilters();
    }

    public List<GPUImageFilter> onSwitchBeauty(boolean enable) {
        beauty2 = enable;
        return createFilters();
    }

    public List<GPUImageFilter> onSwitchBeautyFace(boolean enable) {
        return createFilters();
    }

    public List<GPUImageFilter> onDistortionChanged(KwFilterType type) {
        distortionFilter = KwFilterFactory.initFilters(type);
        return createFilters();
    }

    public List<GPUImageFilter> onSwitchDrawPoints() {
        return createFilters();
    }

    public List<GPUImageFilter> onFilterChangeImage(KwFilter filter) {
        colorFilter = filter == null ? null : KwFilterFactory.initFilters(filter);
        return createFilters();
    }

    public List<GPUImageFilter> onStickerChanged(StickerConfig config) {
        sticker = config != null && config != StickerConfig.NO_STICKER;
        return createFilters();
    }

    public List<GPUImageFilter> onBlendImageUpdated(boolean deleted, Bitmap bitmap, RectF rect) {
        return createFilters();
    }

    public List<GPUImageFilter> onWaterMarkUpdated(boolean deleted, Bitmap bitmap, RectF rect) {
        return createFilters();
    }

    public GPUImageFilter getColorFilter() {
        return colorFilter;
    }
}
