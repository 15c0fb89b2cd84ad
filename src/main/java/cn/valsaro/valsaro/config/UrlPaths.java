/*
 * Holds the app's web page URLs as static strings built from RetrofitManager.webBaseUrl when the
 * class loads. refreshUrls rebuilds every one of them after webBaseUrl changes, so callers read
 * the fields at use time rather than caching them.
 */
package cn.valsaro.valsaro.config;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;

public class UrlPaths {

    /**
     * Each value captures webBaseUrl once at class load. A later change to webBaseUrl is not seen
     * until refreshUrls runs.
     */
    public static String shareUrl = RetrofitManager.webBaseUrl + "h5/Share/nfans_share/";

    public static String loginUrl = RetrofitManager.webBaseUrl + "h5/Cas/login/";

    public static String npointStoreUrl = RetrofitManager.webBaseUrl + "Npoint_store/index";

    public static String orderUrl = RetrofitManager.webBaseUrl + "Npoint_store/Order/my_order";

    /**
     * The record page is opened with a fixed query of type=1 and page=1.
     */
    public static String npointRecordUrl = RetrofitManager.webBaseUrl + "Npoint_store/Npoint/npoint_record?type=1&page=1";

    /**
     * URLs ending in "=" expect the caller to append the parameter value. For example,
     * productInstructionsUrl plus a language code yields the full page address.
     */
    public static String productInstructionsUrl = RetrofitManager.webBaseUrl + "h5/product_instructions/product_instructions?language=";

    public static String clubActivityUrl = RetrofitManager.webBaseUrl + "h5/club/activity";

    public static String clubUrl = RetrofitManager.webBaseUrl + "h5/club/club";

    public static String questionAnswerUrl = RetrofitManager.webBaseUrl + "h5/question_answer/index/detail?category_id=";

    public static String firmwareUpgradeUrl = RetrofitManager.webBaseUrl + "h5/upgrade/firmware?type=";

    public static String upgradeIntroUrl = RetrofitManager.webBaseUrl + "h5/upgrade/introduction?language=";

    public static String mileCalculatorUrl = RetrofitManager.webBaseUrl + "h5/mile_calculator/calculator?language=";

    public static String feedbackUrl = RetrofitManager.webBaseUrl + "h5/Feedback/feedbackview?information=";

    public static String slotsUrl = RetrofitManager.webBaseUrl + "index.php/Npoint_store/Slots/slots_index/";

    public static String policyUrl = RetrofitManager.webBaseUrl + "index.php/h5/Policy/index_view";

    public static String privacyAgreementUrl = RetrofitManager.webBaseUrl + "h5/privacy_agreement/karting_privacy?language=";

    /**
     * 根据当前的 webBaseUrl 再次初始化网址
     */
    public static void refreshUrls(String baseUrl) {
        shareUrl = RetrofitManager.webBaseUrl + "h5/Share/nfans_share/";

        loginUrl = RetrofitManager.webBaseUrl + "h5/Cas/login/";

        npointStoreUrl = RetrofitManager.webBaseUrl + "Npoint_store/index";

        orderUrl = RetrofitManager.webBaseUrl + "Npoint_store/Order/my_order";

        npointRecordUrl = RetrofitManager.webBaseUrl + "Npoint_store/Npoint/npoint_record?type=1&page=1";

        productInstructionsUrl = RetrofitManager.webBaseUrl + "h5/product_instructions/product_instructions?language=";

        clubActivityUrl = RetrofitManager.webBaseUrl + "h5/club/activity";

        clubUrl = RetrofitManager.webBaseUrl + "h5/club/club";

        questionAnswerUrl = RetrofitManager.webBaseUrl + "h5/question_answer/index/detail?category_id=";

        firmwareUpgradeUrl = RetrofitManager.webBaseUrl + "h5/upgrade/firmware?type=";

        upgradeIntroUrl = RetrofitManager.webBaseUrl + "h5/upgrade/introduction?language=";

        mileCalculatorUrl = RetrofitManager.webBaseUrl + "h5/mile_calculator/calculator?language=";

        feedbackUrl = RetrofitManager.webBaseUrl + "h5/Feedback/feedbackview?information=";

        slotsUrl = RetrofitManager.webBaseUrl + "index.php/Npoint_store/Slots/slots_index/";

        // Here policyUrl gets a trailing "#/" that its class-load value lacks, so its exact form
        // depends on whether a refresh has run.
        policyUrl = RetrofitManager.webBaseUrl + "index.php/h5/Policy/index_view#/";

        privacyAgreementUrl = RetrofitManager.webBaseUrl + "h5/privacy_agreement/karting_privacy?language=";
    }
}
