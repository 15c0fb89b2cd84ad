/*
 * Immutable holder of the old number's owner details, the new number and the verification code.
 */
package cn.valsaro.account.selfauth

data class SelfAuthData(val oldMobileNumber:String ,val oldMobileOwnerName:String , val oldMobileOwnerIdNo:String,
                        val currentMobileNumber:String,val verifyCode:String)
