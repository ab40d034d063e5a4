/*
 * Wraps five face engines (tracking, still-image detection, feature recognition, age and gender),
 * held in static fields and initialised once when the class loads, so every method shares the same
 * engine instances. Camera frames arrive as NV21 bytes: trackFaces finds faces, and
 * matchesRegisteredFace extracts a feature for one of them and scores it against features loaded
 * from FaceStore. Image files go through ImageUtils to become an upright, downscaled NV21 buffer.
 * detectFacesInFile then detects faces, extracts a feature for each and attaches age and gender,
 * while hasFaceInFile stops after detection. Failures on the file path are logged and sent as
 * analytics events through reportError.
 */
package com.elrolix.secret.facedetect.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.arcsoft.ageestimation.ASAE_FSDKAge;
import com.arcsoft.ageestimation.ASAE_FSDKEngine;
import com.arcsoft.ageestimation.ASAE_FSDKError;
import com.arcsoft.ageestimation.ASAE_FSDKFace;
import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKError;
import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKMatching;
import com.arcsoft.facetracking.AFT_FSDKEngine;
import com.arcsoft.facetracking.AFT_FSDKError;
import com.arcsoft.facetracking.AFT_FSDKFace;
import com.arcsoft.genderestimation.ASGE_FSDKEngine;
import com.arcsoft.genderestimation.ASGE_FSDKError;
import com.arcsoft.genderestimation.ASGE_FSDKFace;
import com.arcsoft.genderestimation.ASGE_FSDKGender;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.face.FaceStore;
import com.elrolix.secret.calculator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceEngine {

    private static String APP_ID = "YOUR_ARCSOFT_APP_ID";

    private static String TRACK_KEY = "YOUR_FT_SDK_KEY";

    private static String DETECT_KEY = "YOUR_FD_SDK_KEY";

    private static String RECOGNIZE_KEY = "YOUR_FR_SDK_KEY";

    private static String AGE_KEY = "YOUR_AGE_SDK_KEY";

    private static String GENDER_KEY = "YOUR_GENDER_SDK_KEY";

    /**
     * Similarity score cut-off shared by both matchers: matchesRegisteredFace needs a score
     * strictly above it, while matchFeatures also accepts a score equal to it.
     */
    private static final float MATCH_THRESHOLD = 0.6f;

    /**
     * The engine objects are built by these field initialisers, which run before the static block
     * below because they appear earlier in the class. The block then initialises each one.
     */
    private static AFT_FSDKEngine faceTracker = new AFT_FSDKEngine();

    private static AFR_FSDKEngine faceRecognizer = new AFR_FSDKEngine();

    private static AFD_FSDKEngine faceDetector = new AFD_FSDKEngine();

    private static ASAE_FSDKEngine ageEstimator = new ASAE_FSDKEngine();

    private static ASGE_FSDKEngine genderEstimator = new ASGE_FSDKEngine();

    public enum Gender {
        /**
         * Codes follow the gender engine's integer results. fromCode maps 0 and 1 and sends every
         * other value to UNKNOWN, so an unexpected code never throws.
         */
        FEMALE(1), MALE(0), UNKNOWN(-1);

        private int code;

        private Gender(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }

        public static Gender fromCode(int code) {
            switch (code) {
                case 0:
                    return MALE;
                case 1:
                    return FEMALE;
                default:
                    return UNKNOWN;
            }
        }
    }

    /**
     * Result for one face found in a file: its rectangle in the decoded, downscaled bitmap, its
     * recognition feature bytes, and the estimates. Gender stays UNKNOWN and age stays 0 when the
     * estimator returned nothing for that face.
     */
    public static class FaceInfo {
        public Rect rect;

        public byte[] feature;

        public Gender gender = Gender.UNKNOWN;

        public int age;
    }

    static {
        // track engine init
        AFT_FSDKError err1 = faceTracker.AFT_FSDK_InitialFaceEngine(APP_ID, TRACK_KEY,
                5, 16, 5);
        // Each init result is only logged, so a failed init does not stop the class from loading,
        // and later calls still go to that engine.
        Log.d("beauty", "AFT_FSDK_InitialFaceEngine =" + err1.getCode());

        // recognizer engine init
        AFR_FSDKError err2 = faceRecognizer.AFR_FSDK_InitialEngine(APP_ID, RECOGNIZE_KEY);
        Log.d("beauty", "AFR_FSDK_InitialEngine =" + err2.getCode());


        // detect engine init
        AFD_FSDKError err3 = faceDetector.AFD_FSDK_InitialFaceEngine(APP_ID, DETECT_KEY,
                5, 16, 5);
        Log.d("beauty", "AFD_FSDK_InitialFaceEngine =" + err3.getCode());

        // age estimate engine init
        ASAE_FSDKError err4 = ageEstimator.ASAE_FSDK_InitAgeEngine(APP_ID, AGE_KEY);
        Log.d("beauty", "ASAE_FSDK_InitAgeEngine =" + err4.getCode());

        // gender estimate engine init
        ASGE_FSDKError err5 = genderEstimator.ASGE_FSDK_InitgGenderEngine(APP_ID, GENDER_KEY);
        Log.d("beauty", "ASGE_FSDK_InitgGenderEngine =" + err5.getCode());
    }

    /**
     * Finds faces in one NV21 camera frame. The returned list is empty when none are found, and
     * the error code is only logged, not returned.
     */
    public static List<AFT_FSDKFace> trackFaces(byte[] frameData, int width, int height) {
        List<AFT_FSDKFace> faceInfos = new ArrayList<>();
        AFT_FSDKError err = faceTracker.AFT_FSDK_FaceFeatureDetect(frameData, width, height, ASAE_FSDKEngine.CP_PAF_NV21, faceInfos);
        Log.d("beauty", "AFT_FSDK_FaceFeatureDetect =" + err.getCode() + ", face size:" + faceInfos.size());
        return faceInfos;
    }

    /**
     * Returns true when the best score against the stored faces is above MATCH_THRESHOLD. Example:
     * scores 0.42 and 0.71 give maxScore 0.71, which passes, while 0.42 and 0.60 give 0.60, which
     * fails because the test is strict. No stored faces, or a failed feature extraction, returns
     * false.
     */
    public static boolean matchesRegisteredFace(Context context, AFT_FSDKFace face, byte[] frameData, int width, int height) {
        List<FaceStore.FaceRecord> records = FaceStore.getFaces(context);
        if (records == null || records.size() == 0) {
            // no registered faces to compare against
            return false;
        }

        // parse all registered faces
        List<AFR_FSDKFace> faceList = new ArrayList<>(records.size());
        for (FaceStore.FaceRecord record : records) {
            faceList.add(new AFR_FSDKFace(record.feature));
        }

        // The feature is taken from the tracked face's rectangle and angle inside this frame, so
        // frameData, width and height must describe the same frame that produced the face.
        AFR_FSDKFace candidate = new AFR_FSDKFace();
        AFR_FSDKError errorFeature = faceRecognizer.AFR_FSDK_ExtractFRFeature(frameData, width, height,
                ASAE_FSDKEngine.CP_PAF_NV21, face.getRect(), face.getDegree(), candidate);
        if (errorFeature.getCode() != 0) {
            Logger.error("can't extract face feature");
            return false;
        }

        // try to recognize faces
        float maxScore = 0.0f;
        // One matching object is reused for every stored face. Each call overwrites its score,
        // which is read right after, so only the running maximum survives. Because the maximum
        // starts at 0, non-positive scores never count.
        AFR_FSDKMatching score = new AFR_FSDKMatching();
        for (AFR_FSDKFace f : faceList) {
            faceRecognizer.AFR_FSDK_FacePairMatching(candidate, f, score);
            if (maxScore < score.getScore()) {
                maxScore = score.getScore();
            }
        }

        Logger.debug("Face recognition score: " + maxScore);
        return maxScore > MATCH_THRESHOLD;

    }

    /**
     * Compares two stored feature arrays directly, with no image involved. A score equal to
     * MATCH_THRESHOLD counts as a match here.
     */
    public static boolean matchFeatures(byte[] feature1, byte[] feature2) {
        AFR_FSDKFace face1 = new AFR_FSDKFace(feature1);
        AFR_FSDKFace face2 = new AFR_FSDKFace(feature2);

        AFR_FSDKMatching score = new AFR_FSDKMatching();
        faceRecognizer.AFR_FSDK_FacePairMatching(face1, face2, score);
        Logger.info("match score: " + score.getScore());
        return score.getScore() >= MATCH_THRESHOLD;
    }

    /**
     * Returns an empty list when the file is missing, cannot be decoded or converted, or detection
     * reports an error code. Faces whose feature extraction fails are skipped and reported, but
     * they do not stop the rest.
     */
    public static List<FaceInfo> detectFacesInFile(Context context, File file) {
        List<AFR_FSDKFace> faceList = new ArrayList<>();
        if (file == null || !file.exists()) {
            return new ArrayList<>();
        }

        Bitmap bitmap = ImageUtils.loadOrientedBitmap(context, file.getAbsolutePath());
        if (bitmap == null) {
            Logger.error("decode bitmap from file error");
            reportError(context, "decode bitmap from file error");
            return new ArrayList<>();
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // bitmapToNv21 recycles the bitmap, so width and height must be read before this call and
        // the bitmap is not touched after it.
        byte[] frameData = ImageUtils.bitmapToNv21(width, height, bitmap);
        if (frameData == null) {
            Logger.error("convert bitmap to NV21 format error");
            reportError(context, "convert bitmap to NV21 format error");
            return new ArrayList<>();
        }

        List<AFD_FSDKFace> detectFaces = new ArrayList<>();
        AFD_FSDKError err = faceDetector.AFD_FSDK_StillImageFaceDetection(frameData, width, height, ASAE_FSDKEngine.CP_PAF_NV21, detectFaces);
        Log.d("beauty", "AFT_FSDK_FaceFeatureDetect =" + err.getCode() + ", face size:" + detectFaces.size());

        if (err.getCode() != 0) {
            Logger.error("AFT_FSDK_FaceFeatureDetect error, errorCode:" + err.getCode());
            reportError(context, "AFT_FSDK_FaceFeatureDetect error");
            return new ArrayList<>();
        }

        // These three lists grow together only for faces with an extracted feature, so index i
        // names the same face in each. The estimators receive detectedfaceList for the same
        // reason.
        List<AFD_FSDKFace> detectedfaceList = new ArrayList<>();
        List<Rect> rectList = new ArrayList<>();
        for (AFD_FSDKFace detectedFace : detectFaces) {
            AFR_FSDKFace face = new AFR_FSDKFace();
            AFR_FSDKError errorFeature = faceRecognizer.AFR_FSDK_ExtractFRFeature(frameData, width, height,
                    ASAE_FSDKEngine.CP_PAF_NV21, detectedFace.getRect(), detectedFace.getDegree(), face);
            if (errorFeature.getCode() == 0) {
                faceList.add(face);
                detectedfaceList.add(detectedFace);
                rectList.add(detectedFace.getRect());
            } else {
                Logger.error("AFR_FSDK_ExtractFRFeature error, errorCode:" + errorFeature.getCode());
                reportError(context, "AFR_FSDK_ExtractFRFeature error");
            }
        }


        // Both estimators get the same face list, and their results are paired with faces by
        // position in the loop below.
        List<Gender> genderList = estimateGenders(detectedfaceList, frameData, width, height);
        List<Integer> ageList = estimateAges(detectedfaceList, frameData, width, height);

        List<FaceInfo> result = new ArrayList<>();
        for (int i = 0; i < faceList.size(); i++) {
            AFR_FSDKFace face = faceList.get(i);
            FaceInfo info = new FaceInfo();
            info.rect = rectList.get(i);
            info.feature = face.getFeatureData();
            // Guards against an estimator list shorter than the face list, for example an empty
            // one after an estimation error. In that case gender stays UNKNOWN and age stays 0.
            if (genderList.size() > i) {
                info.gender = genderList.get(i);
            }
            if (ageList.size() > i) {
                info.age = ageList.get(i);
            }
            result.add(info);
        }
        return result;
    }

    /**
     * Runs the same load, convert and detect steps as detectFacesInFile but stops at detection. It
     * is true only when detection returns code 0 and finds at least one face.
     */
    public static boolean hasFaceInFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return false;
        }

        Bitmap bitmap = ImageUtils.loadOrientedBitmap(context, file.getAbsolutePath());
        if (bitmap == null) {
            Logger.error("decode bitmap from file error");
            reportError(context, "decode bitmap from file error");
            return false;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] frameData = ImageUtils.bitmapToNv21(width, height, bitmap);
        if (frameData == null) {
            Logger.error("convert bitmap to NV21 format error");
            reportError(context, "convert bitmap to NV21 format error");
            return false;
        }

        List<AFD_FSDKFace> detectFaces = new ArrayList<>();
        AFD_FSDKError err = faceDetector.AFD_FSDK_StillImageFaceDetection(frameData, width, height, ASAE_FSDKEngine.CP_PAF_NV21, detectFaces);
        Log.d("beauty", "AFT_FSDK_FaceFeatureDetect =" + err.getCode() + ", face size:" + detectFaces.size());

        if (err.getCode() != 0) {
            Logger.error("AFT_FSDK_FaceFeatureDetect error, errorCode:" + err.getCode());
            reportError(context, "AFT_FSDK_FaceFeatureDetect error");
            return false;
        }

        return detectFaces.size() > 0;
    }

    /**
     * Builds one gender input per face from its rectangle and angle and runs a single batch call.
     * The error code is only logged, and whatever results come back are mapped through
     * Gender.fromCode in their returned order.
     */
    private static List<Gender> estimateGenders(List<AFD_FSDKFace> faceList, byte[] frameData, int width, int height) {
        List<Gender> result = new ArrayList<>(faceList.size());
        List<ASGE_FSDKGender> genders = new ArrayList<>();
        List<ASGE_FSDKFace> genderFaces = new ArrayList<>();
        for (AFD_FSDKFace detectedFace : faceList) {
            genderFaces.add(new ASGE_FSDKFace(detectedFace.getRect(), detectedFace.getDegree()));
        }
        ASGE_FSDKError err6 = genderEstimator.ASGE_FSDK_GenderEstimation_Image(frameData, width, height, ASAE_FSDKEngine.CP_PAF_NV21, genderFaces, genders);
        Logger.debug("ASGE_FSDK_GenderEstimation_Image = " + err6.getCode());
        for (ASGE_FSDKGender gender : genders) {
            result.add(Gender.fromCode(gender.getGender()));
        }
        return result;
    }

    /**
     * Age counterpart of estimateGenders: it uses the same batch call shape and copies each
     * result's integer age out in order.
     */
    private static List<Integer> estimateAges(List<AFD_FSDKFace> faceList, byte[] frameData, int width, int height) {
        List<Integer> result = new ArrayList<>(faceList.size());
        List<ASAE_FSDKAge> ages = new ArrayList<>();
        List<ASAE_FSDKFace> ageFaces = new ArrayList<>();
        for (AFD_FSDKFace detectedFace : faceList) {
            ageFaces.add(new ASAE_FSDKFace(detectedFace.getRect(), detectedFace.getDegree()));
        }
        ASAE_FSDKError err = ageEstimator.ASAE_FSDK_AgeEstimation_Image(frameData, width, height, ASAE_FSDKEngine.CP_PAF_NV21, ageFaces, ages);
        Logger.debug("ASAE_FSDK_InitAgeEngine = " + err.getCode());
        for (ASAE_FSDKAge age : ages) {
            result.add(age.getAge());
        }
        return result;
    }

    /**
     * Sends an analytics event whose name comes from a string resource, carrying the message under
     * the "error" key.
     */
    private static void reportError(Context context, String msg) {
        Map<String, String> param = new HashMap<>();
        param.put("error", msg);
        EventLogger.logEvent(context.getString(R.string.flurry_error_face_103_face_register), param);
    }
}
