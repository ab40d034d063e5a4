/*
 * Holds two JSON config strings in static caches: a file config and a dynamic config kept in
 * Preferences. The file config is downloaded from PathProvider.getBasePath() into the app's files
 * directory. updateConfig downloads to a temp file, copies it over the saved file on completion,
 * then reloads the cache. getConfig lazily loads the saved file and walks nested keys through
 * lookupValue. A missing file, empty text, bad JSON or a missing key yields the caller's default
 * value.
 */
package com.elrolix.secret.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.FileUtils;

import java.io.File;

import org.json.JSONObject;

public class AppConfig {

    private static final String TAG = "AppConfig";


    /**
     * Raw JSON text of the saved config file; it stays null until loadCachedConfig finds an
     * existing file.
     */
    private static String cachedConfig;


    /**
     * Last known dynamic config, filled from Preferences on the first lookup or set by
     * saveDynamicConfig.
     */
    private static String cachedDynamicConfig;

    private AppConfig() {
        // cant new
    }

    public static void loadConfig(Context context) {
        // Starts a download with no callback, so the cache only changes later, when the download
        // completes.
        updateConfig(context, null);
    }

    /**
     * Downloads into a temp path and copies over the real file only from completed(task), so a failed
     * download leaves the old file in place.
     */
    public static void updateConfig(final Context context, final ConfigLoadCallback callback) {

        FileDownloader.setup(context);
        // setForceReDownload(true) fetches the file again even if the temp file is already there.
        FileDownloader.getImpl()
                .create(PathProvider.getBasePath() + "config/config.cfg")
                .setPath(getTempConfigPath(context))
                .setForceReDownload(true)
                .setListener(new FileDownloadLargeFileListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, long l, long l1) {
                        //do nothing

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long l, long l1) {
                        //do nothing
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long l, long l1) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Logger.debug("update app config success");
                        final String targetPath = getConfigFilePath(context);
                        File targetFile = new File(targetPath);
                        if (targetFile.exists()) {
                            // If the copy fails after this delete, loadCachedConfig finds no file
                            // and the in-memory cache keeps its previous text.
                            targetFile.delete();
                        }
                        boolean success = FileUtils.copyFile(new File(task.getTargetFilePath()), targetFile);
                        Logger.debug("save app config file " + (success ? "success" : "fail"));
                        // The cache is reloaded before the callback, so onLoaded readers see the
                        // new config.
                        loadCachedConfig(context);
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // warn and error also call onLoaded, so the callback marks the end of an
                        // attempt, not success.
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable throwable) {
                        if (callback != null) {
                            callback.onLoaded();
                        }
                    }
                })
                .start();

    }

    /**
     * each key in keys indexes a nested Json Object, except the last key which names the value;
     * the value is returned as a string, or defaultValue if it can't be found.
     */
    public static String getConfig(Context context, String defaultValue, String... keys) {
        // While the cache is empty, each call tries the file again, so a file saved later is
        // picked up.
        if (TextUtils.isEmpty(cachedConfig)) {
            loadCachedConfig(context);
        }

        if (TextUtils.isEmpty(cachedConfig)) { //file is not exists or loadCache error
            return defaultValue;
        }

        if (keys.length == 0) {
            // With no keys, the whole JSON text is returned.
            return cachedConfig;
        }

        return lookupValue(cachedConfig, defaultValue, keys);

    }

    /**
     * get dynamic config
     */
    public static String getDynamicConfig(Context context, String defaultValue, String... keys) {
        if (TextUtils.isEmpty(cachedDynamicConfig)) {
            // Preferences is read only while the cache is empty; a stored empty value is read
            // again on every call.
            cachedDynamicConfig = getDynamicConfig();
        }

        if (TextUtils.isEmpty(cachedDynamicConfig)) {
            return defaultValue;
        }

        if (keys.length == 0) {
            return cachedDynamicConfig;
        }

        return lookupValue(cachedDynamicConfig, defaultValue, keys);
    }

    /**
     * Example: keys ("ad", "splash") on {"ad":{"splash":true}} enter the "ad" object, then return
     * String.valueOf(true), which is "true". A missing key returns defaultValue directly. A middle
     * value that is not an object, or unparsable text, throws and is caught, which also returns
     * defaultValue.
     */
    private static String lookupValue(String config, String defaultValue, String... keys) {
        try {
            JSONObject jsonObject = new JSONObject(config);

            for (int i = 0; i < keys.length; i++) {
                if (!jsonObject.has(keys[i])) {
                    Logger.error("can't find key[" + keys[i] + "]");
                    return defaultValue;
                }

                if (i == keys.length - 1) {
                    Object object = jsonObject.get(keys[i]);
                    if (null != object) {
                        return String.valueOf(object);
                    }
                } else {
                    jsonObject = jsonObject.getJSONObject(keys[i]);
                }
            }
        } catch (Exception e) {
            Logger.warn("failed to get config '" + joinKeys(keys) + "',defaultValue:[" + defaultValue + "]");
        }

        return defaultValue;
    }

    private static String joinKeys(String... keys) {
        if (keys.length == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            sb.append(keys[i]);
            sb.append(",");
        }

        // Example: ("a", "b") builds "a,b," and the substring drops the trailing comma to give
        // "a,b".
        return sb.toString().substring(0, sb.length() - 1);
    }


    public static void loadCachedConfig(Context context) {
        final String path = getConfigFilePath(context);
        File configFile = new File(path);
        if (configFile.exists()) {
            // If the file is absent, the cache keeps whatever it held before.
            cachedConfig = FileUtils.readFile(configFile);
        }
    }

    /**
     * put dynamic config
     */
    public static synchronized void saveDynamicConfig(Context context, String content) {
        // The content is persisted first and then cached, so later getDynamicConfig calls skip
        // Preferences.
        Preferences.putString("dynamic_config", content);
        cachedDynamicConfig = content;
    }

    public static String getDynamicConfig() {
        return Preferences.getString("dynamic_config", "");
    }

    public static String getConfigFilePath(Context context) {
        // Creates the appconfig directory when needed and returns <filesDir>/appconfig/config.cfg.
        File file = new File(context.getFilesDir(), "appconfig");
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath() + File.separator + "config" + ".cfg";
    }

    public static String getTempConfigPath(Context context) {
        // The temp file sits beside the real one, named config.cfgtmp.
        return getConfigFilePath(context) + "tmp";
    }


    public interface ConfigLoadCallback {
        void onLoaded();
    }
}
