/*
 * Drives PermissionActivity under Robolectric and checks three things: the status cards it shows,
 * the permission requests its buttons raise, and which screen it opens next. Each test builds the
 * activity through the shared controller. It then changes which permissions the shadow application
 * holds and reads either card texts or the next started intent. Replies to permission dialogs come
 * from answer, which reports whatever the app holds at that moment. Granting before answering
 * therefore simulates acceptance, and granting nothing simulates refusal.
 */
package com.qualato.schoolerp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.qualato.schoolerp.utils.PermissionHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PermissionActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a fresh test instance per test, so each test drives its own activity through
     * this controller.
     */
    private val controller = Robolectric.buildActivity(PermissionActivity::class.java)

    /**
     * Every card reuses the same child ids, so the card id alone decides which card's text is
     * read.
     */
    private fun card(activity: PermissionActivity, cardId: Int, viewId: Int) =
        activity.findViewById<View>(cardId).findViewById<TextView>(viewId).text.toString()

    /**
     * Takes the next started intent and requires MainActivity with exactly the new-task and
     * clear-task flags, not merely including them.
     */
    private fun assertOpenedMain() {
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
    }

    /** Answers the last permission request as Android would, with what the app now holds. */
    private fun answer(activity: PermissionActivity): Array<String> {
        val request = shadowOf(activity).lastRequestedPermission
        // Each result is the granted or denied code for the matching permission, kept in request
        // order.
        val results = request.requestedPermissions.map { app.checkSelfPermission(it) }.toIntArray()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        return request.requestedPermissions
    }

    @Test
    fun eachCardShowsItsOwnTextsAndStatus() {
        // Only camera is held before setup, so it is the one Granted card; contacts and phone show
        // Optional rather than Denied although they are not held either.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = controller.setup().get()
        val expected = listOf(
            Triple(R.id.card_camera, "Camera", "Granted"),
            Triple(R.id.card_location, "Location", "Denied"),
            Triple(R.id.card_storage, "Photos & files", "Denied"),
            Triple(R.id.card_notification, "Notifications", "Denied"),
            Triple(R.id.card_contacts, "Contacts", "Optional"),
            Triple(R.id.card_phone, "Phone", "Optional"),
        )
        for ((cardId, title, status) in expected) {
            assertEquals(title, card(activity, cardId, R.id.tv_perm_title))
            assertEquals(status, card(activity, cardId, R.id.tv_perm_status))
        }
        // The phone description is compared with the string resource rather than a literal.
        assertEquals(activity.getString(R.string.perm_phone_desc), card(activity, R.id.card_phone, R.id.tv_perm_desc))
    }

    @Test
    fun allowRequestsTheRequiredSetThenContactsAndOpensMain() {
        val activity = controller.setup().get()
        activity.findViewById<View>(R.id.btn_allow_permissions).performClick()
        // The grant comes after the click but before answer, so the reply reports every required
        // permission as accepted.
        shadowOf(app).grantPermissions(*PermissionHelper.requiredPermissions())
        assertArrayEquals(PermissionHelper.requiredPermissions(), answer(activity))
        // After the required set is answered, the activity raises a second request for contacts
        // alone.
        assertArrayEquals(PermissionHelper.CONTACTS, shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertOpenedMain()
        // The card reads Granted only because the cards are refreshed once the reply arrives.
        assertEquals("Granted", card(activity, R.id.card_location, R.id.tv_perm_status))
    }

    @Test
    fun refusalShowsHintAndOpenSettingsOpensTheAppDetails() {
        val activity = controller.setup().get()
        activity.findViewById<View>(R.id.btn_allow_permissions).performClick()
        // Nothing has been granted, so every result in the reply is denied.
        answer(activity)
        // the last screen started is still the system's permission dialog: no MainActivity
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).nextStartedActivity.action)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_perm_denied_hint).visibility)
        activity.findViewById<View>(R.id.btn_open_settings).performClick()
        // The toast is checked before the settings intent is read.
        assertEquals(activity.getString(R.string.toast_opening_settings), ShadowToast.getTextOfLatestToast())
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The intent targets this app's detail page through a package URI built from its own
        // package name.
        assertEquals(Uri.fromParts("package", app.packageName, null), settings.data)
    }

    @Test
    fun limitedAccessOpensMainAtOnce() {
        controller.setup().get().findViewById<View>(R.id.btn_limited_access).performClick()
        assertOpenedMain()
    }

    @Test
    fun comingBackRefreshesTheCards() {
        val activity = controller.setup().get()
        // Pausing and resuming around the grant simulates a return from elsewhere; the change
        // shows only if the cards are reread on resume.
        controller.pause()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        controller.resume()
        assertEquals("Granted", card(activity, R.id.card_contacts, R.id.tv_perm_status))
    }
}
