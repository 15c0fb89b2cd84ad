/*
 * Builds the biometric consent text with two tappable spans, and signs a biometric challenge by
 * joining the challenge, device id and user id into one string that BioSignature signs with the
 * caller's Signature.
 */
package cn.valsaro.account.bio

import android.widget.TextView
import cn.valsaro.account.R
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.bio.BioSignature
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.tools.span.NBTag
import cn.valsaro.tools.span.setNbText
import cn.valsaro.tools.util.StringUtils
import java.security.Signature
import java.util.TreeMap

fun setupProtocol(protocolView: TextView) {
    // Tapping the agreement span opens the web page keyed bio_agreement_href through the
    // WebProvider registered at /web/provider.
    val agreement = NBTag.tagAgreement.apply {
        onClick = {
            ProviderManager.getProvider<WebProvider>("/web/provider")
                .toWebActivity("bio_agreement_href")
        }
    }

    val privacyPolicy = NBTag.tagPrivacy.apply {
        onClick = {
            AgreementManager.toPrivacyPolicy(true)
        }
    }

    protocolView.setNbText(
        R.string.biometrics_privacy,
        listOf(agreement, privacyPolicy)
    )
}

/**
 * uuid + challengeCode + deviceUuid
 */
fun signWithAuthSignature(
    uuid: String,
    challengeCode: String,
    signature: Signature
): String? {
    // TreeMap keeps its keys sorted, so the base string always lists challengeCode, deviceUuid,
    // userUuid in that order whatever the put order, and the same three values always give the
    // same string.
    val params = TreeMap<String, String>().apply {
        put("challengeCode", challengeCode)
        put("deviceUuid", AppRegister.getDeviceId())
        put("userUuid", uuid)
    }
    val signatureBase = StringUtils.buildUrlLikeString(params)
    return BioSignature().sign(signatureBase, signature)
}
