/*
 * Picks the region- and language-dependent chat values. Only the FRA and MOS server regions select
 * a per-language button ID and language skill. Every other region keeps the default button ID and
 * an empty skill, which ChatOrgSetting then leaves out.
 */
@file:JvmName("ChatOrgSettingKt")

package cn.valsaro.me.online.salesforce

import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbServerRegion

const val ORG_ID = "YOUR_ORG_ID"
const val DEPLOYMENT_ID = "YOUR_DEPLOYMENT_ID"
const val LIVE_AGENT_POD = "d.la2-c1cs-ia4.salesforceliveagent.com"

/**
 * The callback runs synchronously and only for FRA or MOS, so callers can assign captured
 * variables inside it.
 */
fun NbServerRegion.isFraOrMos(callback: () -> Unit) {
  if (this == NbServerRegion.FRA || this == NbServerRegion.MOS) {
    callback()
  }
}

/**
 * For example, region FRA with Spanish gives the ES button, region MOS with German gives the EU
 * button, and any other region gives the default.
 */
fun getBUTTON_ID(): String {
  var id: String = "YOUR_BUTTON_ID_DEFAULT"
  NbHttpClient.getInstance().currentServerRegion.isFraOrMos {
    when (LanguageManager.getInstance().currentLanguage) {
      LanguageManager.Language.SPANISH -> id = "YOUR_BUTTON_ID_ES" // es
      LanguageManager.Language.FRENCH -> id = "YOUR_BUTTON_ID_FR" // fr
      else -> {
        id = "YOUR_BUTTON_ID_EU"
      }
    }
  }
  return id
}

/**
 * Outside FRA and MOS this returns an empty string. For example, MOS with French gives
 * "EU_French".
 */
fun getLanguageSkillValue(): String {
  var languageSkill = ""
  NbHttpClient.getInstance().currentServerRegion.isFraOrMos {
    languageSkill = when (LanguageManager.getInstance().currentLanguage) {
      LanguageManager.Language.SPANISH -> {
        "EU_Spanish"
      }
      LanguageManager.Language.FRENCH -> {
        "EU_French"
      }
      else -> {
        "EU_English"
      }
    }
  }
  return languageSkill
}
