/*
 * Wraps two private SharedPreferences files behind a lazily created singleton with typed getters
 * and setters: one file for general user data and one for hint flags. Callers pass either one of
 * the key constants below or their own key. Every setter writes through a shared Editor and
 * commits synchronously, so the value is on disk when the call returns.
 */
package com.common.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class AppPref {

    /**
     * The stored key is the string value, not the constant name, and several differ, such as
     * EEA_USER_KEY and IS_STATUS_CHANGED; changing a value makes data saved under the old string
     * unreachable.
     */
    public static final String REMOVE_ADS_KEY = "REMOVE_ADS_KEY";
    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET_KEY";
    public static final String EEA_USER_KEY = "EEA_USER";
    public static final String SHOW_NON_PERSONALIZE_ADS_KEY = "SHOW_NON_PERSONALIZE_ADS_KEY";
    private static final String PREF_NAME = "user_data";
    private static final String PREF_HINT_NAME = "app_hint_data";
    private static final String SECURITY_QUE = "security_question";
    private static final String SECURITY_ANSWER = "security_answer";
    public static final String PIN_CODE = "PIN_CODE";
    public static final String UNLOCK_METHOD = "UNLOCK_METHOD";
    public static final String LOCK_VOLUME_BUTTON = "LOCK_VOLUME_BUTTON";
    public static final String LOCK_TYPE = "LOCK_TYPE";
    public static final String Call_TYPE_OF_LOCK = "Call_TYPE_OF_LOCK";
    public static final String ACCESSIBILITY_SERVICE = "ACCESSIBILITY_SERVICE";
    public static final String LOCK_SCREEN_SERVICE_STATE = "LOCK_SCREEN_SERVICE_STATE";
    public static final String BOOT_COMPLETE_LISTENER = "BOOT_COMPLETE_LISTENER";
    public static final String IS_STATUS_CHANGED = "isStatusChanged";
    public static final String IS_FROM_PLAY_STORE = "IS_FROM_PLAY_STORE";
    public static final String IS_WAKE_LOCK_ON = "IS_WAKE_LOCK_ON";
    public static final String IS_PIN_LOCK_ON = "is_pin_lock_on";
    public static final String INCOMING_CALL_LOCK = "incoming_call_lock";
    public static final String FACE_TOUCH_LOCK = "face_touch_lock";
    public static final String VOLUME_KEY_FOR_UNLOCK = "volume_key_for_unlock";
    public static final String IS_TOUCH_EFFECT_ON = "IS_TOUCH_EFFECT_ON";
    public static final String IS_PURCHASE_PENDING = "IS_PURCHASE_PENDING";
    /**
     * Assigned by the constructor, which getInstance runs at most once.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences sharedPreferencesHint;
    private static AppPref instance;
    /**
     * One Editor per file is created once and reused for every write; each put is committed at
     * once, so no pending edits carry over between calls.
     */
    private SharedPreferences.Editor edit, editHint;

    private AppPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();

        sharedPreferencesHint = context.getSharedPreferences(PREF_HINT_NAME, Context.MODE_PRIVATE);
        editHint = sharedPreferencesHint.edit();
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances; only the Context from the
     * first call is used, and later calls ignore their argument.
     */
    public static synchronized AppPref getInstance(Context context) {
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    /**
     * Clears only the general file, including question, answer and PIN; flags stored through
     * setHintValue survive.
     */
    public void clear() {
        edit.clear().commit();
    }

    public String getSecurityQuestion(String defaultValue) {
        return sharedPreferences.getString(SECURITY_QUE, defaultValue);
    }

    /**
     * Question, answer and PIN are kept as plain strings in the general file under fixed keys.
     */
    public void setSecurityQuestion(String que) {
        edit.putString(SECURITY_QUE, que).commit();
    }

    public String getSecurityAnswer(String defaultValue) {
        return sharedPreferences.getString(SECURITY_ANSWER, defaultValue);
    }

    public void setSecurityAnswer(String ans) {
        edit.putString(SECURITY_ANSWER, ans).commit();
    }

    public String getCreatedPin(String defaultValue) {
        return sharedPreferences.getString(PIN_CODE, defaultValue);
    }

    public void setCreatedPin(String pin) {
        edit.putString(PIN_CODE, pin).commit();
    }

    /**
     * Hint flags live in their own file, so a key here never collides with the same key used with
     * getValue.
     */
    public boolean getHintValue(String key, boolean defaultValue) {
        return sharedPreferencesHint.getBoolean(key, defaultValue);
    }

    public void setHintValue(String key, boolean value) {
        editHint.putBoolean(key, value).commit();
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sharedPreferences.getStringSet(key, defaultValue);
    }

    public void setStringSet(String key, Set<String> value) {
        edit.putStringSet(key, value).commit();
    }

    public String getValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void setValue(String key, String value) {
        edit.putString(key, value).commit();
    }

    /**
     * The overload is chosen from the static type of the default: getValue(k, 0) reads an int and
     * getValue(k, 0L) a long. Reading a key as a different type than it was stored with makes
     * SharedPreferences throw ClassCastException.
     */
    public int getValue(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void setValue(String key, int value) {
        edit.putInt(key, value).commit();
    }

    public long getValue(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void setValue(String key, long value) {
        edit.putLong(key, value).commit();
    }

    public boolean getValue(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        edit.putBoolean(key, value).commit();
    }

    public float getValue(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public void setValue(String key, float value) {
        edit.putFloat(key, value).commit();
    }
}
