/*
 * Maps each login method to the code reported as login_method; codes 8, 10 and 11 are absent here.
 */
package cn.valsaro.account.data.track

enum class ELoginMethod(val code: String) {
    QuickLogin("1"),
    PhoneCode("2"),
    PhonePassword("3"),
    UsernamePassword("4"),
    Wechat("5"),
    QQ("6"),
    XiaoMi("7"),
    EmailPassword("9"),
    Google("12"),
    Fingerprint("13"),
    Face("14"),
}
