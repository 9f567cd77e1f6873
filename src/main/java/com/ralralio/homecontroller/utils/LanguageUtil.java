package com.ralralio.homecontroller.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralralio.homecontroller.PxIotApplication;

import java.util.Locale;

public final class LanguageUtil {
    /**
     * Shared state, written by setLanguage and refreshLanguage and read by updateResources.
     */
    public static Locale currentLocale = Locale.SIMPLIFIED_CHINESE;

    /**
     * inherit from the Activity generated on the fly,to which attachBaseContext was rewritten.
     *
     * @param context activity context.
     * @return the resources corresponding to the current language.
     */
    public static Context attachBaseContext(Context context) {
        // Only API 24–27 wrap the context with currentLocale. Other levels get the context
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return updateResources(context);
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(currentLocale);
        config.setLocales(new LocaleList(currentLocale));
        return context.createConfigurationContext(config);
    }

    /**
     * set local to predefined language and then sharedpreference it.
     *
     * @param context current activity context.
     */
    public static void changeLanguage(Context context) {
        // Toggles the stored language. Stored zh_CN, or nothing stored, switches to en_US. Any
        // other stored locale switches to zh_CN.
        Locale targetLocale;
        if (isChinese(context)) {
            targetLocale = Locale.US;
        } else {
            targetLocale = Locale.CHINA;
        }
        setLanguage(targetLocale, context);
    }

    /**
     * get local language from shared preference.
     *
     * @param context the context.
     * @return locale get from shared preference.
     */
    public static Locale getLanguage(Context context) {
        SharedPreferences shareLocale = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored, the defaults give zh_CN, so isChinese is true on a fresh install.
        String lang = shareLocale.getString("Locale_Language", Locale.SIMPLIFIED_CHINESE.getLanguage());
        String country = shareLocale.getString("Locale_Country", Locale.SIMPLIFIED_CHINESE.getCountry());
        return new Locale(lang, country);
    }

    /**
     * init the language by local value stored,it will used while app restarts.
     *
     * @param applicationContext application base context
     */
    public static void initLocaleAtTheFirstBoot(Context applicationContext) {
        SharedPreferences localeSp = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // The defaults here are empty, so a stored choice is used only when both keys are present.
        // Otherwise the system default is passed on.
        String lang = localeSp.getString("Locale_Language", "");
        String country = localeSp.getString("Locale_Country", "");
        if (!TextUtils.isEmpty(lang) && !TextUtils.isEmpty(country)) { // history user decisioon
            Locale preferLocal = new Locale(lang, country);
            refreshLanguage(preferLocal);
        } else {    // original without local setting
            refreshLanguage(Locale.getDefault());   // detect the system default local.
        }
    }

    /**
     * verify if the pre-defined local args contains any one of "zh,cn,ZH,CN".
     *
     * @return the lang-locale is cn or not
     */
    public static boolean isChiese() {
        // Reads the process default locale, not the stored preference.
        String lanuage = Locale.getDefault().getLanguage();
        if (lanuage.contains("zh") || lanuage.contains("cn") || lanuage.contains("CN") || lanuage.contains("ZH")) {
            return true;
        }
        return false;
    }

    /**
     * if lag=CN,
     */
    public static boolean isChinese(Context context) {
        return Locale.CHINA.equals(getLanguage(context));
    }

    /**
     * if lag=US,
     */
    public static boolean isEnglish(Context context) {
        return Locale.US.equals(getLanguage(context));
    }

    /**
     * refresh the current language to what you want.
     */
    public static void refreshLanguage(Locale targetLocale) {
        currentLocale = targetLocale;
        // The check reads the language of targetLocale. Any non-Chinese target becomes en_US.
        String lanuage = targetLocale.getLanguage().toLowerCase(Locale.ROOT);
        if (!lanuage.contains("zh") && !lanuage.contains("cn")) {
            currentLocale = Locale.US;
        }
        Resources resources = PxIotApplication.getApplication().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = currentLocale;
        // The default is set here, so later isChiese calls see the new locale.
        Locale.setDefault(currentLocale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * apply the language you changed to,which will be stored to SharedPreference for next usage.
     */
    public static void setLanguage(Locale targetLocale, Context context) {
        currentLocale = targetLocale;
        SharedPreferences shareLocale = PreferenceManager.getDefaultSharedPreferences(context);
        // These are two separate edits, each applied asynchronously.
        shareLocale.edit().putString("Locale_Language", targetLocale.getLanguage()).apply();
        shareLocale.edit().putString("Locale_Country", targetLocale.getCountry()).apply();
        // Stored before refreshing. refreshLanguage may still overwrite currentLocale with en_US.
        refreshLanguage(targetLocale);
    }
}
