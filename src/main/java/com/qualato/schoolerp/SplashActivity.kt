/*
 * A main-looper Handler schedules goNext once, SPLASH_DELAY_MS after onCreate. goNext picks its
 * target by PermissionHelper's check and replaces the whole task with it. onDestroy drops the
 * pending post, so a splash closed early starts nothing.
 */
package com.qualato.schoolerp

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qualato.schoolerp.utils.PermissionHelper

/** Shows the app's name and version, then the permission screen or, with every grant, the portal. */
@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        findViewById<TextView>(R.id.tv_splash_version).text = "v${BuildConfig.VERSION_NAME}"
        handler.postDelayed({ goNext() }, SPLASH_DELAY_MS)
    }

    private fun goNext() {
        val next = if (PermissionHelper.areRequiredPermissionsGranted(this)) MainActivity::class.java
        else PermissionActivity::class.java
        // NEW_TASK with CLEAR_TASK removes this splash from the back stack, so Back from the next
        // screen never returns here.
        startActivity(Intent(this, next).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every callback and message this handler holds, including the
        // pending goNext.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val SPLASH_DELAY_MS = 1500L
    }
}
