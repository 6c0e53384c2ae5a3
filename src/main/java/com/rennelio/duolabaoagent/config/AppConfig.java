package com.rennelio.duolabaoagent.config;

import com.rennelio.duolabaoagent.entity.LoginSessionVO;

import java.util.List;

/**
 * Process-wide settings and state.
 */
public class AppConfig {

    /**
     * One server for every host the code names (e.g. "http://127.0.0.1:8080"), read from the
     * system property app.server; null keeps the code's own hosts. Tests may set it directly.
     */
    public static String server = System.getProperty("app.server");

    /**
     * Qiniu keys behind the client-side upload token (system properties app.qiniu.accessKey and
     * app.qiniu.secretKey).
     */
    public static String qiniuAccessKey = System.getProperty("app.qiniu.accessKey", "");
    public static String qiniuSecretKey = System.getProperty("app.qiniu.secretKey", "");

    /**
     * The login's session with its key pair; set at login and restored from PreferenceStore at
     * start. Null until then.
     */
    public static LoginSessionVO session;

    /**
     * 缓存目录
     */
    public static String cacheDir;

    /**
     * 缓存图片目录
     */
    public static String imageDir;

    /**
     * Codes of banks that have no sub-banks to choose from.
     */
    public static List<String> noSubBankCodes;

    /**
     * Returns the server setting in place of the given host, or the host itself when unset.
     */
    public static String host(String host) {
        return server == null ? host : server;
    }
}
