/*
 * Turns the server's membership price configuration into MemberLevel objects, each carrying its
 * own PriceTier list. saveMemberInfo stores the raw JSON string under PAY_INFO_KEY and passes its
 * "memberInfo" part to Membership. getPayLevels later re-parses that cached string, and when the
 * string is missing or unparsable it falls back to the bundled payinfo.json asset. Parsing goes
 * from parsePayLevels to parseLevel for each of five VIP types, then to parseMemberLevel for the
 * level's own fields and parsePriceTiers for its tiers, which end up sorted by index.
 * getSellableLevels narrows the result to levels from the normal VIP value upward.
 */
package com.elrolix.secret.payment.billing;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.FileUtils;
import com.elrolix.secret.common.utils.Membership;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 不同会员级别的价格配置、所享受的服务对应关系
 */
public class MembershipConfig {

    /**
     * Preference key holding the whole pay-info JSON exactly as passed to saveMemberInfo;
     * hasPayInfo and getPayLevels read it back.
     */
    private static final String PAY_INFO_KEY = "key_pay_info";

    /**
     * One membership level as read from a "rightLevelN" entry, with the scalar fields taken from
     * its "memberInfo" object. parseMemberLevel does not assign extraCount, so parsed levels leave
     * it at 0.
     */
    public static class MemberLevel {
        public int rightLevel;//对应于 VipType.value
        public int maxCount;
        public String priceUnit;
        /**
         * Read with optDouble and a default of 0, so a missing "price" gives 0 rather than an
         * error.
         */
        public float price;
        public int extraCount;
        public int maxCloudSize;

        /** 价格档位列表，按 index 排序 */
        public List<PriceTier> priceTiers;
    }

    /**
     * One purchasable duration for a level. It implements raw Comparable so that Collections.sort
     * in parsePriceTiers can order tiers by index.
     */
    public static class PriceTier implements Comparable {
        public float pricePerMonth;//实际每月单价
        /** 原每月单价 */
        public float originPricePerMonth;
        public int monthCount;//购买时长
        public String priceUnit;
        public int index;//排序序号

        /**
         * Example: pricePerMonth 15 with monthCount 12 gives 180; a monthCount of 0 gives 0.
         */
        public float getTotalPrice() {//总价格
            return pricePerMonth * monthCount;
        }

        /**
         * The per-month discount times the number of months, e.g. originPricePerMonth 20,
         * pricePerMonth 15 and monthCount 12 give 60. An absent originPricePerMonth parses as 0,
         * which makes the result negative.
         */
        public float getSavings() {//优惠掉的金额
            return (originPricePerMonth - pricePerMonth) * monthCount;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            // Casts without a type check, so comparing against anything other than a PriceTier
            // throws ClassCastException.
            return compareByIndex((PriceTier) o);
        }

        public int compareByIndex(@NonNull PriceTier priceTier) {
            // Compares instead of subtracting indexes, so extreme index values cannot overflow.
            // Equal indexes return 0, and because Collections.sort is stable, such tiers keep
            // their JSON order.
            return index > priceTier.index ? 1 : index < priceTier.index ? -1 : 0;
        }
    }

    /**
     * Only static helpers; the class is never instantiated.
     */
    private MembershipConfig(){
    }

    /**
     * Empty or null input is ignored entirely, so any earlier cached value survives.
     */
    public static void saveMemberInfo(String memberInfo) {
        if (TextUtils.isEmpty(memberInfo)) {
            return;
        }
        // The raw string is stored before it is parsed, so it is kept even when the JSON is
        // invalid and the right-info update below is skipped.
        Preferences.putString(PAY_INFO_KEY, memberInfo);
        try {
            // optString yields an empty string when "memberInfo" is absent, and that empty value
            // is still passed on. A parse failure is swallowed without logging.
            Membership.updateRightInfo((new JSONObject(memberInfo)).optString("memberInfo"));
        } catch (JSONException e) {
        }
    }

    /**
     * Drops any level whose rightLevel is below VIP_TYPE_NORMAL's value and keeps the remaining
     * ones in parse order.
     */
    public static List<MemberLevel> getSellableLevels(Context context) {
        List<MemberLevel> levels = getPayLevels(context);
        List<MemberLevel> sellableLevels = new ArrayList<>();
        for (MemberLevel level : levels) {
            if (level.rightLevel >= Membership.VipType.VIP_TYPE_NORMAL.getValue()) {
                sellableLevels.add(level);
            }
        }
        return sellableLevels;
    }

    /**
     * The cached server config wins. The asset is read only when parsePayLevels returns null,
     * meaning nothing is cached or the cached value failed to parse. The result is still null if
     * the asset also fails.
     */
    public static List<MemberLevel> getPayLevels(Context context) {
        String payInfo = getCachedPayInfo();
        List<MemberLevel> levels = parsePayLevels(payInfo);
        if (levels == null) {
            levels = loadLocalPayLevels(context);
        }
        return levels;
    }

    /**
     * 获取本地配置的套餐价格信息
     */
    public static List<MemberLevel> loadLocalPayLevels(Context context) {
        // Any failure while opening, reading or parsing payinfo.json is caught here and becomes
        // null.
        try {
            return parsePayLevels(FileUtils.readString(context.getAssets().open("payinfo.json")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True once any non-empty pay info has been saved; this says nothing about whether it parses.
     */
    public static boolean hasPayInfo(){
        return !TextUtils.isEmpty(getCachedPayInfo());
    }

    private static String getCachedPayInfo(){
        return Preferences.getString(PAY_INFO_KEY, "");
    }

    /**
     * Returns null for empty input or on a JSONException, never a partial list. On success the
     * list has exactly five entries, in the order free, experience, normal, platinum, diamond.
     */
    private static List<MemberLevel> parsePayLevels(String memberInfo){
        if (TextUtils.isEmpty(memberInfo)){
            return null;
        }
        try {
            JSONObject payInfoJSON = (new JSONObject(memberInfo)).optJSONObject("payInfo");
            List<MemberLevel> levels = new ArrayList<>();
            levels.add(parseLevel(Membership.VipType.VIP_TYPE_FREE, payInfoJSON));
            levels.add(parseLevel(Membership.VipType.VIP_TYPE_EXPERIENCE, payInfoJSON));
            levels.add(parseLevel(Membership.VipType.VIP_TYPE_NORMAL, payInfoJSON));
            levels.add(parseLevel(Membership.VipType.VIP_TYPE_PLATINUM, payInfoJSON));
            levels.add(parseLevel(Membership.VipType.VIP_TYPE_DIAMOND, payInfoJSON));
            return levels;
        } catch (JSONException e) {
            Logger.error("parse membership error", e);
        }
        return null;
    }

    /**
     * Each case builds the key "rightLevel" plus the type's value, so a type whose value is 3
     * reads "rightLevel3". A type not listed in the switch falls through to the "rightLevel1"
     * entry.
     */
    private static MemberLevel parseLevel(Membership.VipType vipType, JSONObject payInfoJSON) throws JSONException {
        switch (vipType) {
            case VIP_TYPE_FREE:
                return parseMemberLevel(payInfoJSON.optJSONObject("rightLevel" + Membership.VipType.VIP_TYPE_FREE.getValue()));
            case VIP_TYPE_EXPERIENCE:
                return parseMemberLevel(payInfoJSON.optJSONObject("rightLevel" + Membership.VipType.VIP_TYPE_EXPERIENCE.getValue()));
            case VIP_TYPE_NORMAL:
                return parseMemberLevel(payInfoJSON.optJSONObject("rightLevel" + Membership.VipType.VIP_TYPE_NORMAL.getValue()));
            case VIP_TYPE_PLATINUM:
                return parseMemberLevel(payInfoJSON.optJSONObject("rightLevel" + Membership.VipType.VIP_TYPE_PLATINUM.getValue()));
            case VIP_TYPE_DIAMOND:
                return parseMemberLevel(payInfoJSON.optJSONObject("rightLevel" + Membership.VipType.VIP_TYPE_DIAMOND.getValue()));
        }
        return parseMemberLevel(payInfoJSON.optJSONObject("rightLevel1"));
    }

    private static MemberLevel parseMemberLevel(JSONObject levelJSON) throws JSONException {
        JSONObject rightLevelInfo = levelJSON.optJSONObject("memberInfo");
        MemberLevel level = new MemberLevel();
        // Integer fields use optInt, so absent keys become 0, and an absent priceUnit becomes an
        // empty string.
        level.rightLevel = rightLevelInfo.optInt("rightLevel");
        level.maxCount = rightLevelInfo.optInt("maxCount");
        level.priceUnit = rightLevelInfo.optString("priceUnit");
        level.price = (float) rightLevelInfo.optDouble("price", 0);
        level.maxCloudSize = rightLevelInfo.optInt("maxCloudSize");

        JSONArray priceInfo = levelJSON.optJSONArray("priceInfo");
        level.priceTiers = parsePriceTiers(priceInfo);
        return level;
    }

    /**
     * getJSONObject throws JSONException when an element is not an object. That exception
     * propagates to parsePayLevels, which then discards the whole configuration and returns null.
     */
    private static List<PriceTier> parsePriceTiers(JSONArray priceInfoArray) throws JSONException {
        List<PriceTier> priceTiers = new ArrayList<>();
        for (int i = 0; i < priceInfoArray.length(); i++) {
            JSONObject priceInfoJSON = priceInfoArray.getJSONObject(i);
            PriceTier tier = new PriceTier();
            tier.pricePerMonth = (float) priceInfoJSON.optDouble("pricePerMonth", 0);
            tier.originPricePerMonth = (float) priceInfoJSON.optDouble("originPricePerMonth", 0);
            tier.monthCount = priceInfoJSON.optInt("monthCount");
            tier.priceUnit = priceInfoJSON.optString("priceUnit");
            // A tier without "index" gets 0 and therefore sorts ahead of tiers with positive
            // indexes.
            tier.index = priceInfoJSON.optInt("index");
            priceTiers.add(tier);
        }

        // Sorts ascending by index, e.g. indexes 3, 1, 2 end up as 1, 2, 3.
        Collections.sort(priceTiers);
        return priceTiers;
    }
}
