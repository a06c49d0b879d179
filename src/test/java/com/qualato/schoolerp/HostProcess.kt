/*
 * Called from test code before any activity is built, so that code relying on a provider finds it
 * already created, as on a device.
 */
package com.qualato.schoolerp

import android.app.Application
import android.content.pm.PackageManager
import androidx.core.content.FileProvider

/**
 * The part of Android's process start that Robolectric 4.18.1 leaves out: it creates every content
 * provider that the manifest declares (FirebaseInitProvider among them) before any activity runs.
 */
object HostProcess {
    fun start(app: Application) {
        // a new process: FileProvider's static cache of roots (each test has other folders) is empty
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            // Acquiring a client instantiates the provider and runs its onCreate. The client is
            // closed at once, since only that side effect is wanted, and the !! fails the test if
            // an authority resolves to nothing.
            app.contentResolver.acquireContentProviderClient(it.authority)!!.close()
        }
    }
}
