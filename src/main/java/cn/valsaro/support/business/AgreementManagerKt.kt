/*
 * Constants for AgreementManager: relative H5 page paths resolved by NbH5UrlHelper, and preference
 * keys for agreement state.
 */
@file:JvmName("AgreementManagerKt")

package cn.valsaro.support.business

const val H5_USER_AGREEMENT = "web/privacy/get-agreement?immersed=1"

const val H5_PRIVACY_POLICY = "web/privacy/get-privacy?immersed=1"

const val KEY_AGREED = "agreement_agreed"

const val KEY_REMOTE_VERSION = "agreement_remote_version"

const val KEY_AGREED_VERSION = "agreement_agreed_version"

const val KEY_UPLOADED = "agreement_uploaded"
