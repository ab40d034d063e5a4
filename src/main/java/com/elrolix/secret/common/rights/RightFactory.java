/*
 * Maps each RightType to a new prompt object, building a fresh instance on every call; AUTO_BACKUP
 * maps to the general VIP tip and ADVANCE to the Diamond tip.
 */
package com.elrolix.secret.common.rights;

import android.content.Context;

public class RightFactory {
    private RightFactory() {
    }

    public static RightsPrompt create(Context ctx, RightChecker.RightType type) {
        // Stays null for a null type, which RightChecker either turns into an
        // IllegalArgumentException or skips.
        RightsPrompt prompt = null;
        if (type == RightChecker.RightType.FAKE) {
            prompt = new FakePinRightsTip(ctx);
        } else if (type == RightChecker.RightType.STORAGE) {
            prompt = new StorageRight(ctx);
        } else if (type == RightChecker.RightType.BREAK_IN) {
            prompt = new BreakInRightsTip(ctx);
        } else if (type == RightChecker.RightType.MUL_UNLOCK) {
            prompt = new MulUnlockRight(ctx);
        } else if (type == RightChecker.RightType.THIRD_APP_MANAGER) {
            prompt = new ThirdAppRight(ctx);
        } else if (type == RightChecker.RightType.ADVANCE) {
            prompt = new DiamondRightsTip(ctx);
        } else if (type == RightChecker.RightType.AUTO_BACKUP) {
            prompt = new VipRightsTip(ctx);
        } else if (type == RightChecker.RightType.DUAL_SPACE) {
            prompt = new DualSpaceRightsTip(ctx);
        }
        return prompt;
    }
}
