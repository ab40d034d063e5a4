/*
 * Turns a filter description into a new GPUImageFilter instance, or into null when nothing
 * matches. There are three entry points. A private name lookup covers the built-in presets and the
 * basic adjustment filters. One overload keyed by KwFilterType builds face distortion filters.
 * Another overload keyed by a KwFilter bean either uses the name lookup or points at an image in
 * the app assets. Every call constructs a fresh object and nothing is cached, so callers own the
 * result and must handle null on all three paths.
 */
package com.draviria.tracker;

import com.draviria.filter.filter.base.AssetFilter;
import com.draviria.filter.filter.base.gpuimage.BrightnessFilter;
import com.draviria.filter.filter.base.gpuimage.ContrastFilter;
import com.draviria.filter.filter.base.gpuimage.ExposureFilter;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.filter.base.gpuimage.HueFilter;
import com.draviria.filter.filter.base.gpuimage.SaturationFilter;
import com.draviria.filter.filter.base.gpuimage.SharpenFilter;
import com.draviria.filter.filter.preset.AmaroPreset;
import com.draviria.filter.filter.preset.AntiquePreset;
import com.draviria.filter.filter.preset.BlackCatPreset;
import com.draviria.filter.filter.preset.BrannanPreset;
import com.draviria.filter.filter.preset.BrooklynPreset;
import com.draviria.filter.filter.preset.CalmPreset;
import com.draviria.filter.filter.preset.CoolPreset;
import com.draviria.filter.filter.preset.CrayonPreset;
import com.draviria.filter.filter.preset.EarlybirdPreset;
import com.draviria.filter.filter.preset.EmeraldPreset;
import com.draviria.filter.filter.preset.EvergreenPreset;
import com.draviria.filter.filter.preset.FairytalePreset;
import com.draviria.filter.filter.preset.FreudPreset;
import com.draviria.filter.filter.preset.HealthyPreset;
import com.draviria.filter.filter.preset.HefePreset;
import com.draviria.filter.filter.preset.HudsonPreset;
import com.draviria.filter.filter.preset.ImageAdjustPreset;
import com.draviria.filter.filter.preset.InkwellPreset;
import com.draviria.filter.filter.preset.KevinPreset;
import com.draviria.filter.filter.preset.LattePreset;
import com.draviria.filter.filter.preset.LomoPreset;
import com.draviria.filter.filter.preset.Nineteen77Preset;
import com.draviria.filter.filter.preset.NashvillePreset;
import com.draviria.filter.filter.preset.NostalgiaPreset;
import com.draviria.filter.filter.preset.PixarPreset;
import com.draviria.filter.filter.preset.RisePreset;
import com.draviria.filter.filter.preset.RomancePreset;
import com.draviria.filter.filter.preset.SakuraPreset;
import com.draviria.filter.filter.preset.SierraPreset;
import com.draviria.filter.filter.preset.SketchPreset;
import com.draviria.filter.filter.preset.SkinWhitenPreset;
import com.draviria.filter.filter.preset.SunrisePreset;
import com.draviria.filter.filter.preset.SunsetPreset;
import com.draviria.filter.filter.preset.SutroPreset;
import com.draviria.filter.filter.preset.SweetsPreset;
import com.draviria.filter.filter.preset.TenderPreset;
import com.draviria.filter.filter.preset.Toaster2Preset;
import com.draviria.filter.filter.preset.ValenciaPreset;
import com.draviria.filter.filter.preset.WaldenPreset;
import com.draviria.filter.filter.preset.WarmPreset;
import com.draviria.filter.filter.preset.WhiteCatPreset;
import com.draviria.filter.filter.preset.XproIIPreset;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.distortion.EtDistortionFilter;
import com.draviria.tracker.distortion.EtNewDistortionFilter;
import com.draviria.tracker.distortion.EyeDistortionFilter;
import com.draviria.tracker.distortion.FatFaceDistortionFilter;
import com.draviria.tracker.distortion.HalfPinchDistortionFilter;
import com.draviria.tracker.distortion.PearFaceDistortionFilter;
import com.draviria.tracker.distortion.SlimFaceDistortionFilter;
import com.draviria.tracker.distortion.StretchDistortionFilter;
import com.draviria.tracker.utils.AssetsUtils;

import java.io.File;

/**
 * Has no fields and only static methods, so it keeps no state between calls. The asset branch of
 * initFilters reads the context from Config, so Config must be initialized first; the
 * KwTrackerManager constructor does this through Config.init.
 */
public class KwFilterFactory {

    /**
     * Matches the lowercased name against fixed keys, so "WhiteCat" and "whitecat" both yield a
     * WhiteCatPreset. A name with no matching case leaves result at null. A null name throws
     * NullPointerException from toLowerCase before the switch is reached.
     */
    private static GPUImageFilter createFilter(final String name) {
        GPUImageFilter result = null;
        switch (name.toLowerCase()) {
            case "whitecat":
                result = new WhiteCatPreset();
                break;
            case "blackcat":
                result = new BlackCatPreset();
                break;
            case "skinwhiten":
                result = new SkinWhitenPreset();
                break;
            case "romance":
                result = new RomancePreset();
                break;
            case "sakura":
                result = new SakuraPreset();
                break;
            case "amaro":
                result = new AmaroPreset();
                break;
            case "walden":
                result = new WaldenPreset();
                break;
            case "antique":
                result = new AntiquePreset();
                break;
            case "calm":
                result = new CalmPreset();
                break;
            case "brannan":
                result = new BrannanPreset();
                break;
            case "brooklyn":
                result = new BrooklynPreset();
                break;
            case "earlybird":
                result = new EarlybirdPreset();
                break;
            case "freud":
                result = new FreudPreset();
                break;
            case "hefe":
                result = new HefePreset();
                break;
            case "hudson":
                result = new HudsonPreset();
                break;
            case "inkwell":
                result = new InkwellPreset();
                break;
            case "kevin":
                result = new KevinPreset();
                break;
            case "lomo":
                result = new LomoPreset();
                break;
            // This key is a digit string, so lowercasing leaves it unchanged and only the exact
            // text "1977" matches.
            case "1977":
                result = new Nineteen77Preset();
                break;
            case "nashville":
                result = new NashvillePreset();
                break;
            case "pixar":
                result = new PixarPreset();
                break;
            case "rise":
                result = new RisePreset();
                break;
            case "sierra":
                result = new SierraPreset();
                break;
            case "sutro":
                result = new SutroPreset();
                break;
            case "toaster2":
                result = new Toaster2Preset();
                break;
            case "valencia":
                result = new ValenciaPreset();
                break;
            case "xproii":
                result = new XproIIPreset();
                break;
            case "evergreen":
                result = new EvergreenPreset();
                break;
            case "healthy":
                result = new HealthyPreset();
                break;
            case "cool":
                result = new CoolPreset();
                break;
            case "emerald":
                result = new EmeraldPreset();
                break;
            case "latte":
                result = new LattePreset();
                break;
            case "warm":
                result = new WarmPreset();
                break;
            case "tender":
                result = new TenderPreset();
                break;
            case "sweets":
                result = new SweetsPreset();
                break;
            case "nostalgia":
                result = new NostalgiaPreset();
                break;
            case "fairytale":
                result = new FairytalePreset();
                break;
            case "sunrise":
                result = new SunrisePreset();
                break;
            case "sunset":
                result = new SunsetPreset();
                break;
            case "crayon":
                result = new CrayonPreset();
                break;
            case "sketch":
                result = new SketchPreset();
                break;
            // From here the keys select single-purpose adjustment filters from the gpuimage
            // package instead of named presets; no parameters are set on them here.
            case "brightness":
                result = new BrightnessFilter();
                break;
            case "contrast":
                result = new ContrastFilter();
                break;
            case "exposure":
                result = new ExposureFilter();
                break;
            case "hue":
                result = new HueFilter();
                break;
            case "saturation":
                result = new SaturationFilter();
                break;
            case "sharpen":
                result = new SharpenFilter();
                break;
            // The key contains an underscore, so callers must pass "image_adjust" exactly, apart
            // from letter case.
            case "image_adjust":
                result = new ImageAdjustPreset();
                break;
        }
        // There is no default branch, so this is null for any unlisted name, and
        // initFilters(KwFilter) hands that null straight back to its caller.
        return result;
    }

    /**
     * Maps each of the eight distortion types to a newly constructed filter, so switching
     * distortions never reuses an earlier instance.
     */
    public static GPUImageFilter initFilters(final KwFilterType type) {
        switch (type) {
            case DISTORTION_EYE:
                return new EyeDistortionFilter();
            case DISTORTION_PEAR_FACE:
                return new PearFaceDistortionFilter();
            case DISTORTION_HALF_PINCH:
                return new HalfPinchDistortionFilter();
            case DISTORTION_STRETCH:
                return new StretchDistortionFilter();
            case DISTORTION_ET:
                return new EtDistortionFilter();
            case DISTORTION_ET_NEW:
                return new EtNewDistortionFilter();
            case DISTORTION_FAT_FACE:
                return new FatFaceDistortionFilter();
            case DISTORTION_SLIM_FACE:
                return new SlimFaceDistortionFilter();
            // Any KwFilterType value without a distortion case lands here, so a non-distortion
            // type gets null back.
            default:
                return null;
        }
    }

    /**
     * Picks one of two sources by the bean's category: a built-in filter looked up by name, or an
     * image filter based on the assets folder. The result is null when the name is unknown or the
     * asset image cannot be loaded. A null bean throws NullPointerException at getCategory.
     */
    public static GPUImageFilter initFilters(final KwFilter filter) {
        GPUImageFilter result = null;
        // Calling equals on the literal keeps a null category from throwing; a bean with a null
        // category falls through to the asset branch.
        if ("inner".equals(filter.getCategory())) {
            result = createFilter(filter.getName());
        } else {
            // Builds a relative asset path from the bean's directory name. For example, a getDir()
            // of "abc" gives filter/abc/filter.png on Android, where File.separator is a slash.
            String filePath = "filter" + File.separator + filter.getDir() + File.separator + "filter.png";
            // The loader is used only as an existence check: its return value is not kept, and
            // AssetFilter receives just the path. A null from the loader therefore yields a null
            // result instead of an AssetFilter.
            if (AssetsUtils.getImageFromAssetsFile(Config.getContext(), filePath) != null) {
                result = new AssetFilter(filePath);
            }
        }
        return result;
    }
}
