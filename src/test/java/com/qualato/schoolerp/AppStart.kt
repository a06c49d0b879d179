/*
 * Each loop turn builds the activity the last intent named, then advances the main looper in STEP
 * slices until the app starts another of its own activities, or for at most WAIT_FOR_USER. That
 * intent drives the next turn, and ten quiet seconds end the walk.
 */
package com.qualato.schoolerp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * The start (README): plays the host's part. Creates the manifest's launcher activity, lets the
 * main looper's clock run as a device's would, creates each activity that the app starts and
 * prints each screen's name and texts, until the app waits for the user.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        ShadowChoreographer.setPaused(true) // frames as the clock moves, not ahead of it
        val app = RuntimeEnvironment.getApplication()
        // Providers such as Firebase's initialiser must exist before the launcher activity's
        // onCreate runs.
        HostProcess.start(app)
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // setup drives the activity through create, start, post-create, resume and visible, so
            // the screen is laid out by the time its texts are read.
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            println("== ${type.simpleName}")
            texts(activity.window.decorView).forEach { println("   $it") }
            intent = null
            var waited = Duration.ZERO
            while (intent == null && waited < WAIT_FOR_USER) {
                shadowOf(Looper.getMainLooper()).idleFor(STEP)
                waited += STEP
                // Intents aimed at other packages, such as a browser or a dialer, are taken off
                // the queue and ignored, so only this app's screens continue the walk.
                intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.packageName == app.packageName }
            }
        }
        println("== waiting for the user")
    }

    private fun texts(view: View): List<String> = when {
        // An invisible view is skipped together with its whole subtree, so hidden overlays print
        // nothing.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        /**
         * A 16 ms step is about one display frame at 60 Hz.
         */
        val STEP: Duration = Duration.ofMillis(16)
        val WAIT_FOR_USER: Duration = Duration.ofSeconds(10)
    }
}
