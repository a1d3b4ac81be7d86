/*
 * Keeps the web protection settings in the private settings_editor preferences. Reads go straight
 * to the stored preferences, while every setter writes into one editor made in the constructor. A
 * change is therefore not seen by the getters until commit writes it.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The web protection settings: anti-phishing on web pages and in SMS, the web filter password
 * (hash), its secret question and answer (hash), and the licence keys entered. Setters change the
 * store; commit writes it.
 */
public final class SettingsEditor {
    private final SharedPreferences prefs;
    /**
     * All setters share this one editor, so their pending changes pile up across calls until
     * commit.
     */
    private final SharedPreferences.Editor editor;

    SettingsEditor(Context context) {
        prefs = context.getSharedPreferences("settings_editor", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean isApEnabled() {
        return prefs.getBoolean("ap_enabled", false);
    }

    public void setApEnabled(boolean enabled) {
        editor.putBoolean("ap_enabled", enabled);
    }

    public boolean isSmsEnabled() {
        return prefs.getBoolean("sms_enabled", false);
    }

    public void setSmsEnabled(boolean enabled) {
        editor.putBoolean("sms_enabled", enabled);
    }

    /**
     * An empty stored hash means no password, and it is also what is read when none was ever set.
     */
    public boolean hasPassword() {
        return !getPasswordHash().isEmpty();
    }

    public String getPasswordHash() {
        return prefs.getString("password_hash", "");
    }

    public void setPasswordHash(String hash) {
        editor.putString("password_hash", hash);
    }

    public String getAnswerHash() {
        return prefs.getString("answer_hash", "");
    }

    public void setAnswerHash(String hash) {
        editor.putString("answer_hash", hash);
    }

    public String getQuestion() {
        return prefs.getString("question", "");
    }

    public void setQuestion(String question) {
        editor.putString("question", question);
    }

    public boolean isPasswordChangeOffered() {
        return prefs.getBoolean("password_change_offered", false);
    }

    public boolean needsPasswordChange() {
        return prefs.getBoolean("needs_password_change", false);
    }

    public void setNeedsPasswordChange(boolean needs) {
        editor.putBoolean("needs_password_change", needs);
    }

    /**
     * When no keys are stored this returns a new empty set rather than null.
     */
    public Set<String> getLicenseKeys() {
        return prefs.getStringSet("license_keys", new HashSet<String>());
    }

    /**
     * This writes synchronously, and the editor stays usable for later changes.
     */
    public void commit() {
        editor.commit();
    }
}
