/*
 * Singleton that keeps the app's display language: `init` restores the saved `Language` from
 * preferences, and `setLanguage` resolves it to a supported `Locale` (for `DEFAULT` this is the
 * device locale). That locale becomes the JVM default and is applied to the context's resources.
 * Two preference keys work together: `KEY_LANGUAGE` holds the chosen enum name, and
 * `KEY_LANGUAGE_LOCAL` holds the last language code resolved while following the system. `init`
 * must run before any other member that touches preferences, listeners or the context. User
 * switches notify listeners at once, while system-locale changes are first reported to the server
 * and notify only on success.
 */
package cn.valsaro.commonlibs.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.valsaro.commonlibs.R;
import cn.valsaro.commonlibs.nbnet.NbHttpClient;
import cn.valsaro.commonlibs.nbnet.NbSubscriber;
import cn.valsaro.commonlibs.rx.NBSchedulers;
import cn.valsaro.lib.network.core.CommonServerResponse;
import cn.valsaro.lib.network.exception.ApiException;
import cn.valsaro.tools.manager.ISharedPreferences;
import cn.valsaro.tools.manager.SPManager;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class LanguageManager {
    private static final String TAG = LanguageManager.class.getSimpleName();
    private final static String KEY_LANGUAGE = "language";
    private final static String KEY_LANGUAGE_LOCAL = "language_local";

    private static final String KEY_TRADITIONAL_CHINESE = "zh-hant";
    private Context mContext;
    private ISharedPreferences mSP;
    private Locale mSystemLocale;
    private Locale mLocale;

    /**
     * Single callback, called only from `updateLanguage` when the change came from the user, with
     * `setFromUser` always passed as `true`.
     */
    private LanguageChangeListener mListener;

    /**
     * Stays `DEFAULT` when the stored name cannot be parsed, because `initLanguage` swallows the
     * `valueOf` failure.
     */
    private Language mCurrentLanguage = Language.DEFAULT;

    private CopyOnWriteArrayList<LanguageUpdateListener> mUpdateListenerList;
    /**
     * Maps each server or app language code to its constant: 15 keys for the 15 enum constants, so
     * every non-null `Language` has a code.
     */
    private final HashMap<String, Language> lanMap = new HashMap<>();

    /**
     * One worker thread, so server updates are submitted in the order the changes happened.
     */
    private ExecutorService mThreadExecutors = Executors.newSingleThreadExecutor();

    private ApiService mApiService;

    private boolean mInitialized;

    public static LanguageManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private LanguageManager() {
        lanMap.put("default", Language.DEFAULT);
        lanMap.put("zh", Language.SIMPLIFIED_CHINESE);
        lanMap.put("en", Language.ENGLISH);
        lanMap.put("ja", Language.JAPANESE);
        lanMap.put("es", Language.SPANISH);
        lanMap.put("fr", Language.FRENCH);
        lanMap.put("de", Language.GERMAN);
        lanMap.put("ru", Language.RUSSIA);
        lanMap.put("it", Language.ITALIAN);
        lanMap.put("ko", Language.KOREAN);
        lanMap.put("pl", Language.POLAND);
        lanMap.put("nl", Language.DUTCH);
        lanMap.put("vi", Language.VIETNAM);
        lanMap.put("tr", Language.TURKEY);
        lanMap.put("zh-hant", Language.TRADITIONAL_CHINESE);
    }

    /**
     * Only the first call has any effect. The preference store and listener list are created here,
     * so calling other members before `init` can fail on null fields.
     */
    public void init(Context context) {
        if (mInitialized) return;
        mInitialized = true;
        mContext = context;
        mSP = SPManager.INSTANCE.getDefPreferenceCommon();
        mSystemLocale = getSystemLocale();

        mUpdateListenerList = new CopyOnWriteArrayList<>();

        initLanguage();

        // 监听系统语言变化
        IntentFilter intent = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        mContext.registerReceiver(myReceiver, intent);
    }

    /**
     * Returns null for codes not in `lanMap`, e.g. `zh-Hans` or an upper-case `EN`.
     */
    public Language getLanguageByString(String name) {
        return lanMap.get(name);
    }

    /**
     * Linear search of the map values. It returns "" only for null, since every constant has a
     * key; for example `TRADITIONAL_CHINESE` gives `zh-hant`.
     */
    public String stringOfLanguage(Language language) {

        for (Map.Entry<String, Language> entry : lanMap.entrySet()) {
            if (language == entry.getValue()) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Restores the saved choice at startup. Saved values are enum `name()` strings, so renaming a
     * constant makes older saved values fall back to `DEFAULT`.
     */
    private void initLanguage() {
        String currentLan = mSP.get(KEY_LANGUAGE, "");

        if (!TextUtils.isEmpty(currentLan)) {
            // Names are upper-cased and the stored value `TURKISH` is mapped to the constant
            // `TURKEY` before `valueOf`.
            currentLan = currentLan.toUpperCase(Locale.ROOT);
            if ("TURKISH".equals(currentLan)) {
                currentLan = "TURKEY";
            }
            try {
                mCurrentLanguage = Language.valueOf(currentLan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 首次进入，设置默认
            mCurrentLanguage = Language.DEFAULT;
        }
        // init
        setLanguage(false, mCurrentLanguage, true, true);
    }

    /**
     * 获取语言
     */
    public List<Language> getSupportLanguages() {
        // Domestic builds offer four entries; otherwise every constant, including `DEFAULT`, is
        // offered. The returned lists are fixed-size.
        if (NBAppConfig.INSTANCE.isDomestic()) {
            return Arrays.asList(Language.DEFAULT, Language.SIMPLIFIED_CHINESE, Language.TRADITIONAL_CHINESE, Language.ENGLISH);

        } else {

            return Arrays.asList(Language.values());
        }
    }

    public Language getCurrentLanguage() {
        return mCurrentLanguage;
    }

    /**
     * Empty when following the system, otherwise a code such as `en` or `zh-hant`.
     */
    public String userLanguage() {
        if (mCurrentLanguage == Language.DEFAULT) {
            return "";
        } else {
            return getCurrentLanguageString();
        }
    }

    /**
     * `DEFAULT` has no locale, so it falls back to the JVM default. `setLanguage` has already set
     * that default to the resolved locale.
     */
    public Locale getCurrentLocale() {
        Locale locale = getInstance().getCurrentLanguage().getLocale();
        if (locale == null) {
            locale = convertSupportLanguage(Locale.getDefault());
        }
        return locale;
    }

    public String getCurrentLanguageString() {
        return getAppLanguage();
    }

    /**
     * 本地正在使用的语言
     */
    public String getAppLanguage() {
        Locale locale = getCurrentLocale();
        if (isTraditionalChinese(locale)) {
            return KEY_TRADITIONAL_CHINESE;
        } else {
            return locale.getLanguage();
        }
    }


    public void setListener(LanguageChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Applies immediately and notifies listeners without calling the server (`checkEquals=false`),
     * but only when the preference checks in `setLanguage` see a change.
     */
    public void switchLanguage(Language language) {
        setLanguage(true, language, false);
    }

    private void setLanguage(boolean setFromUser, Language language, boolean checkEquals) {
        setLanguage(setFromUser, language, checkEquals, false);
    }

    /**
     * 设置app内语言/跟随系统
     */
    private void setLanguage(boolean setFromUser, Language language, boolean checkEquals, boolean onlyLocal) {
        if (language == null) {
            return;
        }


        // A null locale means `DEFAULT`, i.e. follow the device.
        boolean welcome = language.getLocale() == null;

        Locale needSet = welcome ? mSystemLocale : language.getLocale();
        needSet = convertSupportLanguage(needSet);

        String lan;
        // 繁體中文要设置为 Locale.TRADITIONAL_CHINESE
        if (isTraditionalChinese(needSet)) {
            lan = "zh-hant";
            this.mLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            lan = needSet.getLanguage();
            // Only the language part is kept, so `SIMPLIFIED_CHINESE` (`zh_CN`) is applied as
            // plain `zh`; Traditional Chinese keeps `Locale.TRADITIONAL_CHINESE` so it stays
            // distinct.
            this.mLocale = new Locale(needSet.getLanguage());
        }
        Locale.setDefault(this.mLocale);
        // Sets the locale on the configuration of `mContext`'s resources; the new context returned
        // here is discarded.
        updateLocale(mContext);

        if (welcome) {
            mSP.put(KEY_LANGUAGE, language.name());
            // When following the system, the call stops if the resolved code matches the last one
            // recorded. For example, a device switch from `en_US` to `en_GB` resolves to `en` both
            // times and is skipped.
            if (lan.equals(mSP.get(KEY_LANGUAGE_LOCAL, ""))) {
                log( "系统语言 无需更新 " + lan);

                return;
            } else {
                log( "系统语言 需要更新 " + mSP.get(KEY_LANGUAGE_LOCAL, "") + "---> " + lan);
            }
        } else {
            // Choosing an explicit language clears the recorded system code, so a later return to
            // `DEFAULT` always passes this check once.
            mSP.put(KEY_LANGUAGE_LOCAL, "");
            if (mSP.get(KEY_LANGUAGE, "").equals(language.name())) {
                log( "App 语言 无需更新 " + language.name());
                return;
            } else {
                mSP.put(KEY_LANGUAGE, language.name());
                log( "App 语言 需要更新 " + mSP.get(KEY_LANGUAGE, "") + "---> " + language.name());
            }
        }
        log("setLanguage lan = " + lan + " from_user = " + setFromUser);

        // The early returns above happen before this assignment, so on those paths
        // `mCurrentLanguage` keeps its previous value.
        if (!checkEquals) {
            mCurrentLanguage = language;
            updateLanguage(welcome, lan, setFromUser);
        } else if (onlyLocal) {
            // 只设置系统语言
            return;
        } else {
            // 更新服务端
            mThreadExecutors.execute(() ->
                    getApiService()
                            .setLanguage(lan)
                            .compose(NBSchedulers.IOToMainThreadSchedulers())
                            .subscribe(new NbSubscriber<JsonObject>() {
                                @Override
                                public void onOtherError(ApiException t) {
                                    // A failed server update reports `onLanguageChangedError` to
                                    // each registered update listener; the locale already applied
                                    // is not reverted.
                                    if (!mUpdateListenerList.isEmpty()) {
                                        for (LanguageUpdateListener listener : mUpdateListenerList) {
                                            if (listener != null) {
                                                listener.onLanguageChangedError();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(String msg, JsonObject data) {
                                    // Listeners are told only after the server accepts the code,
                                    // e.g. `zh-hant`.
                                    updateLanguage(welcome, lan, setFromUser);
                                }
                            })
            );
        }
    }

    /**
     * Created on first use and then reused.
     */
    private ApiService getApiService() {
        if (mApiService == null) {
            mApiService = NbHttpClient.Companion.getInstance().create(ApiService.class);
        }
        return mApiService;
    }

    /**
     * Form-encoded POST whose `language` field carries the same codes `setLanguage` computes, such
     * as `en` or `zh-hant`.
     */
    public interface ApiService {
        @FormUrlEncoded
        @POST("app-api/settings/v1/set-deviceinfo")
        Observable<CommonServerResponse<JsonObject>> setLanguage(@Field("language") String language);
    }

    /**
     * Maps any locale to one the app supports, matching on the language part only. For example,
     * `fr_CA` becomes `Locale.FRENCH` when all languages are offered. In a domestic build, `fr_CA`
     * has no match and falls to the build default below; a null input does the same.
     */
    private Locale convertSupportLanguage(Locale locale) {
        Locale needSet = null;
        if (locale != null) {
            if (isTraditionalChinese(locale)) {
                needSet = Language.TRADITIONAL_CHINESE.getLocale();
            } else {
                String lan = locale.getLanguage();

                for (Language lan1 : getSupportLanguages()) {
                    if (lan1.getLocale() != null && lan1.getLocale().getLanguage().equals(lan)) {
                        needSet = lan1.getLocale();
                        break;
                    }
                }
            }
        }
        if (needSet == null) {
            // `isOverseas` builds fall back to English, every other build to Simplified Chinese.
            if (NBAppConfig.INSTANCE.isOverseas()) {
                needSet = Language.ENGLISH.getLocale();
            } else {
                needSet = Language.SIMPLIFIED_CHINESE.getLocale();
            }
        }
        return needSet;
    }

    private void updateLanguage(boolean welcome, String lan, boolean setFromUser) {
        if (welcome) {
            // Recording the code here lets the next locale broadcast with the same code be
            // skipped.
            mSP.put(KEY_LANGUAGE_LOCAL, lan);
        }

        // Startup and other non-user paths only save state and never notify.
        if (!setFromUser) {
            return;
        }
        if (!mUpdateListenerList.isEmpty()) {
            for (LanguageUpdateListener listener : mUpdateListenerList) {
                if (listener != null) {
                    listener.onLanguageUpdateSuccess(mCurrentLanguage);
                }
            }
        }
        if (mListener != null) {
            mListener.onLanguageChanged(true, mCurrentLanguage);
        }
    }

    public Locale getSystemLocale() {
        // Reads the device-wide setting through `Resources.getSystem()`, which the app's own
        // locale override above does not change.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /**
     * Builds a lower-case tag from language, script and country. For example, `zh-Hant-TW` gives
     * "zh" then "zh-Hant" then "zh-Hant-TW", returned as `zh-hant-tw`.
     */
    public String getSystemLanguage() {
        Locale locale = getSystemLocale();
        final StringBuilder language = new StringBuilder(locale.getLanguage());
        final String scriptName = locale.getScript();
        if (!TextUtils.isEmpty(scriptName)) {
            language.append("-").append(scriptName);
        }
        final String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            language.append("-").append(country);
        }
        return language.toString().toLowerCase(Locale.ROOT);
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Always refreshes the cached device locale, but re-applies only while following the
            // system, through the server-confirmed path.
            mSystemLocale = getSystemLocale();
            if (mCurrentLanguage == Language.DEFAULT) {
                setLanguage(true, mCurrentLanguage, true);
            }
        }
    };

    /**
     * Returns a context whose resources use the last applied locale.
     */
    public Context updateLocale(Context context) {
        return updateResourcesLocale(context, this.mLocale);
    }

    private Context updateResourcesLocale(Context context, Locale localeNew) {
        Resources resources = context.getResources();
        resources.flushLayoutCache();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(localeNew);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Changes the given configuration in place and returns that same object. The locale is null
     * until `setLanguage` has run once.
     */
    public Configuration updateConfig(Configuration configuration) {
        return updateConfig(configuration, this.mLocale);
    }

    private Configuration updateConfig(Configuration configuration, Locale localeNew) {
        configuration.setLocale(localeNew);
        return configuration;
    }


    /**
     * For `DEFAULT`, the answer comes from the resolved device locale. For example, a Thai device
     * in a domestic build falls back to Simplified Chinese and so counts as Chinese.
     */
    public boolean isCurrentChinese() {
        boolean isChinese = true;
        if (mCurrentLanguage != Language.SIMPLIFIED_CHINESE && mCurrentLanguage != Language.TRADITIONAL_CHINESE) {
            if (mCurrentLanguage == Language.DEFAULT) {
                isChinese = convertSupportLanguage(mSystemLocale).getLanguage().startsWith("zh");
            } else {
                isChinese = false;
            }
        }
        return isChinese;
    }

    /**
     * Combines the same resolution as `isCurrentChinese` with a Traditional Chinese check, so a
     * Hong Kong device locale gives false.
     */
    public boolean isCurrentSimplifiedChinese() {
        boolean isCurrentSimplifiedChinese = true;
        if (mCurrentLanguage == Language.SIMPLIFIED_CHINESE) {
            // 已是简体中文
        } else if (mCurrentLanguage == Language.DEFAULT) {
            // 跟随系统时按系统语言判断
            final Locale locale = convertSupportLanguage(mSystemLocale);
            boolean isChina = locale.getLanguage().startsWith("zh");
            boolean isTraditionalChinese = isTraditionalChinese(locale);
            isCurrentSimplifiedChinese = isChina && !isTraditionalChinese;
        } else {
            isCurrentSimplifiedChinese = false;
        }
        return isCurrentSimplifiedChinese;
    }

    /**
     * 是否是 zh-hant 语言
     */
    public boolean isTraditionalChinese(Locale locale) {
        // Compares lower-cased BCP 47 tags by substring. For example, `Locale.TRADITIONAL_CHINESE`
        // becomes `zh-tw` and `zh-Hant-HK` becomes `zh-hant-hk`, and both match.
        String languageTag = locale.toLanguageTag();
        languageTag = languageTag.toLowerCase(Locale.ROOT);

        return languageTag.contains("zh-hant") || languageTag.contains("zh-tw") || languageTag.contains("zh-hk") || languageTag.contains("zh-mo");
    }

    public interface LanguageChangeListener {
        void onLanguageChanged(boolean setFromUser, Language language);
    }

    /**
     * 语言改变监听
     */
    public interface LanguageUpdateListener {

        void onLanguageUpdateSuccess(Language language);

        void onLanguageChangedError();
    }

    /**
     * Null listeners are ignored. The copy-on-write list lets callbacks add or remove listeners
     * while the list is being iterated.
     */
    public void addUpdateListener(LanguageUpdateListener listener) {
        if (listener != null) {
            mUpdateListenerList.add(listener);
        }
    }

    public void removeUpdateListener(LanguageUpdateListener listener) {
        if (listener != null) {
            mUpdateListenerList.remove(listener);
        }
    }

    /**
     * Each constant pairs a locale (null for `DEFAULT`, meaning follow the device) with the string
     * resource used to show its name.
     */
    public enum Language {
        DEFAULT(null, R.string.def_language),
        SIMPLIFIED_CHINESE(Locale.SIMPLIFIED_CHINESE, R.string.simplified_chinese),
        ENGLISH(Locale.ENGLISH, R.string.english),
        JAPANESE(Locale.JAPANESE, R.string.japanese),
        SPANISH(new Locale("es"), R.string.spanish),
        FRENCH(Locale.FRENCH, R.string.french),
        GERMAN(Locale.GERMAN, R.string.german),
        RUSSIA(new Locale("ru"), R.string.russia),
        ITALIAN(Locale.ITALIAN, R.string.italian),
        KOREAN(Locale.KOREAN, R.string.korean),
        POLAND(new Locale("pl"), R.string.poland),
        DUTCH(new Locale("nl"), R.string.dutch),
        VIETNAM(new Locale("vi"), R.string.vietnam),
        TURKEY(new Locale("tr"), R.string.turkey),
        TRADITIONAL_CHINESE(Locale.TRADITIONAL_CHINESE, R.string.traditional_chinese);


        private final Locale mLocale;

        private int mNameResId;

        Language(Locale locale, int nameId) {
            this.mLocale = locale;
            this.mNameResId = nameId;
        }

        public Locale getLocale() {
            return mLocale;
        }

        public int getNameResId() {
            return mNameResId;
        }
    }

    /**
     * The instance is built when `getInstance` first loads this holder class; class initialization
     * runs it once.
     */
    private static class InstanceHolder {
        private static LanguageManager sInstance = new LanguageManager();
    }

    /**
     * Gives the same code as `getAppLanguage`, but for any locale: `zh-hant` for Traditional
     * Chinese, otherwise the bare language such as `ja`.
     */
    public String getLanguage(Locale locale) {
        if (isTraditionalChinese(locale)) {
            return KEY_TRADITIONAL_CHINESE;
        } else {
            return locale.getLanguage();
        }
    }

    public void log(String msg) {
    }
}
