/*
 * Resolves and applies the app language from a saved preference, matched against the language_keys
 * resource array. The saved code, or the system language-country tag when nothing is saved, is
 * mapped to an index in that array. The entry at that index selects a Locale, which applyLocale
 * writes into the resources configuration. getLanguageName reads the language array at the same
 * index, so the two arrays are read position by position.
 */
package com.elrolix.secret.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.resources.base.R;

import java.util.Locale;

public class LocaleHelper {

    private final static String languageKey = "key_language";

    /**
     * applyLocaleIfEnabled applies the locale when this is set or a language has been saved.
     */
    public static boolean localeOverrideEnabled = false;

    private LocaleHelper() {
    }

    public static String getLanguageCode(Context context) {
        // True for any resolved locale whose language is zh, simplified or traditional, including
        // a Chinese system default used as the fallback.
        return isChineseLocale(context) ? "zh" : "en";
    }

    private static boolean isChineseLocale(Context context) {
        Locale locale = resolveLocale(context);
        String language = locale.getLanguage();
        return language.equalsIgnoreCase("zh");
    }

    public static boolean isCurrentLocaleSaved() {
        String languageCode = Preferences.getString(languageKey, "");
        // With no saved language this returns true, so only an explicitly saved choice can
        // disagree with the system.
        if (TextUtils.isEmpty(languageCode))
            return true;

        String systemLanguage = getSystemLocaleTag().toLowerCase();

        // Substring matching lets one saved key cover several regions: a saved "zh-TW,zh-HK"
        // matches the system tag "zh-hk".
        return languageCode.toLowerCase().indexOf(systemLanguage) >= 0;
    }

    public static void saveLanguage(String language) {
        Preferences.putString(languageKey, language);
    }

    public static String getSavedLanguage() {
        return Preferences.getString(languageKey, getSystemLocaleTag());
    }

    public static String getSystemLocaleTag() {
        // Joins language and country; with no country the tag ends in a dash, for example "fr-".
        return Locale.getDefault().getLanguage() + "-" +Locale.getDefault().getCountry();
    }

    public static String getLanguageName(Context context) {
        int languageIndex = getLanguageIndex(context);
        String[] languageNames = context.getResources().getStringArray(R.array.language);
        return languageNames[languageIndex];
    }

    public static int getLanguageIndex(Context context) {
        String savedLanguage = getSavedLanguage();
        String[] languageKeys = context.getResources().getStringArray(R.array.language_keys);
        // Tries an exact case-insensitive match first, then a key that contains the saved code,
        // and finally falls back to index 0.
        for (int i = 0; i < languageKeys.length; i++) {
            if (languageKeys[i].equalsIgnoreCase(savedLanguage)) {
                return i;
            }
        }

        for (int i = 0; i < languageKeys.length; i++) {
            // Example: the saved "zh-HK" has no exact entry but is found inside "zh-TW,zh-HK"; the
            // saved "en-US" is not contained in "en", so it falls to index 0.
            if (languageKeys[i].toLowerCase().indexOf(savedLanguage.toLowerCase()) >= 0) {
                return i;
            }
        }

        return 0;
    }

    public static void applyLocale(Context context) {
        Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        // Changes the Resources' own Configuration object and reapplies it, so resources loaded
        // afterwards use the chosen locale.
        configuration.locale = resolveLocale(context);
        resources.updateConfiguration(configuration, dm);
    }

    private static Locale resolveLocale(Context context) {
        int languageIndex = getLanguageIndex(context);
        String[] languageKeys = context.getResources().getStringArray(R.array.language_keys);
        Locale locale;
        // Only three key strings map to fixed locales; any other entry at the resolved index uses
        // the current default locale.
        if ("en".equalsIgnoreCase(languageKeys[languageIndex])) {
            locale = Locale.ENGLISH;
        } else if ("zh-CN".equalsIgnoreCase(languageKeys[languageIndex])) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("zh-TW,zh-HK".equalsIgnoreCase(languageKeys[languageIndex])) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = Locale.getDefault();
        }

        return locale;
    }

    public static void applyLocaleIfEnabled(Context context) {
        // Overrides the locale when the flag is set or any language has been saved; otherwise the
        // system locale stays in effect.
        if (localeOverrideEnabled || !TextUtils.isEmpty(Preferences.getString(languageKey, "")))
            applyLocale(context);
    }
}
