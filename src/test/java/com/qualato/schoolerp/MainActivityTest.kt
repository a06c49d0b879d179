/*
 * Each test builds MainActivity through start, optionally with no active network. It then drives
 * the activity's web-view clients, its JavaScript bridge, its buttons and its network callbacks
 * directly. The assertions check the views, loaded URLs, started intents, toasts and permission
 * requests that result.
 */
package com.qualato.schoolerp

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.net.http.SslError
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.FirebaseApp
import com.qualato.schoolerp.utils.CredentialManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    /**
     * Captured before any test changes it, so a test can restore the online state after setting
     * the active network to null.
     */
    private val onlineInfo = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo

    init {
        // Providers must exist before MainActivity is built, and the last test expects a
        // FirebaseApp to have been initialised by then.
        HostProcess.start(app)
    }

    private fun start(online: Boolean = true): MainActivity {
        // A null active network makes NetworkUtils.isConnected return false.
        if (!online) connectivity.setActiveNetworkInfo(null)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Shadows expose what a real WebView hides: the last loaded URL, the installed clients, and
     * how often reload and goBack were called.
     */
    private val MainActivity.web get() = shadowOf(binding.webview)
    private val MainActivity.client get() = web.webViewClient
    private val MainActivity.chrome get() = web.webChromeClient
    /**
     * Offline means the no-internet overlay is visible and the swipe layout is gone, and both
     * conditions must hold.
     */
    private fun MainActivity.offlineShown() =
        binding.layoutNoInternet.visibility == View.VISIBLE && binding.swipeRefresh.visibility == View.GONE

    /**
     * A hand-built request, since WebResourceRequest is an interface; only the URL and the
     * main-frame flag vary between calls.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * A DNS failure, the kind of error a page load meets when the connection is gone.
     */
    private val hostLookupFailed = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
    }

    @Test
    fun startLoadsThePortalOnlineAndTheOfflineScreenOffline() {
        // Online, the first load is MAIN_URL; offline, nothing loads and the overlay is shown
        // instead.
        assertEquals(MainActivity.MAIN_URL, start().web.lastLoadedUrl)
        val offline = start(online = false)
        assertTrue(offline.offlineShown())
        assertNull(offline.web.lastLoadedUrl)
    }

    @Test
    fun retryToastsOfflineAndLoadsOnline() {
        val activity = start(online = false)
        // The first tap is offline, so it is expected to toast the no-internet message and stay on
        // the overlay.
        activity.binding.btnRetry.performClick()
        assertEquals(activity.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast())
        // Restoring the captured network info makes the second tap load MAIN_URL and hide the
        // overlay.
        connectivity.setActiveNetworkInfo(onlineInfo)
        activity.binding.btnRetry.performClick()
        assertEquals(MainActivity.MAIN_URL, activity.web.lastLoadedUrl)
        assertFalse(activity.offlineShown())
    }

    @Test
    fun swipeReloadsOnlineAndShowsOfflineScreenOffline() {
        val activity = start()
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection to
        // trigger a refresh without a swipe gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(activity.binding.swipeRefresh) as SwipeRefreshLayout.OnRefreshListener
        listener.onRefresh()
        assertEquals(1, activity.web.reloadInvocations)
        connectivity.setActiveNetworkInfo(null)
        // The spinner is set first, so the test can see the offline branch turn it off.
        activity.binding.swipeRefresh.isRefreshing = true
        listener.onRefresh()
        assertFalse(activity.binding.swipeRefresh.isRefreshing)
        assertTrue(activity.offlineShown())
    }

    @Test
    fun backGoesThroughHistoryThenFinishes() {
        val activity = start()
        // With history available, Back must step the web view back and keep the activity running;
        // without history, it must finish.
        activity.web.setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, activity.web.goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.web.setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linksStayInsideOnlyForTheTrustedHost() {
        val activity = start()
        val view = activity.binding.webview
        // The portal's own host and its subdomains load inside the web view, so
        // shouldOverrideUrlLoading returns false for them.
        assertFalse(activity.client.shouldOverrideUrlLoading(view, request("https://portal.example/fees")))
        assertFalse(activity.client.shouldOverrideUrlLoading(view, request("https://erp.portal.example/")))
        // Every other link is handed out, each producing the given action with the URL as data.
        // This includes a look-alike host whose name only ends with the same letters, which must
        // not count as a subdomain.
        val outside = mapOf(
            "tel:+911234" to Intent.ACTION_DIAL,
            "mailto:office@school.example" to Intent.ACTION_SENDTO,
            "sms:+911234" to Intent.ACTION_SENDTO,
            "https://wa.me/911234" to Intent.ACTION_VIEW,
            "geo:25.6,85.1" to Intent.ACTION_VIEW,
            "market://details?id=x" to Intent.ACTION_VIEW,
            "https://evilportal.example/" to Intent.ACTION_VIEW,
        )
        for ((url, action) in outside) {
            assertTrue(url, activity.client.shouldOverrideUrlLoading(view, request(url)))
            // nextStartedActivity removes the intent it returns, so each loop turn sees only its
            // own.
            val sent = shadowOf(app).nextStartedActivity
            assertEquals(url, action, sent.action)
            assertEquals(url, Uri.parse(url), sent.data)
        }
        // intent: goes out only when something can take it; nothing can here
        assertTrue(activity.client.shouldOverrideUrlLoading(view, request("intent://scan/#Intent;scheme=zxing;end")))
        assertNull(shadowOf(app).nextStartedActivity)
        // nor may a link name one of this app's own screens
        assertTrue(activity.client.shouldOverrideUrlLoading(view, request("intent:#Intent;component=com.qualato.schoolerp/.PermissionActivity;end")))
        assertNull(shadowOf(app).nextStartedActivity)

        // checkActivities(true) makes starting an unresolvable intent throw, as on a device, so
        // the tel: link must now end in the fallback toast.
        shadowOf(app).checkActivities(true)
        assertTrue(activity.client.shouldOverrideUrlLoading(view, request("tel:+911234")))
        assertEquals("No app found to handle this action", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pageProgressLoadingOverlayErrorsAndSsl() {
        val activity = start()
        val b = activity.binding
        // Below 100 the bar shows the percentage; at 100 it hides, yet the loading overlay stays
        // until onPageFinished.
        activity.chrome.onProgressChanged(b.webview, 40)
        assertEquals(View.VISIBLE, b.pbWebview.visibility)
        assertEquals(40, b.pbWebview.progress)
        activity.chrome.onProgressChanged(b.webview, 100)
        assertEquals(View.GONE, b.pbWebview.visibility)
        assertEquals(View.VISIBLE, b.layoutWebLoading.visibility)
        activity.client.onPageFinished(b.webview, MainActivity.MAIN_URL)
        assertEquals(View.GONE, b.layoutWebLoading.visibility)

        // Errors count only offline and only on the main frame. An online failure and then an
        // offline subresource failure both leave the page, and only the third call shows the
        // overlay.
        activity.client.onReceivedError(b.webview, request(MainActivity.MAIN_URL), hostLookupFailed)
        assertFalse(activity.offlineShown())
        connectivity.setActiveNetworkInfo(null)
        activity.client.onReceivedError(b.webview, request("https://portal.example/logo.png", mainFrame = false), hostLookupFailed)
        assertFalse(activity.offlineShown())
        activity.client.onReceivedError(b.webview, request(MainActivity.MAIN_URL), hostLookupFailed)
        assertTrue(activity.offlineShown())

        var cancelled = false
        // On an SSL error the handler must be cancelled, even with a null error object; proceed
        // throws, so proceeding would fail the test.
        activity.client.onReceivedSslError(b.webview, object : SslErrorHandler() {
            override fun cancel() { cancelled = true }
            override fun proceed() = throw AssertionError("proceeded past an SSL error")
        }, null as SslError?)
        assertTrue(cancelled)
    }

    @Test
    fun savedLoginIsOfferedThroughTheBridgeAndFilledIntoTheNextPage() {
        val activity = start()
        // AndroidApp is the name the page's scripts use to reach the bridge.
        val bridge = activity.web.getJavascriptInterface("AndroidApp") as MainActivity.WebAppInterface
        // The PIN holds both kinds of quote, to test how it is escaped into JavaScript later.
        bridge.saveCredentialsPrompt("STU-042", "4'2\"")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the click's posted work, so the save and its toast have happened before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Credentials saved!", ShadowToast.getTextOfLatestToast())
        assertEquals("STU-042", CredentialManager(app).getUsername())

        val scripts = mutableListOf<String>()
        // A WebView subclass records scripts instead of running them, so the injected JavaScript
        // can be read as text.
        val page = object : WebView(activity) {
            override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
                scripts += script
            }
        }
        activity.client.onPageFinished(page, MainActivity.MAIN_URL)
        // The first script fills the saved values as double-quoted literals: the double quote is
        // backslash-escaped and the single quote is left as it is.
        assertTrue(scripts[0].contains("idField.value = \"STU-042\";"))
        assertTrue(scripts[0].contains("passField.value = \"4'2\\\"\";"))
        // The second script hooks the page so its entered values reach the bridge's save prompt.
        assertTrue(scripts[1].contains("AndroidApp.saveCredentialsPrompt(idField.value, passField.value)"))
    }

    /**
     * Fixed chooser parameters: a single-file open for images, with capture off.
     */
    private fun chooserParams() = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent()
    }

    @Test
    fun fileUploadOffersCameraWhenGrantedAndHandsBackTheResult() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = start()
        val results = mutableListOf<Array<Uri>?>()
        assertTrue(activity.chrome.onShowFileChooser(activity.binding.webview, { results += it }, chooserParams()))
        // The chooser wraps a GET_CONTENT for images and, with the camera granted, offers an
        // image-capture intent as an initial choice.
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        @Suppress("DEPRECATION")
        val content = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, content.action)
        assertEquals("image/*", content.type)
        @Suppress("DEPRECATION")
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        @Suppress("DEPRECATION")
        val photo = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The capture writes to a FileProvider URI under the app's own provider authority.
        assertEquals("com.qualato.schoolerp.patnaconvent.fileprovider", photo.authority)

        val picked = Uri.parse("content://media/external/images/1")
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(picked))
        // A picked file comes back as the result's data URI and reaches the page's callback as a
        // one-element array.
        assertArrayEquals(arrayOf(picked), results[0])
        // the camera wrote the photo: no data comes back, the photo's URI does
        activity.chrome.onShowFileChooser(activity.binding.webview, { results += it }, chooserParams())
        val second = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(second, Activity.RESULT_OK, null)
        assertEquals("com.qualato.schoolerp.patnaconvent.fileprovider", results[1]!![0].authority)
        activity.chrome.onShowFileChooser(activity.binding.webview, { results += it }, chooserParams())
        // A cancelled pick must still answer the callback, with null, so that the page's file
        // input is released.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(results[2])
    }

    @Test
    fun fileUploadWithoutCameraGrantOffersNoCapture() {
        val activity = start()
        activity.chrome.onShowFileChooser(activity.binding.webview, {}, chooserParams())
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertFalse(chooser.hasExtra(Intent.EXTRA_INITIAL_INTENTS))
        // Two items in clipData, as a multi-select returns them, must reach the callback as two
        // URIs.
        val multi = ClipData.newRawUri("", Uri.parse("content://a/1")).apply { addItem(ClipData.Item(Uri.parse("content://a/2"))) }
        var got: Array<Uri>? = null
        activity.chrome.onShowFileChooser(activity.binding.webview, { got = it }, chooserParams())
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = multi })
        assertEquals(2, got!!.size)
    }

    @Test
    fun geolocationWebRtcAndAlerts() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = start()
        val answers = mutableMapOf<String, Boolean>()
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> answers[origin] = allow }
        // Geolocation is allowed only for the portal's origin, and another origin is refused even
        // though location is granted.
        activity.chrome.onGeolocationPermissionsShowPrompt("https://portal.example", callback)
        activity.chrome.onGeolocationPermissionsShowPrompt("https://other.example", callback)
        assertEquals(mapOf("https://portal.example" to true, "https://other.example" to false), answers)

        var granted: Array<String>? = null
        val camera = object : PermissionRequest() {
            override fun getOrigin() = Uri.parse(MainActivity.MAIN_URL)
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources }
            override fun deny() = throw AssertionError("denied")
        }
        activity.chrome.onPermissionRequest(camera)
        // Without CAMERA the web request is held, not denied, while the activity asks the system
        // for the permission.
        assertNull(granted)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val asked = shadowOf(activity).lastRequestedPermission
        // A result code of 0 is PERMISSION_GRANTED, and the held web request is then granted its
        // video resource.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)

        // onJsAlert returning true means the app handles the alert itself, and the message is
        // expected as a toast.
        assertTrue(activity.chrome.onJsAlert(activity.binding.webview, MainActivity.MAIN_URL, "Fees due", null))
        assertEquals("Fees due", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun networkBackReloadsTheOfflineScreenAndLossBeforeAnyPageShowsIt() {
        val activity = start(online = false)
        val network = Network::class.java.getConstructor(Int::class.javaPrimitiveType).newInstance(100)
        // The overlay is hidden by hand, so it is the lost callback, not the offline start, that
        // must show it again.
        activity.binding.layoutNoInternet.visibility = View.GONE
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        assertTrue(activity.offlineShown())

        // A returning network reloads MAIN_URL and takes the offline overlay away.
        connectivity.networkCallbacks.forEach { it.onAvailable(network) }
        assertEquals(MainActivity.MAIN_URL, activity.web.lastLoadedUrl)
        assertFalse(activity.offlineShown())
        // a page is there now: losing the network leaves it showing
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        assertFalse(activity.offlineShown())
    }

    @Test
    fun startSetsBarColoursChannelAndFirebase() {
        val activity = start()
        assertEquals(ContextCompat.getColor(activity, R.color.qualato_primary_dark), activity.window.statusBarColor)
        val channel = app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel(activity.getString(R.string.notification_channel_id))
        // getNotificationChannel returns null for a missing channel, so a channel that was never
        // created fails here on name.
        assertEquals(activity.getString(R.string.notification_channel_name), channel.name)
        // Exactly one FirebaseApp is expected: the providers started by HostProcess initialised
        // it, and building the activity added no other.
        assertEquals(1, FirebaseApp.getApps(app).size)
    }
}
