package cn.valsaro.libraries.util;

public class PrivacyUrls {

    public static String getUrl(int position) {
        String url;
        switch (position) {
            case 1:
                url = getPrivacyPolicyUrl();
                break;
            case 2:
                url = getUserAgreementUrl();
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    private static String getPrivacyPolicyUrl() {
        String url;
        // The first check that returns true decides the file, so the order matters only if more
        // than one can be true at once.
        if (DeviceInfo.isChinese()) {
            url = "file:///android_asset/privacy/privacy_private_zh.html";
        } else if (DeviceInfo.isEnglish()) {
            url = "file:///android_asset/privacy/privacy_private_en.html";
        } else if (DeviceInfo.isArabic()) {
            url = "file:///android_asset/privacy/privacy_private_ar.html";
        } else if (DeviceInfo.isPolish()) {
            url = "file:///android_asset/privacy/privacy_private_pl.html";
        } else if (DeviceInfo.isGerman()) {
            url = "file:///android_asset/privacy/privacy_private_de.html";
        } else if (DeviceInfo.isRussian()) {
            url = "file:///android_asset/privacy/privacy_private_ru.html";
        } else if (DeviceInfo.isFrench()) {
            url = "file:///android_asset/privacy/privacy_private_fr.html";
        } else if (DeviceInfo.isPortuguese()) {
            url = "file:///android_asset/privacy/privacy_private_pt.html";
        } else if (DeviceInfo.isUkrainian()) {
            url = "file:///android_asset/privacy/privacy_private_uk.html";
        } else if (DeviceInfo.isSpanish()) {
            url = "file:///android_asset/privacy/privacy_private_es.html";
        } else if (DeviceInfo.isGreek()) {
            url = "file:///android_asset/privacy/privacy_private_el.html";
        } else if (DeviceInfo.isItalian()) {
            url = "file:///android_asset/privacy/privacy_private_it.html";
        } else {
            url = "file:///android_asset/privacy/privacy_private_en.html";
        }
        return url;
    }

    private static String getUserAgreementUrl() {
        String url;
        // Same language order and English fallback as getPrivacyPolicyUrl, using the privacy_use
        // files.
        if (DeviceInfo.isChinese()) {
            url = "file:///android_asset/privacy/privacy_use_zh.html";
        } else if (DeviceInfo.isEnglish()) {
            url = "file:///android_asset/privacy/privacy_use_en.html";
        } else if (DeviceInfo.isArabic()) {
            url = "file:///android_asset/privacy/privacy_use_ar.html";
        } else if (DeviceInfo.isPolish()) {
            url = "file:///android_asset/privacy/privacy_use_pl.html";
        } else if (DeviceInfo.isGerman()) {
            url = "file:///android_asset/privacy/privacy_use_de.html";
        } else if (DeviceInfo.isRussian()) {
            url = "file:///android_asset/privacy/privacy_use_ru.html";
        } else if (DeviceInfo.isFrench()) {
            url = "file:///android_asset/privacy/privacy_use_fr.html";
        } else if (DeviceInfo.isPortuguese()) {
            url = "file:///android_asset/privacy/privacy_use_pt.html";
        } else if (DeviceInfo.isUkrainian()) {
            url = "file:///android_asset/privacy/privacy_use_uk.html";
        } else if (DeviceInfo.isSpanish()) {
            url = "file:///android_asset/privacy/privacy_use_es.html";
        } else if (DeviceInfo.isGreek()) {
            url = "file:///android_asset/privacy/privacy_use_el.html";
        } else if (DeviceInfo.isItalian()) {
            url = "file:///android_asset/privacy/privacy_use_it.html";
        } else {
            url = "file:///android_asset/privacy/privacy_use_en.html";
        }
        return url;
    }
}
