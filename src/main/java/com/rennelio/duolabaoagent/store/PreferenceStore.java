package com.rennelio.duolabaoagent.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.rennelio.duolabaoagent.entity.LoginSessionVO;

/**
 * The login's session, ids and credentials, kept in one preferences file.
 */
public class PreferenceStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("declare_store", Context.MODE_PRIVATE);
    }

    /**
     * Returns the session saved at the last login, or null.
     */
    public static LoginSessionVO load(Context context) {
        String json = prefs(context).getString("session", null);
        return json == null ? null : new Gson().fromJson(json, LoginSessionVO.class);
    }

    /**
     * Returns the stored value, or null.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * Keeps the whole session and its agentNum and userNum.
     */
    public static void saveSession(Context context, LoginSessionVO session) {
        prefs(context).edit()
                .putString("session", new Gson().toJson(session))
                .putString("agentNum", session.getUserInfo().getAgentNum())
                .putString("userNum", session.getUserInfo().getUserNum())
                .apply();
    }

    /**
     * Keeps the login form's values under loginId and loginPassword.
     */
    public static void saveCredentials(Context context, String loginId, String password) {
        prefs(context).edit().putString("loginId", loginId).putString("loginPassword", password).apply();
    }
}
