/*
 * Wraps a SecruityInfo cipher in a single shared instance that encrypts outgoing JSON and decrypts
 * server text for BaseParametersInterceptor. Callers reach it through instance() and must call
 * init with a Context first; until then every encrypt and decrypt call returns null.
 * updateServiceTime records a clock offset that getServiceTime applies afterwards. Encrypting a
 * JSON object stamps it with that time, adds a random nonce and an MD5 check code, encrypts the
 * whole string and strips whitespace, while decrypting hands the text straight to the library.
 */
package cn.valsaro.library.network.encrypt.netease;

import android.content.Context;
import android.os.SystemClock;

import cn.valsaro.lib.network.interceptor.BaseParametersInterceptor;

import com.netease.NetSecKit.interfacejni.SecruityInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NeteaseDecrypt implements BaseParametersInterceptor.Encrypt{
    private static final String TAG = "NeteaseDecrypt";
    //加密库的版本
    public static final String VERSOIN = "2";
    // 服务器和本地手机时间差
    private long mTimeDifference;
    public static NeteaseDecrypt instance;
    /**
     * 加密接口标示
     */
    private SecruityInfo secruityInfo;

    /**
     * The first call creates the object under the class lock; later calls skip the lock and return
     * the same object.
     */
    public static NeteaseDecrypt instance() {
        if (instance == null) {
            synchronized (NeteaseDecrypt.class) {
                if (instance == null) {
                    instance = new NeteaseDecrypt();
                }
            }
        }
        return instance;
    }

    /**
     * 同步时间
     */
    public void updateServiceTime(long time) {
        // Stores the gap between the given time and time since boot, e.g. time 1,000,000 at
        // elapsed 400 gives 999,600, so getServiceTime 100 ms later yields 1,000,100 even if the
        // phone clock is changed.
        mTimeDifference = time - SystemClock.elapsedRealtime();
    }

    /**
     * 初始化加解密库
     *
     * @param mContext
     */
    public void init(Context mContext){
        secruityInfo=new SecruityInfo(mContext);
    }

    public String encryptContent(String content){
        if(secruityInfo==null||content==null){
            return null;
        }
        return secruityInfo.encryptStringToServer(content);
    }

    public String encryptContent(JSONObject jsonObject){
        if(secruityInfo==null||jsonObject==null){
            return null;
        }
        try {
            // serviceTime must go in before the check code so the hash covers it; getCheckCode
            // also writes nonce into this same object, so the caller's JSONObject ends up holding
            // serviceTime, nonce and checkcode.
            jsonObject.put("serviceTime", getServiceTime());
            jsonObject.put("checkcode", getCheckCode(jsonObject));
            String content = secruityInfo.encryptStringToServer(jsonObject.toString());
            // The pattern matches every whitespace character, so the returned ciphertext has no
            // spaces, tabs or line breaks.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(content);
            content =  m.replaceAll("");
            return content;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decodeContent(String content){
        if(secruityInfo==null||content==null){
            return null;
        }
        return secruityInfo.decryptStringFromServer(content);
    }

    public long getServiceTime() {
        return SystemClock.elapsedRealtime() + mTimeDifference;
    }

    public String getNonce(long serviceTime) {
        String key = "";
        SecureRandom secureNonce = new SecureRandom();
        // Sixteen random bytes become a 32-character hex string through join.
        byte[] keyBytes = new byte[16];
        secureNonce.nextBytes(keyBytes);
        key = join(keyBytes, "");
        return key;
    }

    public String getCheckCode(JSONObject data) {
        String md5 = null;
        try {
            long serviceTime = getServiceTime();
            data.put("nonce", getNonce(serviceTime));
            // The hash covers the object as it stands now, with nonce but before checkcode is
            // added; any exception leaves md5 null.
            md5 = md5(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }

    public static String join(byte[] inBytes, CharSequence glue) {
        // Each byte becomes two hex digits, with glue placed only between bytes; an empty array
        // throws here at inBytes[0].
        String header = String.format("%02x", inBytes[0]);
        StringBuilder s = new StringBuilder(header);

        for(int i = 1; i < inBytes.length; ++i) {
            s.append(glue);
            s.append(String.format("%02X", inBytes[i]));
        }

        return s.toString();
    }

    public static String md5(String s) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so non-ASCII content hashes according to it;
        // the 16-byte digest prints as 32 hex characters.
        byte[] bytes = digest.digest(s.getBytes());
        return printHexBinary(bytes);
    }

    public static String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        int length = data.length;

        for(int i = 0; i < length; ++i) {
            byte b = data[i];
            // Masking with 255 turns the signed byte into 0 to 255, so byte -1 prints as FF
            // instead of a sign-extended value.
            r.append(String.format("%02X", new Object[]{new Integer(b & 255)}));
        }

        return r.toString();
    }

    @Override
    public String encrypt(JSONObject content) {
        return encryptContent(content);
    }

    @Override
    public String decrypt(String content) {
        return  decodeContent(content);
    }
}
