/*
 * Wraps the two passport calls used by biometric setup and login, turning each into a suspending
 * call through requestPassport.
 */
package cn.valsaro.account.bio

import android.os.Build
import cn.valsaro.lib.passport.account.PassportApiClient

class BioRepository {

    private val passportApiClient = PassportApiClient.getInstance()

    suspend fun fetchChallengeCode(
        userUuid: String,
        deviceId: String
    ): String {
        val passportObservable = passportApiClient.challenge(userUuid, deviceId)
        return requestPassport(passportObservable).challengeCode
    }

    suspend fun openBiometric(
        deviceId: String,
        publicKey: String,
        sign: String
    ) {
        // Device brand and model are sent along with the public key and its signature.
        val passportObservable =
            passportApiClient.bioOpen(deviceId, Build.BRAND, Build.MODEL, publicKey, sign)
        requestPassport(passportObservable)
    }
}
