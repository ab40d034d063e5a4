/*
 * Wraps a native age-estimation library: the static block loads its native libraries,
 * ASAE_FSDK_InitAgeEngine stores a native handle, and the estimation, version and uninit calls
 * pass that handle to native methods, with uninit setting it back to 0. Every public call returns
 * the same ASAE_FSDKError object and overwrites its mCode each time: 0 is success, 2 means a null
 * argument, and 5 means no handle is held; other codes come from the native side. Per-face results
 * go into a reused array of ASAE_FSDKAge objects, so ages from one call may be overwritten by the
 * next.
 */
package com.arcsoft.ageestimation;

import com.elrolix.secret.calculator.files.AppFileHelper;

import java.util.Arrays;
import java.util.List;

public class ASAE_FSDKEngine {
    public static final int ASAE_FOC_0 = 1;
    public static final int ASAE_FOC_120 = 7;
    public static final int ASAE_FOC_150 = 8;
    public static final int ASAE_FOC_180 = 4;
    public static final int ASAE_FOC_210 = 9;
    public static final int ASAE_FOC_240 = 10;
    public static final int ASAE_FOC_270 = 3;
    public static final int ASAE_FOC_30 = 5;
    public static final int ASAE_FOC_300 = 11;
    public static final int ASAE_FOC_330 = 12;
    public static final int ASAE_FOC_60 = 6;
    public static final int ASAE_FOC_90 = 2;
    public static final int CP_PAF_NV21 = 2050;
    private final String TAG;
    private ASAE_FSDKError error;
    /**
     * 0 means no engine is held; it is set from AE_Init's result and set back to 0 by uninit.
     */
    private Integer handle;
    private ASAE_FSDKAge[] mAges;
    /**
     * Counts how many leading slots of mAges already hold allocated age objects.
     */
    private int mFaceCount;

    /**
     * False when the engine's native libraries are not on this device (not downloaded yet): the
     * engine then stays uninitialised and every call answers code 5.
     */
    private static boolean nativeLoaded;

    static {
        // If either library fails to load, nativeLoaded stays false and init answers 5 without
        // touching native code.
        try {
            System.loadLibrary("mpbase");
            AppFileHelper.loadNativeLib("ae_engine");
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            nativeLoaded = false;
        }
    }

    public ASAE_FSDKEngine() {
        this.TAG = getClass().toString();
        this.handle = Integer.valueOf(0);
        this.error = new ASAE_FSDKError();
        this.mAges = new ASAE_FSDKAge[16];
        this.mFaceCount = 0;
    }

    private native int AE_Init(String appKey, String sdkKey, ASAE_FSDKError initError);

    private native int AE_Process(int engine, byte[] data, int width, int height, int format, ASAE_FSDKFace[] faces, ASAE_FSDKAge[] ages, int mode);

    private native int AE_UnInit(int engine);

    private native String AE_Version(int engine);

    /**
     * Grows the array in steps of 16 and fills new slots with fresh age objects; it never shrinks.
     * Example: length 16 and faceCount 20 give (20/16+1)*16 = 32 slots, with slots 16 to 19 newly
     * filled.
     */
    private ASAE_FSDKAge[] obtainAgeArray(int faceCount) {
        if (this.mFaceCount < faceCount) {
            if (this.mAges.length < faceCount) {
                this.mAges = Arrays.copyOf(this.mAges, ((faceCount / 16) + 1) * 16);
            }
            while (this.mFaceCount < faceCount) {
                this.mAges[this.mFaceCount] = new ASAE_FSDKAge();
                this.mFaceCount++;
            }
            this.mFaceCount = faceCount;
        }
        return this.mAges;
    }

    public ASAE_FSDKError ASAE_FSDK_AgeEstimation_Image(byte[] data, int width, int height, int format, List<ASAE_FSDKFace> faces, List<ASAE_FSDKAge> ages) {
        int i = 2;
        ASAE_FSDKError result;
        if (faces == null || data == null) {
            result = this.error;
            result.mCode = i;
            return result;
        } else if (this.handle.intValue() != 0) {
            // Age index i belongs to face i in the list order; the last AE_Process argument, 0,
            // selects image mode.
            ASAE_FSDKAge[] obtainAgeArray = obtainAgeArray(faces.size());
            this.error.mCode = AE_Process(this.handle.intValue(), data, width, height, format, (ASAE_FSDKFace[]) faces.toArray(new ASAE_FSDKFace[0]), obtainAgeArray, 0);
            // Ages are only appended on success, and the caller's list is never cleared first.
            if (this.error.mCode == 0) {
                for (int index = 0; index < faces.size(); index++) {
                    ages.add(obtainAgeArray[index]);
                }
            }
            return this.error;
        } else {
            i = 5;
            result = this.error;
            result.mCode = i;
            return result;
        }
    }

    public ASAE_FSDKError ASAE_FSDK_AgeEstimation_Video(byte[] data, int width, int height, int format, List<ASAE_FSDKFace> faces, List<ASAE_FSDKAge> ages) {
        int i = 2;
        ASAE_FSDKError result;
        if (faces == null || data == null) {
            result = this.error;
            result.mCode = i;
            return result;
        } else if (this.handle.intValue() != 0) {
            ASAE_FSDKAge[] obtainAgeArray = obtainAgeArray(faces.size());
            // Same as the image path except AE_Process gets mode 1.
            this.error.mCode = AE_Process(this.handle.intValue(), data, width, height, format, (ASAE_FSDKFace[]) faces.toArray(new ASAE_FSDKFace[0]), obtainAgeArray, 1);
            if (this.error.mCode == 0) {
                for (int index = 0; index < faces.size(); index++) {
                    ages.add(obtainAgeArray[index]);
                }
            }
            return this.error;
        } else {
            i = 5;
            result = this.error;
            result.mCode = i;
            return result;
        }
    }

    public ASAE_FSDKError ASAE_FSDK_GetVersion(ASAE_FSDKVersion version) {
        if (version == null) {
            this.error.mCode = 2;
        } else if (this.handle.intValue() != 0) {
            this.error.mCode = 0;
            // The version string is written into the caller's object; the shared error object is
            // still what is returned.
            version.mVersion = AE_Version(this.handle.intValue());
        } else {
            this.error.mCode = 5;
        }
        return this.error;
    }

    public ASAE_FSDKError ASAE_FSDK_InitAgeEngine(String appKey, String sdkKey) {
        if (!nativeLoaded) {
            this.error.mCode = 5;
            return this.error;
        }
        // AE_Init reports its status by writing into this.error, and its return value becomes the
        // handle.
        this.handle = Integer.valueOf(AE_Init(appKey, sdkKey, this.error));
        return this.error;
    }

    public ASAE_FSDKError ASAE_FSDK_UninitAgeEngine() {
        if (this.handle.intValue() != 0) {
            // The handle is cleared whatever code AE_UnInit returns, so a second uninit answers 5.
            this.error.mCode = AE_UnInit(this.handle.intValue());
            this.handle = Integer.valueOf(0);
        } else {
            this.error.mCode = 5;
        }
        return this.error;
    }
}
