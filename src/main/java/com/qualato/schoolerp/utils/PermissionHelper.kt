/*
 * requiredPermissions concatenates the fixed camera and location sets with storage and
 * notification sets chosen by SDK level. Every is…Granted check goes through allGranted, which
 * demands every permission in its array.
 */
package com.qualato.schoolerp.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/** Which runtime permissions the app needs, and which of them are granted. */
object PermissionHelper {

    /**
     * Contacts is public but outside requiredPermissions, so it never affects the splash's choice
     * of screen.
     */
    val CONTACTS = arrayOf(Manifest.permission.READ_CONTACTS)

    private val CAMERA = arrayOf(Manifest.permission.CAMERA)
    private val LOCATION =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    private fun storage(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Before SDK 33 notifications need no runtime grant, so this set is empty there.
     */
    private fun notification(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        else emptyArray()

    /** Camera, location, storage and notification, as the running SDK level names them. */
    fun requiredPermissions(): Array<String> = CAMERA + LOCATION + storage() + notification()

    /**
     * This is the check SplashActivity consults. On SDK 33, for example, it covers CAMERA, both
     * location permissions, READ_MEDIA_IMAGES and POST_NOTIFICATIONS.
     */
    fun areRequiredPermissionsGranted(context: Context) = allGranted(context, requiredPermissions())

    fun isCameraGranted(context: Context) = allGranted(context, CAMERA)
    fun isLocationGranted(context: Context) = allGranted(context, LOCATION)
    fun isStorageGranted(context: Context) = allGranted(context, storage())
    fun isNotificationGranted(context: Context) = allGranted(context, notification())
    fun isContactsGranted(context: Context) = allGranted(context, CONTACTS)
    fun isPhoneGranted(context: Context) = allGranted(context, arrayOf(Manifest.permission.CALL_PHONE))
    fun isMicrophoneGranted(context: Context) = allGranted(context, arrayOf(Manifest.permission.RECORD_AUDIO))

    /**
     * all on an empty array is true, so isNotificationGranted always holds below SDK 33.
     */
    private fun allGranted(context: Context, permissions: Array<String>) = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
}
