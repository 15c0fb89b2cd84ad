/*
 * Keeps one process-wide set of request paths that JsonEncryptInterceptor leaves out of body
 * encryption and response decryption. The set starts with the upload path that
 * PassportApiService.uploadFile posts to. Callers can add paths, but the code offers no way to
 * remove one. Matching is by exact string equality.
 */
package cn.valsaro.lib.passport.account;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 加解密配置类，管理不需要加解密的接口路径
 * 使用单独的接口供外部修改
 * 
 */
public class EncryptionConfig {
    
    /**
     * 默认不加解密的路径集合
     */
    private static final Set<String> EXCLUDE_PATHS = new HashSet<>();
    
    static {
        // 默认文件上传接口不加解密
        EXCLUDE_PATHS.add("/v3/file/upload");
    }
    
    /**
     * 添加不需要加解密的接口路径
     * @param path 接口路径，如 "/v3/file/upload"
     */
    public static void addExcludePath(String path) {
        // A null or empty path is dropped silently. Adding a path twice has no effect because the
        // set holds each path once.
        if (!TextUtils.isEmpty(path)) {
            EXCLUDE_PATHS.add(path);
        }
    }
    
    /**
     * 检查给定的路径是否在排除列表中
     * @param encodedPath 接口路径
     * @return true表示应该排除加解密
     */
    public static boolean isExcluded(String encodedPath) {
        // A null or empty path never counts as excluded.
        if (TextUtils.isEmpty(encodedPath)) {
            return false;
        }

        // 检查是否与任何排除路径匹配
        for (String excludePath : EXCLUDE_PATHS) {
            // Only an exact match counts. "/v3/file/upload/" with a trailing slash, or the path
            // with a query added, would not match "/v3/file/upload".
            if (encodedPath.equals(excludePath)) {
                return true;
            }
        }

        return false;
    }
}
