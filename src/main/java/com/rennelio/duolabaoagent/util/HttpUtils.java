/*
 * Builds URLs from a host and a path and sends signed POST requests through DeclareRequest.
 * postToAgentPath joins the agent host and a path template, fills the template's numbered
 * placeholders, then posts the params.
 */
package com.rennelio.duolabaoagent.util;

import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Signed calls to the fixed hosts the screens name; AppConfig.server takes every host's place.
 */
public class HttpUtils {

    private static final String AGENT_HOST = "https://agent.onboarding.example";

    public static String concat(String host, String path) {
        return AppConfig.host(host) + path;
    }

    /**
     * Puts args[n] in place of each {n}.
     */
    public static String formatTemplate(String template, String[] args) {
        for (int i = 0; i < args.length; i++) {
            // Each placeholder is replaced wherever it occurs. For example "/a/{0}/b/{1}" with
            // {"X","Y"} becomes "/a/X/b/Y". A null arg is written as "null", extra args are
            // ignored, and a placeholder without an arg stays as it is.
            template = template.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return template;
    }

    public static void postSigned(String url, Map<String, String> params, ApiCallback callback) {
        new DeclareRequest().url(url).params(params).post(callback);
    }

    public static void postEmptySigned(String url, ApiCallback callback) {
        // Sends a signed POST with an empty parameter map instead of none.
        postSigned(url, new HashMap<String, String>(), callback);
    }

    public static void postToAgentPath(String pathTemplate, String[] args, Map<String, String> params, ApiCallback callback) {
        // Placeholders are filled after the host is joined, so the whole URL is scanned for them.
        postSigned(formatTemplate(concat(AGENT_HOST, pathTemplate), args), params, callback);
    }
}
