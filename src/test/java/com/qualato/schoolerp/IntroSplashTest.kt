/*
 * Runs the two launch screens against a controlled clock. It checks the intro's final animation
 * state and its hand-off to SplashActivity at exactly 2900 ms. It also checks the splash's choice
 * of next screen with and without the required grants.
 */
package com.qualato.schoolerp

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.qualato.schoolerp.utils.PermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IntroSplashTest {

    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun introPlaysItsStepsThenOpensSplashAt2900ms() {
        // frames only when the clock moves, as on a device; the steps are posted in onCreate
        ShadowChoreographer.setPaused(true)
        // The clock is read before setup, so later targets are offsets from the moment the steps
        // were scheduled.
        val created = SystemClock.uptimeMillis()
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        // One millisecond short of the hand-off, no activity may have started yet, and the views
        // must already show the animation's final values.
        runClockTo(created + 2899)
        assertNull(shadowOf(app).nextStartedActivity)
        val root = intro.findViewById<View>(R.id.intro_root)
        val half = intro.resources.displayMetrics.widthPixels / 2
        assertEquals(1f, intro.findViewById<View>(R.id.vignette_overlay).alpha)
        assertTrue(intro.findViewById<View>(R.id.star3).alpha > 0f)
        assertEquals(1f, intro.findViewById<View>(R.id.ll_intro_center).alpha)
        // These are expected geometry values: a 1080 px wide display, for example, gives a 540 px
        // right line and a left line translated by -270.
        assertEquals(half, intro.findViewById<View>(R.id.line_right).layoutParams.width)
        assertEquals(-half / 2f, intro.findViewById<View>(R.id.line_left).translationX)
        // The divider's target is 180 dp, converted with the display density and truncated to
        // whole pixels.
        assertEquals((180 * intro.resources.displayMetrics.density).toInt(), intro.findViewById<View>(R.id.divider_line).layoutParams.width)
        assertEquals(1f, intro.findViewById<View>(R.id.tv_brand_name).alpha)
        assertEquals(0f, root.alpha)

        runClockTo(created + 2900)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
    }

    /** Moves the clock a frame at a time, as a device's display does. */
    private fun runClockTo(time: Long) {
        while (SystemClock.uptimeMillis() < time) {
            // Each step is at most 16 ms, and the last one is only the remainder, so the clock
            // lands exactly on time; for example, 2899 ms is 181 full steps plus one of 3 ms.
            looper.idleFor(Duration.ofMillis(minOf(16, time - SystemClock.uptimeMillis())))
        }
    }

    @Test
    fun splashShowsVersionThenOpensPermissionScreenWithoutGrants() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The label is "v" plus BuildConfig.VERSION_NAME, so this expects the test build's version
        // name to be 1.0.0.
        assertEquals("v1.0.0", splash.findViewById<TextView>(R.id.tv_splash_version).text.toString())
        // Idling exactly SPLASH_DELAY_MS runs the delayed post, and with no grants the permission
        // screen is chosen.
        looper.idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MS))
        assertEquals(PermissionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun splashOpensMainScreenWithEveryRequiredGrant() {
        // Grants exactly requiredPermissions for the running SDK level, the same array the splash
        // checks.
        shadowOf(app).grantPermissions(*PermissionHelper.requiredPermissions())
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        looper.idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY_MS))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
    }
}
