/*
 * Sends a data-only message to the messaging service and checks the one notification it posts. The
 * test builds a RemoteMessage with title and body entries and calls onMessageReceived directly. It
 * then reads the notification manager's shadow to check the channel, the texts and what a tap
 * opens.
 */
package com.qualato.schoolerp.services

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.qualato.schoolerp.MainActivity
import com.qualato.schoolerp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushServiceTest {

    @Test
    fun receivedMessageBecomesANotificationOnTheAppChannelThatOpensMain() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(QualatoFirebaseMessagingService::class.java)
        val message = RemoteMessage.Builder("123456789012@fcm.googleapis.com")
            .addData("title", "Holiday notice")
            .addData("body", "School stays closed on Friday.")
            .build()
        service.onMessageReceived(message)

        // single fails the test if no notification or more than one was posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.notification_channel_id), notification.channelId)
        assertEquals("Holiday notice", shadowOf(notification).contentTitle)
        assertEquals("School stays closed on Friday.", shadowOf(notification).contentText)
        // savedIntent is the intent wrapped in the content PendingIntent, which is what a tap on
        // the notification opens.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
    }
}
