/*
 * Lists the result codes that the passport server returns in its response envelope, as string
 * constants. The codes stay strings because several start with zeros, such as "00001" and "01801",
 * and parsing them as numbers would lose those zeros. PassportSubscriber treats only SUCCESS as
 * success, and TokenInterceptor watches ACCESS_TOKEN_EXPIRES to refresh the token.
 */
package cn.valsaro.lib.passport.account;

/**
 * The fields of an interface are implicitly public static final. Callers should compare them with
 * String.equals or TextUtils.equals against the code from the envelope. Account and verification
 * codes mostly sit in the 9xxxx range, and the shorter field-level codes start with 0.
 */
public interface PassportResponseCode {

    /**
     * 成功
     */
    String SUCCESS = "90000";
    /**
     * 参数错误
     */
    String ARGS_INVALID = "90001";
    /**
     * 参数缺失
     */
    String ARGS_MISSING = "90002";
    /**
     * 请求过期
     */
    String REQUEST_EXPIRES = "90003";
    /**
     * 服务器错误
     */
    String SERVER_ERROR = "90004";
    /**
     * 无权访问资源
     */
    String NO_PERMISSION_TO_VISIT_RESOURCE = "90005";
    /**
     * 验证码发送失败
     */
    String SENDING_VERIFICATION_CODE_FAILED = "90006";
    /**
     * 验证码超时
     */
    String VERIFICATION_CODE_EXPIRES = "90008";
    /**
     * 验证码错误
     */
    String VERIFICATION_CODE_INCORRECT = "90009";
    /**
     * 验证码发送次数过多请一小时候再试
     */
    String SENDING_TOO_MANY_CODES = "90010";
    /**
     * 验证码的收件邮箱
     */
    String SENDING_TOO_MANY_CODES_2 = "90039";
    /**
     * 两次密码不一致
     */
    String PASSWORD_NOT_CORRESPOND_WITH_REPASSWORD = "90012";
    /**
     * 密码格式错误
     */
    String PASSWORD_FORMAT_INVALID = "90011";
    /**
     * clientId不存在
     */
    String CLIENTID_INVALID = "90013";
    /**
     * 用户名或密码错误
     */
    String USERNAME_OR_PASSWORD_INCORRECT = "90014";
    /**
     * TOKEN无效
     */
    String ACCESS_TOKEN_INVALID = "90015";
    /**
     * 匿名TOKEN过期
     */
    String ACCESS_TOKEN_EXPIRES = "90016";
    /**
     * 邮箱账号已存在
     */
    String EMAIL_ALREADY_EXISTS = "90017";
    /**
     * 邮箱格式错误
     */
    String EMAIL_FORMAT_INVALID = "90018";
    /**
     * 邮箱账号不存在
     */
    String EMAIL_DOESNT_EXIST = "90019";
    /**
     * 电话格式错误
     */
    String PHONE_FORMAT_INVALID = "90020";
    /**
     * 手机号已存在
     */
    String PHONE_ALREADY_EXISTS = "90021";
    /**
     * 电话号码不存在
     */
    String PHONE_DOESNT_EXIST = "90022";
    /**
     * OpenID已存在
     */
    String OPENID_EXISTS = "90023";
    /**
     * OpenID不存在
     */
    String OPENID_DOESNT_EXIST = "90024";
    /**
     * OpenAuth互转认证失败
     */
    String THIRDPARTY_INVALID = "90025";
    /**
     * 合并账号，accountType类型只支持手机注册帐号
     */
    String MERGE_ACCOUNTTYPE_ONLY_SUPPORTS_PHONE = "90026";
    /**
     * 用户名已存在
     */
    String USERNAME_ALREADY_EXISTS = "90027";
    /**
     * 验证码模板不生效
     */
    String TEMPLATE_INVALID = "90028";
    /**
     * openId不合法：超过64字符或者包含非法字符
     */
    String OPENID_INVALID = "90030";
    /**
     * 签名不正确
     */
    String SIGN_INVALID = "90031";
    /**
     * DeviceId非法：超过32字符或者包含非法字符
     */
    String DEVICE_INVALID = "90032";
    /**
     * clientId和clientKey不匹配
     */
    String CLIENTKEY_INVALID = "90033";
    /**
     * 地区编码错误
     */
    String REGION_INVALID = "90034";
    /**
     * 数据库连接超时或者账户为空
     */
    String JDBC_CONNECT_OUT_TIME = "90035";
    /**
     * 验证码没有发送,验证码错误
     */
    String VERIFICATION_NOT_EXIST = "90036";
    /**
     * 服务名不合法
     */
    String SERVICE_INVALID = "90037";
    /**
     * 验证码发送太过频繁,成功发送的前一个验证码还没有过期
     */
    String SENDING_CODE_TOO_FREQUENTLY = "90038";
    /**
     * 新旧密码相同
     */
    String PASSWORD_MUST_BE_DIFFERENT = "90041";
    /**
     * 行为校验失败
     */
    String BEHAVIOR_VERIFICATION_ERROR = "90203";
    /**
     * 需要行为验证
     */
    String NEED_BEHAVIOR_VERIFICATION = "90202";
    /**
     * 弱密码，限制登录系统级用户
     */
    String WEAK_PASSWORD_LOGIN_USER = "90207";
    /**
     * 弱密码，直接限制登录
     */
    String WEAK_PASSWORD_LIMIT = "90208";
    /**
     * 登录授权的帐户被封号
     */
    String ACCOUNT_IS_NULL = "90035";
    /**
     * 签名失败
     */
    String SIGN_IS_NULL = "90051";
    /**
     * 用户已绑定其他第三方类型
     */
    String ACCOUNT_BIND_OTHER_OPENID = "90052";
    /**
     * 当前用户已被注销,当前用户名与邮箱被占用
     */
    String UNBIND_FAILED_ACCOUNT = "90064";
    /**
     * 当前用户已被注销,当前用户名与邮箱被占用
     */
    String UNBIND_FAILED_BIO = "90062";
    /**
     * 当前用户已被注销,外协信息解除绑定成功，当前用户名与邮箱被占用
     */
    String UNBIND_FAILED_HUMAN = "90059";
    /**
     * 当前用户已被注销,第三方信息解除绑定成功，当前用户名与邮箱被占用
     */
    String UNBIND_FAILED_INFO = "90063";
    /**
     * 当前用户已被注销,已经超过20次了,当前用户名与邮箱被占用
     */
    String UNBIND_FAILED_OVER_COUNT = "90057";
    /**
     * 当前用户已被注销,第三方还未被注册，当前用户名与邮箱被占用
     */
    String UNBIND_FAILED_REGISTERED = "90058";
    /**
     * url unreachable
     */
    String URL_IS_UNREACHABLE = "00901";
    /**
     * username is invalid
     */
    String USERNAME_INVALID = "01801";
    /**
     * only be modified once
     */
    String USERNAME_CAN_BE_MODIFIED_ONCE = "01802";
    /**
     * account already exists
     */
    String ACCOUNT_ALREADY_EXISTS = "00001";
    /**
     * account does not exist
     */
    String ACCOUNT_NOT_EXISTS = "00002";
    /**
     * the old password is incorrect
     */
    String OLD_PASSWORD_INCORRECT = "01101";

    /**
     * 出生日期格式不对
     */
    String BIRTHDAY_INVALID = "01501";
    /**
     * 性别号码不对
     */
    String SEX_CODE_INVALID = "00801";

    /**
     * refresh token invalid
     */
    String REFRESH_TOKEN_INVALID = "01901";
    /**
     * refresh token expires
     */
    String REFRESH_TOKEN_EXPIRES = "01902";

    /**
     * 合并账号：可用 / 不可用
     */
    String MERGE_AVAILABLE = "02602";
    /**
     * MERGE_UNAVAILABLE shares the doc comment above with MERGE_AVAILABLE. 02602 means a merge is
     * available, and 02601 means it is not.
     */
    String MERGE_UNAVAILABLE = "02601";

    /**
     * "99999" lies outside both the 9xxxx and the 0xxxx code groups above.
     */
    String UNKNOWN_ERROR = "99999";
}
