// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message.PushAgent): no push server here; it keeps the
// push state (registration token, enabled flag, alias per type) in the app's SharedPreferences file
// "umeng_push_standin" and answers every callback with success.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;

import java.util.UUID;

public class PushAgent {

    private static final String PREFS_NAME = "umeng_push_standin";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ALIAS_PREFIX = "alias_";

    private final SharedPreferences mPrefs;

    private PushAgent(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The state lives in the preference file, so every instance for the same app sees the same state. */
    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(UPushRegisterCallback callback) {
        String token = mPrefs.getString(KEY_DEVICE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        callback.onSuccess(token);
    }

    public void enable(UPushSettingCallback callback) {
        mPrefs.edit().putBoolean(KEY_ENABLED, true).apply();
        callback.onSuccess();
    }

    public void disable(UPushSettingCallback callback) {
        mPrefs.edit().putBoolean(KEY_ENABLED, false).apply();
        callback.onSuccess();
    }

    /** Binds the alias for its type (one alias per type, as the SDK does for an exclusive alias). */
    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        mPrefs.edit().putString(KEY_ALIAS_PREFIX + type, alias).apply();
        callback.onMessage(true, "alias " + alias + " added");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        if (alias != null && alias.equals(mPrefs.getString(KEY_ALIAS_PREFIX + type, null))) {
            mPrefs.edit().remove(KEY_ALIAS_PREFIX + type).apply();
        }
        callback.onMessage(true, "alias " + alias + " deleted");
    }
}
