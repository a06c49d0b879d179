/*
 * Hosts a web portal inside a full-screen WebView and connects that page to device features such
 * as dialers, the file picker, the camera, location, WebRTC media and stored login details.
 * onCreate configures the WebView and its two clients, registers a network callback, and then
 * either loads MAIN_URL or shows the offline layout. Every navigation passes through
 * handleUrlOverride: only the trusted host stays inside the WebView, and all other links are
 * handed to external apps. A page's file-chooser request is parked in filePathCallback, answered
 * from an activity result, and then cleared. Saved credentials are injected after each page load,
 * and a submit hook calls back through the AndroidApp bridge to offer saving them.
 */
package com.qualato.schoolerp

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.qualato.schoolerp.databinding.ActivityMainBinding
import com.qualato.schoolerp.services.QualatoFirebaseMessagingService
import com.qualato.schoolerp.utils.CredentialManager
import com.qualato.schoolerp.utils.NetworkUtils
import com.qualato.schoolerp.utils.NotificationHelper
import com.qualato.schoolerp.utils.PermissionHelper

import org.json.JSONObject

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * MainActivity — WebView shell for the school ERP web app.
 *
 * Loads the web app inside a full-screen WebView.
 * Supports: file upload, camera, location permission, swipe-to-refresh,
 * network monitoring, offline screen, back navigation, and WebRTC bridging.
 */
class MainActivity : AppCompatActivity() {

    // ─── Companion ────────────────────────────────────────────────────────────

    companion object {
        private const val TAG = "AppWebView"
        /**
         * Request code passed to requestPermissions for location and matched again in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_LOCATION = 1002

        const val MAIN_URL = "https://portal.example"
        /**
         * isTrustedHost matches this host case-insensitively and also accepts any subdomain of it.
         */
        const val TRUSTED_HOST = "portal.example"
        /**
         * FileProvider.getUriForFile throws when no provider with this authority is registered.
         * createCameraIntent then returns null and the chooser opens without a camera option.
         */
        private const val FILE_PROVIDER_AUTHORITY =
            "com.qualato.schoolerp.patnaconvent.fileprovider"
    }

    // ─── Properties ───────────────────────────────────────────────────────────

    lateinit var binding: ActivityMainBinding
    /**
     * The page's pending file-chooser callback. It must be answered exactly once, with URIs or
     * null, and then cleared, because WebView will not open a new chooser while one is still
     * unanswered.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set by createCameraIntent before the chooser launches. Used as the result when the chooser
     * returns no data URI, and cleared after every result.
     */
    private var cameraPhotoUri: Uri? = null
    /**
     * Kept so that onDestroy can unregister the same callback object.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * The WebRTC request waiting for the runtime-permission dialog; webRtcPermissionLauncher
     * grants or denies it.
     */
    private var pendingWebRtcCallback: PermissionRequest? = null
    private lateinit var credentialManager: CredentialManager

    /** Launcher for file-chooser activity result (images, files, camera). */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleFileChooserResult(result.resultCode, result.data)
        }

    /** Launcher for native camera capture, writes photo to [cameraPhotoUri]. */
    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            val uri = cameraPhotoUri
            // The photo URI is delivered only when capture succeeded. Any failure answers null so
            // the page's input does not hang.
            if (success && uri != null) {
                filePathCallback?.onReceiveValue(arrayOf(uri))
            } else {
                filePathCallback?.onReceiveValue(null)
            }
            // Both fields are reset so the next chooser starts without a leftover callback or
            // photo URI.
            filePathCallback = null
            cameraPhotoUri = null
        }

    /** Launcher for WebRTC (camera/microphone) runtime permissions. */
    private val webRtcPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { perms ->
            val req = pendingWebRtcCallback
            // Grants every resource the page asked for only when each requested permission was
            // granted. An empty result map also counts as granted.
            if (perms.isEmpty() || perms.values.all { it }) {
                req?.grant(req.resources)
            } else {
                req?.deny()
            }
            // Cleared so that a later result cannot be applied to this request again.
            pendingWebRtcCallback = null
        }

    // ─── Activity Lifecycle ───────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before any setup call, because every helper below reaches views
        // through it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Sync system bar colours with the app palette
        window.statusBarColor   = ContextCompat.getColor(this, R.color.qualato_primary_dark)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.qualato_background)

        // Prepare notifications and FCM
        NotificationHelper.createNotificationChannels(this)
        QualatoFirebaseMessagingService.retrieveAndRegisterToken(this)

        credentialManager = CredentialManager(this)

        // The WebView and its clients are configured before anything loads, so the first page
        // already uses these settings, routing and bridge.
        setupWebView()
        setupSwipeRefresh()
        setupRetryButton()
        setupBackNavigation()
        // The callback is registered before the connectivity check below, so a network coming up
        // later can still trigger loadMainUrl from the offline screen.
        registerNetworkCallback()

        // Starting offline shows the no-internet layout instead of letting the load fail inside
        // the WebView.
        if (NetworkUtils.isConnected(this)) loadMainUrl() else showNoInternet()
    }

    /**
     * Forwards lifecycle to the WebView so that its page processing pauses and resumes with the
     * activity.
     */
    override fun onResume()  { super.onResume();  binding.webview.onResume()  }
    override fun onPause()   { super.onPause();   binding.webview.onPause()   }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same callback instance registered in registerNetworkCallback.
        networkCallback?.let { NetworkUtils.unregisterNetworkCallback(this, it) }
        // Called last, after the network callback is removed, so no late callback touches a
        // destroyed WebView.
        binding.webview.destroy()
    }

    // ─── Permissions ──────────────────────────────────────────────────────────

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_LOCATION &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ) {
            // Nothing additional needed; the geolocation callback was already answered
        }
    }

    // ─── WebView Setup ────────────────────────────────────────────────────────

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.webview.apply {
            settings.apply {
                // JavaScript is required by the autofill script, the submit hook and the
                // AndroidApp bridge.
                javaScriptEnabled           = true
                domStorageEnabled           = true
                databaseEnabled             = true
                setSupportZoom(false)
                builtInZoomControls         = false
                displayZoomControls         = false
                useWideViewPort             = true
                loadWithOverviewMode        = true
                mediaPlaybackRequiresUserGesture = false
                allowFileAccess             = true
                allowContentAccess          = true
                cacheMode                   = WebSettings.LOAD_DEFAULT
                userAgentString             = userAgentString
                // An HTTPS page may not load HTTP subresources.
                mixedContentMode            = WebSettings.MIXED_CONTENT_NEVER_ALLOW

                // forceDark exists only from API 29. On API 33 and above, the
                // algorithmic-darkening call below is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    @Suppress("DEPRECATION")
                    forceDark = WebSettings.FORCE_DARK_AUTO
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    setAlgorithmicDarkeningAllowed(true)
                }
            }
            
            // Renders the WebView on a hardware layer.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // Remote debugging stays disabled
            WebView.setWebContentsDebuggingEnabled(false)

            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                // Third-party cookies are enabled only for this WebView instance.
                setAcceptThirdPartyCookies(binding.webview, true)
            }
            
            // Exposes WebAppInterface to page scripts as window.AndroidApp. Only its
            // @JavascriptInterface methods can be called from JavaScript.
            addJavascriptInterface(WebAppInterface(), "AndroidApp")

            // Routing and error handling go through QualatoWebViewClient. Progress, file chooser,
            // permissions and dialogs go through QualatoWebChromeClient.
            webViewClient     = QualatoWebViewClient()
            webChromeClient   = QualatoWebChromeClient()
        }
    }

    // ─── WebViewClient ────────────────────────────────────────────────────────

    inner class QualatoWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Shows the thin progress bar and stops any swipe spinner, because progress is now
            // reported by pbWebview.
            binding.pbWebview.visibility        = View.VISIBLE
            binding.swipeRefresh.isRefreshing   = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Hides both loading indicators once the page has finished.
            binding.pbWebview.visibility       = View.GONE
            binding.layoutWebLoading.visibility = View.GONE
            binding.swipeRefresh.isRefreshing  = false
            // Writes cookies to persistent storage so the session survives the app process ending.
            CookieManager.getInstance().flush()

            // Auto-fill credentials if available and we detect a login page
            if (credentialManager.hasCredentials()) {
                // Quoted as JS string literals so stored values cannot break out of the script
                val u = JSONObject.quote(credentialManager.getUsername())
                // JSONObject.quote wraps the value in double quotes and escapes special
                // characters, so a stored value like ab"c is emitted as "ab\"c".
                val p = JSONObject.quote(credentialManager.getPin())
                // The script finds the first password field, its form, and the first id-like field
                // in that form. It fills both fields only when the id field is empty, so text the
                // user already typed is never overwritten.
                val js = """
                    javascript:(function() {
                        var passField = document.querySelector('input[type="password"]');
                        if (passField) {
                            var form = passField.closest('form');
                            if (form) {
                                var idField = form.querySelector('input[type="text"], input[type="email"], input[name*="user"], input[id*="user"]');
                                if (idField && idField.value === '') {
                                    idField.value = $u;
                                    passField.value = $p;
                                }
                            }
                        }
                    })();
                """.trimIndent()
                // Runs the script in the current page's context. The null callback discards its
                // return value.
                view?.evaluateJavascript(js, null)
            }

            // Hook form submissions to trigger the save prompt
            val hookJs = """
                javascript:(function() {
                    var forms = document.querySelectorAll('form');
                    forms.forEach(function(form) {
                        form.addEventListener('submit', function(e) {
                            var passField = form.querySelector('input[type="password"]');
                            if (passField) {
                                var idField = form.querySelector('input[type="text"], input[type="email"], input[name*="user"], input[id*="user"]');
                                if (idField && idField.value && passField.value) {
                                    AndroidApp.saveCredentialsPrompt(idField.value, passField.value);
                                }
                            }
                        });
                    });
                })();
            """.trimIndent()
            // Runs after every finished load and attaches a submit listener to each form present
            // at that moment. The listener calls the bridge only when both the id and password
            // fields are non-empty.
            view?.evaluateJavascript(hookJs, null)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            // A request without a URL returns false, which leaves the load to the WebView.
            val url = request?.url?.toString() ?: return false
            return handleUrlOverride(url)
        }

        @Suppress("OVERRIDE_DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // The older callback follows the same routing as the request-based overload.
            url ?: return false
            return handleUrlOverride(url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?,
        ) {
            super.onReceivedError(view, request, error)
            // Only main-frame failures are considered, so failing images or scripts never replace
            // the page.
            val isMain = request?.isForMainFrame == true
            if (isMain) {
                // Shows the offline layout only when there is no connection. Other main-frame
                // errors leave the WebView's own error page in place.
                if (!NetworkUtils.isConnected(this@MainActivity)) showNoInternet()
            }
        }

        /**
         * Every SSL error cancels the load. No certificate problem is ever bypassed.
         */
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?,
        ) {
            // Fail securely (cancel) for SSL errors.
            handler?.cancel()
        }
    }

    // ─── URL Override Logic ───────────────────────────────────────────────────

    /**
     * Central routing logic for every URL-navigation event.
     *
     * Priority:
     *  1. Main domain → allow inside WebView.
     *  2. Deep-link schemes → dispatch to the relevant app.
     *  3. HTTPS/HTTP others → open in an external browser.
     *  4. Anything else → consumed without navigating.
     *
     * @return `true` if the navigation is fully handled by the app; `false` to let WebView proceed.
     */
    private fun handleUrlOverride(url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host

        // Returning false lets the WebView load trusted-host pages itself. Every other URL is
        // consumed by the app.
        if (isTrustedHost(host)) {
            return false
        }

        // Branches are tested from top to bottom. An https link whose text contains a messaging or
        // map domain is therefore sent out as ACTION_VIEW before the generic http branch is
        // reached.
        return when {
            url.startsWith("tel:") -> {
                openExternalIntent(Intent(Intent.ACTION_DIAL, uri))
                true
            }
            url.startsWith("mailto:") -> { openExternalIntent(Intent(Intent.ACTION_SENDTO, uri)); true }
            url.startsWith("sms:") || url.startsWith("smsto:") -> { openExternalIntent(Intent(Intent.ACTION_SENDTO, uri)); true }

            // contains matches anywhere in the URL, including its path and query, not just the
            // host.
            url.startsWith("whatsapp:") || url.contains("wa.me") || url.contains("api.whatsapp.com") -> {
                openExternalIntent(Intent(Intent.ACTION_VIEW, uri))
                true
            }

            url.startsWith("geo:") || url.contains("maps.google.com") || url.contains("maps.app.goo.gl") -> {
                openExternalIntent(Intent(Intent.ACTION_VIEW, uri))
                true
            }

            url.startsWith("market:") || url.contains("play.google.com/store") -> {
                openExternalIntent(Intent(Intent.ACTION_VIEW, uri))
                true
            }

            url.startsWith("intent:") -> {
                try {
                    // Parses the intent: URI into an Intent, including any component or extras
                    // that the page wrote into it.
                    val parsed = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    // Web content may name any component; only browsable apps may take the link.
                    parsed.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing component and selector makes resolution depend only on action, data
                    // and categories, and BROWSABLE limits the match to activities that accept
                    // links.
                    parsed.component = null
                    parsed.selector = null
                    // Starts the intent only if some activity resolves it. Parse errors are
                    // swallowed, and the branch returns true so the WebView never tries to load an
                    // intent: URL.
                    if (packageManager.resolveActivity(parsed, PackageManager.MATCH_DEFAULT_ONLY) != null)
                        startActivity(parsed)
                } catch (e: Exception) { }
                true
            }

            url.startsWith("https://") || url.startsWith("http://") -> {
                // Open other HTTP/HTTPS links in an external browser.
                try {
                    // Other web links go to whatever app handles ACTION_VIEW. If none exists, the
                    // tap does nothing.
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                }
                true
            }
            else -> true
        }
    }

    /**
     * A null host, as with tel: or mailto: URIs, is never trusted, so those URIs fall through to
     * the scheme checks.
     */
    private fun isTrustedHost(host: String?): Boolean {
        if (host == null) return false
        // Subdomains must end with a dot followed by TRUSTED_HOST. A host that merely contains the
        // name somewhere else does not match.
        return host.equals(TRUSTED_HOST, ignoreCase = true) ||
            host.endsWith(".$TRUSTED_HOST", ignoreCase = true)
    }

    private fun openExternalIntent(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Reports a missing handler to the user instead of failing silently.
            Toast.makeText(this, "No app found to handle this action", Toast.LENGTH_SHORT).show()
        }
    }

    // ─── WebChromeClient ─────────────────────────────────────────────────────

    inner class QualatoWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            binding.pbWebview.progress  = newProgress
            // The bar hides at 100 percent and is shown again for any lower progress value.
            binding.pbWebview.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
        }

        override fun onShowFileChooser(
            view: WebView?,
            callback: ValueCallback<Array<Uri>>?,
            params: FileChooserParams?,
        ): Boolean {
            // Answers any earlier unanswered chooser with null before replacing it, because
            // WebView expects every callback to be answered.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = callback

            val mimes           = params?.acceptTypes?.joinToString(",") ?: "*/*"
            val allowMulti      = params?.mode == FileChooserParams.MODE_OPEN_MULTIPLE
            val captureEnabled  = params?.isCaptureEnabled == true

            showFileChooser(mimes, allowMulti, captureEnabled)
            // True tells the WebView that the app will invoke filePathCallback later.
            return true
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?,
        ) {
            // Only for origins from our domain
            val trusted = origin != null && isTrustedHost(Uri.parse(origin).host)
            // Trusted origin with location already granted: allow at once.
            if (trusted && PermissionHelper.isLocationGranted(this@MainActivity)) {
                // The third argument false means the decision is not retained, so the prompt is
                // raised again on the page's next request.
                callback?.invoke(origin, true, false)
            } else if (!trusted) {
                // Origins outside the trusted host are always refused.
                callback?.invoke(origin, false, false)
            } else {
                // Trusted origin without the runtime permission: the system dialog is requested.
                // The WebView is told to allow at the same time, without waiting for the dialog's
                // answer.
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    REQUEST_LOCATION
                )
                callback?.invoke(origin, true, false)
            }
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            // A null request returns without action. A request with null resources is denied.
            val resources = request?.resources ?: return request?.deny() ?: Unit
            val needed    = mutableListOf<String>()
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE in resources &&
                !PermissionHelper.isCameraGranted(this@MainActivity))
                needed.add(Manifest.permission.CAMERA)
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE in resources &&
                !PermissionHelper.isMicrophoneGranted(this@MainActivity))
                needed.add(Manifest.permission.RECORD_AUDIO)

            // When no runtime permission is missing, every requested resource is granted,
            // including resources other than camera and microphone.
            if (needed.isEmpty()) {
                request.grant(resources)
            } else {
                // Stored until webRtcPermissionLauncher reports the user's answer.
                pendingWebRtcCallback = request
                webRtcPermissionLauncher.launch(needed.toTypedArray())
            }
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // The alert is confirmed immediately so page JavaScript continues. The message is
            // shown as a long toast instead of a dialog.
            result?.confirm()
            Toast.makeText(this@MainActivity, message, Toast.LENGTH_LONG).show()
            return true
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // Returning false leaves confirm() dialogs to the WebView's default handling.
            return false
        }
    }

    // ─── JavaScript Bridge ─────────────────────────────────────────────────

    inner class WebAppInterface {
        @JavascriptInterface
        fun saveCredentialsPrompt(username: String, pin: String) {
            // The dialog and stored-value reads are moved to the UI thread with runOnUiThread.
            runOnUiThread {
                val currentU = credentialManager.getUsername()
                val currentP = credentialManager.getPin()
                // Prompts only when the submitted pair differs from what is already stored, so
                // logging in with saved details asks nothing.
                if (currentU != username || currentP != pin) {
                    AlertDialog.Builder(this@MainActivity)
                        .setTitle("Save Login Info")
                        .setMessage("Do you want to save your ID and password for faster login next time?")
                        .setPositiveButton("Save") { _, _ ->
                            credentialManager.saveCredentials(username, pin)
                            Toast.makeText(this@MainActivity, "Credentials saved!", Toast.LENGTH_SHORT).show()
                        }
                        .setNegativeButton("Not Now", null)
                        .show()
                }
            }
        }
    }

    // ─── File Chooser ──────────────────────────────────────────────────────

    private fun showFileChooser(accept: String, multi: Boolean, _capture: Boolean) {
        val extraIntents = mutableListOf<Intent>()
        // A camera option is offered only when camera permission is already granted.
        if (PermissionHelper.isCameraGranted(this)) {
            val camIntent = createCameraIntent()
            // Index 0 places the camera entry first among the extra chooser targets.
            if (camIntent != null) extraIntents.add(0, camIntent)
        }

        val contentIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = when { accept.isBlank() || accept == "*/*" -> "*/*"
                           accept.contains("image") -> "image/*"
                           accept.contains("video") -> "video/*"
                           accept.contains("pdf")   -> "application/pdf"
                           else -> "*/*" }
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi)
            // CATEGORY_OPENABLE restricts results to content that can be opened as a stream.
            addCategory(Intent.CATEGORY_OPENABLE)
        }

        val chooser = Intent.createChooser(contentIntent, "Select File")
        if (extraIntents.isNotEmpty())
            // Adds the camera intent beside the content picker inside the system chooser.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toTypedArray())

        try {
            fileChooserLauncher.launch(chooser)
        } catch (e: ActivityNotFoundException) {
            // With nothing to launch, the page's callback is answered with null so its file input
            // is released.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
    }

    private fun handleFileChooserResult(resultCode: Int, data: Intent?) {
        // Cancelling or backing out of the chooser delivers null to the page.
        if (resultCode != Activity.RESULT_OK) {
            filePathCallback?.onReceiveValue(null)
        } else {
            val results = mutableListOf<Uri>()
            // Multiple selections arrive in clipData.
            if (data?.clipData != null) {
                val clip = data.clipData!!
                for (i in 0 until clip.itemCount) results.add(clip.getItemAt(i).uri)
            } else {
                // A single pick arrives in data. When there is neither, the camera was used: it
                // wrote to cameraPhotoUri and returned no data URI.
                data?.data?.let { results.add(it) } ?: cameraPhotoUri?.let { results.add(it) }
            }
            // An empty list is delivered as null rather than as an empty array.
            filePathCallback?.onReceiveValue(results.ifEmpty { null }?.toTypedArray())
        }
        // Reset after every result, including cancellation, so the next chooser starts clean.
        filePathCallback = null
        cameraPhotoUri   = null
    }

    /**
     * Any failure, such as file creation or an unregistered authority, returns null, and the
     * chooser then opens without a camera entry.
     */
    private fun createCameraIntent(): Intent? {
        return try {
            val uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, createImageFile())
            // Recorded before launch because the capture result carries no URI of its own.
            cameraPhotoUri = uri
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, uri)
                // Read and write grants let the camera app write the photo through the content
                // URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        } catch (e: Exception) { null }
    }

    private fun createImageFile(): File {
        // The yyyyMMdd_HHmmss timestamp only prefixes the name. createTempFile adds its own unique
        // part, so two captures within one second still get different files.
        val ts = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // App-specific external pictures directory. If this is null, createTempFile falls back to
        // the default temporary directory.
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("IMG_${ts}_", ".jpg", dir)
    }

    // ─── Network ───────────────────────────────────────────────────────────

    private fun registerNetworkCallback() {
        // The availability and loss callbacks arrive off the main thread, so both hop onto the UI
        // thread before touching views.
        networkCallback = NetworkUtils.registerNetworkCallback(
            this,
            { runOnUiThread { onNetworkAvailable() } },
            { runOnUiThread { onNetworkLost() } },
        )
    }

    private fun onNetworkAvailable() {
        // Reloads only when the offline layout is showing, so a reconnect during normal browsing
        // does not reset the page.
        if (binding.layoutNoInternet.visibility == View.VISIBLE) loadMainUrl()
    }

    private fun onNetworkLost() {
        // Switches to the offline layout only when no page has ever loaded. An already displayed
        // page stays visible.
        if (binding.webview.url == null) showNoInternet()
    }

    // ─── Navigation ────────────────────────────────────────────────────────

    internal fun loadMainUrl() {
        // The WebView container is made visible before loading, so a load started from the offline
        // screen is seen.
        showWebView()
        binding.webview.loadUrl(MAIN_URL)
    }

    internal fun showNoInternet() {
        // Hides the WebView container and every loading indicator behind the offline layout.
        binding.layoutNoInternet.visibility  = View.VISIBLE
        binding.swipeRefresh.visibility      = View.GONE
        binding.layoutWebLoading.visibility  = View.GONE
        binding.pbWebview.visibility         = View.GONE
    }

    private fun showWebView() {
        binding.layoutNoInternet.visibility  = View.GONE
        binding.swipeRefresh.visibility      = View.VISIBLE
    }

    // ─── Setup ────────────────────────────────────────────────────────────

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.apply {
            setColorSchemeColors(
                ContextCompat.getColor(this@MainActivity, R.color.qualato_accent),
                ContextCompat.getColor(this@MainActivity, R.color.qualato_primary_light),
            )
            setProgressBackgroundColorSchemeColor(
                ContextCompat.getColor(this@MainActivity, R.color.qualato_card)
            )
            // Pulling down reloads the current page, not MAIN_URL.
            setOnRefreshListener { handleSwipeRefresh(this) }
        }
    }

    private fun setupRetryButton() {
        binding.btnRetry.setOnClickListener { handleRetryClick() }
    }

    private fun setupBackNavigation() {
        // The callback is enabled from the start and tied to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back walks the WebView history first. The activity closes only when there is no
                // history left.
                if (binding.webview.canGoBack()) binding.webview.goBack()
                else finish()
            }
        })
    }

    // ─── Event Handlers ───────────────────────────────────────────────────

    private fun handleSwipeRefresh(srl: SwipeRefreshLayout) {
        // When offline, the spinner is stopped by hand because no page load will end it.
        if (NetworkUtils.isConnected(this)) binding.webview.reload()
        else { srl.isRefreshing = false; showNoInternet() }
    }

    private fun handleRetryClick() {
        // Retry reloads MAIN_URL from the start. While still offline it only shows a toast and
        // keeps the offline layout.
        if (NetworkUtils.isConnected(this)) loadMainUrl()
        else Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show()
    }
}
