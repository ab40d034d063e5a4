/*
 * Keeps local copies of the service and privacy agreements current. Each run first refreshes the
 * remote app config, and only inside its load callback reads, for each agreement, a URL and an MD5
 * keyed by the current language code. The file is downloaded when the configured MD5 differs from
 * the one recorded after the last successful download. The two agreements use separate preference
 * keys and storage paths and are handled independently.
 */
package com.elrolix.secret.init;

import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.LocaleHelper;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.utils.AppConfig;
import com.elrolix.secret.common.utils.CodeUtils;
import com.elrolix.secret.common.utils.FileDownloadHelper;

import java.io.File;

/**
 * Agreements init.
 */
public class AgreementInitTask extends InitTask {

    public AgreementInitTask(Context context) {
        super(context);
    }

    @Override
    protected int getRuntime() {
        // The task is eligible in the application, home and page-switch phases, but isSkipped
        // rejects home, so in effect it runs at application start and on page switches.
        return RunPhase.application.getFlag() | RunPhase.home.getFlag() | RunPhase.page_switch.getFlag();
    }

    @Override
    protected boolean isSkipped(RunPhase runPhase) {
        return runPhase == RunPhase.home;
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        // The downloads wait for the config callback so they read freshly loaded values rather
        // than stale ones.
        AppConfig.updateConfig(context, new AppConfig.ConfigLoadCallback() {
            @Override
            public void onLoaded() {
                downloadAgreements();
            }
        });
    }

    private void downloadAgreements() {

        String md5 = AppConfig.getConfig(context, "", "service_agreement", "md5_" + LocaleHelper.getLanguageCode(context));
        String url = AppConfig.getConfig(context, "", "service_agreement", "url_" + LocaleHelper.getLanguageCode(context));

        // Both the MD5 and the URL must be non-empty. A match with the stored hash means the local
        // copy is current. For example, with language code "en" the keys md5_en and url_en are
        // read under service_agreement.
        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(url) && !md5.equals(Preferences.getString("service_agreement_md5", ""))) {
            FileDownloadHelper.downloadFile(context, url, StoragePaths.getServiceAgreementPath(context), new FileDownloadHelper.DownloadCallback() {
                @Override
                public void onSuccess(File file) {
                    // The hash stored is that of the file actually written. If it does not equal
                    // the configured MD5, the next eligible run downloads the file again.
                    Preferences.putString("service_agreement_md5", CodeUtils.md5(file));
                }

                // On failure nothing is recorded, so a later run retries the download.
                @Override
                public void onError() {

                }
            });
        }

        // The same steps are repeated for the privacy agreement. This second check runs whether or
        // not the service agreement download was started or succeeded.
        md5 = AppConfig.getConfig(context, "", "privacy_agreement", "md5_" + LocaleHelper.getLanguageCode(context));
        url = AppConfig.getConfig(context, "", "privacy_agreement", "url_" + LocaleHelper.getLanguageCode(context));

        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(url) && !md5.equals(Preferences.getString("privacy_agreement_md5", ""))) {
            FileDownloadHelper.downloadFile(context, url, StoragePaths.getPrivacyAgreementPath(context), new FileDownloadHelper.DownloadCallback() {
                @Override
                public void onSuccess(File file) {
                    Preferences.putString("privacy_agreement_md5", CodeUtils.md5(file));
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return true;
    }

    @Override
    protected long getMinInterval() {
        // 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, which is five days.
        return 5 * 24 * 60 * 60 * 1000L;
    }
}
