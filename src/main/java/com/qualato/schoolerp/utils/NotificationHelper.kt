/*
 * Ensures the app's single notification channel exists, taking its id, name and description from
 * string resources and giving it high importance.
 */
package com.qualato.schoolerp.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.qualato.schoolerp.R

object NotificationHelper {

    /** Creates the app's notification channel (SDK 26 and up; a no-op when it exists). */
    fun createNotificationChannels(context: Context) {
        // Channels arrived with SDK 26 (O), and older systems neither have nor need them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            context.getString(R.string.notification_channel_id),
            context.getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_HIGH,
        )
        channel.description = context.getString(R.string.notification_channel_desc)
        // Creating an existing channel again keeps the user's settings for it and only updates its
        // name and description.
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }
}
