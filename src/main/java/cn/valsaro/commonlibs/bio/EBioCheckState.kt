/*
 * States recorded by BioAuthenticator.canAuthenticate; INIT means no check has run yet.
 */
package cn.valsaro.commonlibs.bio

enum class EBioCheckState {
    INIT,
    SUCCESS,
    NOT_ENROLLED,
    UNAVAILABLE,
    NOT_SUPPORT
}
