/*
 * Keeps one ID and PIN pair in a private SharedPreferences file. Saving overwrites the previous
 * pair, and hasCredentials is true only when both keys are present.
 */
package com.qualato.schoolerp.utils

import android.content.Context

/** The portal login (ID and PIN) that the user chose to save, in the app's private preferences. */
class CredentialManager(context: Context) {

    private val prefs = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

    fun saveCredentials(username: String, pin: String) {
        // apply writes to disk asynchronously, but the in-memory values can be read back at once.
        prefs.edit().putString(KEY_USERNAME, username).putString(KEY_PIN, pin).apply()
    }

    fun hasCredentials() = getUsername() != null && getPin() != null

    fun getUsername(): String? = prefs.getString(KEY_USERNAME, null)

    fun getPin(): String? = prefs.getString(KEY_PIN, null)

    private companion object {
        const val KEY_USERNAME = "username"
        const val KEY_PIN = "pin"
    }
}
