/*
 * Every token ends in registerToken, whether it was fetched on demand by retrieveAndRegisterToken
 * or pushed through onNewToken; registerToken POSTs it on a new thread. Each incoming message
 * becomes a notification on the app's channel, and tapping it reopens MainActivity.
 */
package com.qualato.schoolerp.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.qualato.schoolerp.MainActivity
import com.qualato.schoolerp.R
import com.qualato.schoolerp.utils.NotificationHelper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Receives the portal's push messages and keeps the portal told of this device's token. */
class QualatoFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "QualatoFCM"

        /** Asks Firebase for the token and registers it when one comes; a failure is only logged. */
        fun retrieveAndRegisterToken(context: Context) {
            // The application context outlives the caller, so the asynchronous listeners hold no
            // Activity or Service that may have been destroyed by then.
            val appContext = context.applicationContext
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token -> registerToken(appContext, token) }
                .addOnFailureListener { e -> Log.w(TAG, "Push token unavailable", e) }
        }

        /** POSTs the token as the form field `token` to push_register_url, off the main thread. */
        private fun registerToken(context: Context, token: String) {
            val url = context.getString(R.string.push_register_url)
            // Network I/O on the main thread throws NetworkOnMainThreadException, hence the plain
            // thread. Its failures are only logged and never retried.
            Thread {
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    // The token is URL-encoded because form bodies treat characters such as + and
                    // = as syntax; for example, a ':' in the token goes out as %3A.
                    connection.outputStream.use { it.write("token=${URLEncoder.encode(token, "UTF-8")}".toByteArray()) }
                    // Reading responseCode completes the exchange and blocks until the server
                    // replies.
                    Log.i(TAG, "Token registered: HTTP ${connection.responseCode}")
                    connection.disconnect()
                } catch (e: Exception) {
                    Log.w(TAG, "Token registration failed", e)
                }
            }.start()
        }
    }

    override fun onNewToken(token: String) {
        registerToken(this, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Notification payload fields win, data-only messages fall back to their title and body
        // keys, and either value may end up null.
        val title = message.notification?.title ?: message.data["title"]
        val body = message.notification?.body ?: message.data["body"]
        // On SDK 26 and up the channel must exist before notifying, and creating it again is
        // harmless, so it is ensured for every message.
        NotificationHelper.createNotificationChannels(this)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one PendingIntent. The
        // mutability flag is mandatory when targeting SDK 31 and up.
        val open = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(open)
            .build()
        // The id is the current time in milliseconds truncated to Int, so each message usually
        // gets its own notification. Two messages in the same millisecond share an id, and the
        // later one replaces the earlier.
        NotificationManagerCompat.from(this).notify(System.currentTimeMillis().toInt(), notification)
    }
}
