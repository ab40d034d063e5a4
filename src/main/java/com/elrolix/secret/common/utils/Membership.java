package com.elrolix.secret.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local membership state that every rights gate reads. It is refreshed from the server's
 * {@code memberInfo} JSON and written after a purchase; it is kept in the preferences as JSON.
 */
public class Membership {

    private static final String RIGHT_INFO_KEY = "key_right_info";
    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    public enum VipType {
        VIP_TYPE_FREE(0),
        VIP_TYPE_EXPERIENCE(1),
        VIP_TYPE_NORMAL(2),
        VIP_TYPE_PLATINUM(3),
        VIP_TYPE_DIAMOND(4);

        private final int value;

        VipType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The level's display name from the membership_name array, indexed by value.
         */
        public String getName(Context context) {
            String[] names = context.getResources().getStringArray(R.array.membership_name);
            return value < names.length ? names[value] : name();
        }

        /**
         * Unknown values give the free level.
         */
        public static VipType fromValue(int value) {
            for (VipType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return VIP_TYPE_FREE;
        }
    }

    public static class RightInfo {
        public VipType rightLevel = VipType.VIP_TYPE_FREE;
        public boolean expired;
        /** days bought with the current level */
        public int remainDays;
        /** days still left */
        public int remainDaysInfo;
        public long expireTimestamp;
        /** amount paid for the current level */
        public int amount;

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("rightLevel", rightLevel.getValue());
            json.put("expired", expired);
            json.put("remainDays", remainDays);
            json.put("remainDaysInfo", remainDaysInfo);
            json.put("expireTimestamp", expireTimestamp);
            json.put("amount", amount);
            return json;
        }

        static RightInfo fromJson(JSONObject json) {
            RightInfo info = new RightInfo();
            info.rightLevel = VipType.fromValue(json.optInt("rightLevel", VipType.VIP_TYPE_FREE.getValue()));
            info.expired = json.optBoolean("expired", false);
            info.remainDays = json.optInt("remainDays", 0);
            info.remainDaysInfo = json.optInt("remainDaysInfo", info.remainDays);
            info.expireTimestamp = json.optLong("expireTimestamp", 0L);
            info.amount = json.optInt("amount", 0);
            return info;
        }
    }

    private Membership() {
    }

    /**
     * The saved state, or a free membership when none is saved. A paid or trial level whose expiry
     * time has passed is reported expired with no days left.
     */
    public static synchronized RightInfo getRightInfo() {
        RightInfo info = new RightInfo();
        String saved = Preferences.getString(RIGHT_INFO_KEY, "");
        if (!TextUtils.isEmpty(saved)) {
            try {
                info = RightInfo.fromJson(new JSONObject(saved));
            } catch (JSONException e) {
                Logger.error("bad right info: " + e.getMessage());
            }
        }
        if (info.rightLevel != VipType.VIP_TYPE_FREE && info.expireTimestamp > 0) {
            long left = info.expireTimestamp - System.currentTimeMillis();
            if (left <= 0) {
                info.expired = true;
                info.remainDaysInfo = 0;
            } else {
                info.remainDaysInfo = (int) ((left + DAY_IN_MILLIS - 1) / DAY_IN_MILLIS);
            }
        }
        return info;
    }

    /**
     * Takes the server's memberInfo JSON; an empty or unreadable value leaves the state as it is.
     */
    public static synchronized void updateRightInfo(String memberInfo) {
        if (TextUtils.isEmpty(memberInfo)) {
            return;
        }
        try {
            saveRightInfo(RightInfo.fromJson(new JSONObject(memberInfo)));
        } catch (JSONException e) {
            Logger.error("bad member info: " + e.getMessage());
        }
    }

    public static synchronized void saveRightInfo(RightInfo info) {
        if (info == null) {
            return;
        }
        try {
            Preferences.putString(RIGHT_INFO_KEY, info.toJson().toString());
        } catch (JSONException e) {
            Logger.error("save right info failed: " + e.getMessage());
        }
    }

    public static synchronized void clearRightInfo() {
        Preferences.putString(RIGHT_INFO_KEY, "");
    }
}
