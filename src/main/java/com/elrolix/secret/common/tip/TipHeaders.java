/*
 * Picks at most one tip card to show. The mask chooses which tip kinds are candidates. Each chosen
 * candidate is built and asked shouldShow in a fixed priority order, and the first one that agrees
 * is returned.
 */
package com.elrolix.secret.common.tip;

import android.content.Context;
import com.elrolix.secret.base.log.Logger;

public class TipHeaders {
    /**
     * Each constant is a single distinct bit, so masks combine with OR: accessibilityTip | rateTip
     * is 0x41.
     */
    public static final int accessibilityTip = 0x01;
    public static final int autoBackupTip = 0x01 << 1;
    public static final int enableFingerTip = 0x01 << 2;
    public static final int avoidUninstallTip = 0x01 << 3;
    public static final int securityQuestionTip = 0x01 << 4;
    public static final int keepAliveTip = 0x01 << 5;
    public static final int rateTip = 0x01 << 6;
    public static final int fakeTip = 0x01 << 7;


    private TipHeaders(){}

    /**
     * The check order is fake, accessibility, auto backup, fingerprint, uninstall, keep alive,
     * security question, rate, which is not bit order. The method returns null when the mask is 0
     * or no chosen tip agrees to show. Every chosen tip is constructed before its shouldShow
     * check, even those that are then skipped.
     */
    public static TipCard createTipHeader(Context context, int mask) {

        if ((mask & fakeTip) == fakeTip) {
            // This local shadows the constant of the same name only inside this block, so the mask
            // test above still reads the constant.
            FakeTip fakeTip = new FakeTip(context);
            if (fakeTip.shouldShow()) {
                Logger.debug("show fake tip header view");
                return fakeTip;
            }
        }


        if ((mask & accessibilityTip) == accessibilityTip) {
            SavePowerTip accessibilityTip = new SavePowerTip(context);
            if (accessibilityTip.shouldShow()) {
                Logger.debug("show accessibility tip header view");
                return accessibilityTip;
            }
        }
        if ((mask & autoBackupTip) == autoBackupTip) {
            BackupTip autoBackupTip = new BackupTip(context);
            if (autoBackupTip.shouldShow()) {
                Logger.debug("show auto backup tip header view");
                return autoBackupTip;
            }
        }
        if ((mask & enableFingerTip) == enableFingerTip) {
            FingerprintTip enableFingerTip = new FingerprintTip(context);
            if (enableFingerTip.shouldShow()) {
                Logger.debug("show enable finger tip header view");
                return enableFingerTip;
            }
        }
        if ((mask & avoidUninstallTip) == avoidUninstallTip) {
            UninstallTip avoidUninstallTip = new UninstallTip(context);
            if (avoidUninstallTip.shouldShow()) {
                Logger.debug("show avoid uninstall tip header view");
                return avoidUninstallTip;
            }
        }
        // keepAliveTip is checked before securityQuestionTip even though its bit is higher, so
        // keep alive wins when both would show.
        if ((mask & keepAliveTip) == keepAliveTip) {
            KeepAliveTip keepAliveTip = new KeepAliveTip(context);
            if (keepAliveTip.shouldShow()) {
                Logger.debug("show keep alive tip header view");
                return keepAliveTip;
            }
        }
        if ((mask & securityQuestionTip) == securityQuestionTip) {
            SecurityQuestionTip securityQuestionTip = new SecurityQuestionTip(context);
            if (securityQuestionTip.shouldShow()) {
                Logger.debug("show security question tip header view");
                return securityQuestionTip;
            }
        }
        if ((mask & rateTip) == rateTip) {
            RateTip rateTip = new RateTip(context);
            if (rateTip.shouldShow()) {
                Logger.debug("show rate tip header view");
                return rateTip;
            }
        }

        // A null result means the caller has no header to show.
        return null;
    }

}
