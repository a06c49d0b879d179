/*
 * Plays a timed intro animation on a full-screen light-themed screen and then replaces itself with
 * SplashActivity. onCreate inflates the binding and posts every step on one main-looper handler
 * with fixed delays. The steps reach the private animation methods through companion functions,
 * and the width animators report each frame to companion update functions that resize the lines.
 * onDestroy clears that handler's queue so no pending step runs after the activity is gone.
 */
package com.qualato.schoolerp

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.qualato.schoolerp.databinding.ActivityIntroBinding

@SuppressLint("CustomSplashScreen")
class IntroActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any step is posted. Every step and update function reads it, so
     * none may run earlier.
     */
    private lateinit var binding: ActivityIntroBinding
    /**
     * Bound to the main looper so posted steps run on the UI thread, and it is the single queue
     * that onDestroy empties.
     */
    private val handler = Handler(Looper.getMainLooper())

    // ── Timeline ──────────────────────────────────────────────
    // 200ms  → vignette fades in
    // 400ms  → particles flicker in
    // 600ms  → center area revealed
    // 900ms  → glow lines sweep
    // 1000ms → brand name revealed
    // 1400ms → divider line expands
    // 2200ms → everything fades out
    // 2900ms → SplashActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        // Forced before super.onCreate so the light setting is in place while this activity is
        // created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)

        // Fullscreen, immersive
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )

        binding = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        playCinematicSequence()
    }

    private fun playCinematicSequence() {
        // Read once and captured by the glow-line step, so a later size change does not alter the
        // sweep.
        val screenWidth = resources.displayMetrics.widthPixels.toFloat()

        // Step 1 — faint vignette
        handler.postDelayed(IntroStepRunnable(this, 0), 200)

        // Step 2 — particles flicker
        handler.postDelayed(IntroStepRunnable(this, 1), 400)

        // Step 3 — center reveal
        handler.postDelayed(IntroStepRunnable(this, 2), 600)

        // Step 4 — glow lines sweep
        handler.postDelayed({ sweepGlowLines(screenWidth) }, 900)

        // Step 5 — brand name reveal
        handler.postDelayed(IntroStepRunnable(this, 3), 1000)

        // Step 6 — divider line expands
        handler.postDelayed(IntroStepRunnable(this, 4), 1400)

        // Step 7 — fade out
        handler.postDelayed(IntroStepRunnable(this, 5), 2200)

        // Step 8 — go to Splash
        handler.postDelayed(IntroStepRunnable(this, 6), 2900)
    }

    // ── Step 4: Glow lines sweep in ───────────────────────────
    private fun sweepGlowLines(screenWidth: Float) {
        // Each line grows to half the screen, so together they span it. For example, a 1080 px
        // width gives 540 px per line.
        val halfWidth = screenWidth / 2f

        // Left glow line — grows from center outward to left
        binding.lineLeft.apply {
            alpha = 1f
        }
        val leftAnim = ValueAnimator.ofFloat(0f, halfWidth).apply {
            duration = 700
            interpolator = DecelerateInterpolator()
            // The listener receives the activity and code 1. The right line uses 2 and the divider
            // 0.
            addUpdateListener(IntroAnimationListener(this@IntroActivity, 1))
        }

        // Right glow line — grows from center outward to right
        binding.lineRight.alpha = 1f
        val rightAnim = ValueAnimator.ofFloat(0f, halfWidth).apply {
            duration = 700
            interpolator = DecelerateInterpolator()
            addUpdateListener(IntroAnimationListener(this@IntroActivity, 2))
        }

        // Playing both together starts them on the same frame, which keeps the sweep symmetric.
        AnimatorSet().apply {
            playTogether(leftAnim, rightAnim)
            start()
        }
    }

    // ── Step 5: Brand name scales and fades in ────────────────
    private fun revealBrandName() {
        // Scale rises from 70% to full over 700 ms with a stronger deceleration factor of 2.
        val scaleXAnim = ObjectAnimator.ofFloat(binding.tvBrandName, "scaleX", 0.7f, 1f).apply {
            duration = 700
            interpolator = DecelerateInterpolator(2f)
        }
        val scaleYAnim = ObjectAnimator.ofFloat(binding.tvBrandName, "scaleY", 0.7f, 1f).apply {
            duration = 700
            interpolator = DecelerateInterpolator(2f)
        }
        // Alpha finishes at 500 ms, so the text is fully opaque for the last 200 ms of growth.
        val alphaAnim = ObjectAnimator.ofFloat(binding.tvBrandName, "alpha", 0f, 1f).apply {
            duration = 500
        }

        AnimatorSet().apply {
            playTogether(scaleXAnim, scaleYAnim, alphaAnim)
            start()
        }
    }

    // ── Step 6: Divider line expands ──────────────────────────
    private fun expandDividerLine() {
        binding.dividerLine.alpha = 1f
        // The range 0 to 180 is in dp and is converted to pixels on every frame. At density 3, the
        // divider ends 540 px wide.
        ValueAnimator.ofInt(0, 180).apply {
            duration = 500
            interpolator = DecelerateInterpolator()
            addUpdateListener(IntroAnimationListener(this@IntroActivity, 0))
            start()
        }
    }

    // ── Step 2: Particles flicker with pulse ──────────────────
    private fun flickerParticles() {
        // The stars start 0, 120 and 240 ms apart, and each fades in over 300 ms.
        listOf(
            binding.star1,
            binding.star2,
            binding.star3
        ).forEachIndexed { index, star ->
            star.animate()
                .alpha(1f)
                .setDuration(300)
                .setStartDelay(index * 120L)
                .withEndAction {
                    // The pulse starts only once the fade-in ends, so the two alpha animations on
                    // one star do not run at once.
                    infinitePulse(star)
                }
                .start()
        }
    }

    private fun infinitePulse(star: View) {
        // One cycle dims from 1 to 0.2 and back over 1800 ms, repeating without end.
        ObjectAnimator.ofFloat(star, "alpha", 1f, 0.2f, 1f).apply {
            duration = 1800
            repeatCount = ObjectAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    // ── Step 7: Everything fades out ──────────────────────────
    private fun fadeOutAll() {
        // Starting at 2200 ms and lasting 600 ms, the fade ends at 2800 ms, which is 100 ms before
        // navigation.
        ObjectAnimator.ofFloat(binding.introRoot, "alpha", 1f, 0f).apply {
            duration = 600
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    // ── Step 8: Go to Splash ──────────────────────────────────
    private fun goToSplash() {
        val intent = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK with NEW_TASK makes SplashActivity the root of a fresh task and finishes this
        // activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        // Zero resources disable the system transition, since the intro has already faded to
        // transparent.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending post, so the delayed steps cannot touch the binding
        // or start SplashActivity after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        // ── Steps that playCinematicSequence posts through IntroStepRunnable ──

        @JvmStatic
        fun fadeInVignette(activity: IntroActivity) {
            // Animates from the vignette's current alpha up to 1 over 600 ms.
            activity.binding.vignetteOverlay.animate()
                .alpha(1f)
                .setDuration(600)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        @JvmStatic
        fun flickerParticlesStep(activity: IntroActivity) = activity.flickerParticles()

        @JvmStatic
        fun fadeInCenter(activity: IntroActivity) {
            activity.binding.llIntroCenter.animate()
                .alpha(1f)
                .setDuration(500)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }

        @JvmStatic
        fun revealBrandNameStep(activity: IntroActivity) = activity.revealBrandName()

        @JvmStatic
        fun expandDividerStep(activity: IntroActivity) = activity.expandDividerLine()

        @JvmStatic
        fun fadeOutAllStep(activity: IntroActivity) = activity.fadeOutAll()

        @JvmStatic
        fun goToSplashStep(activity: IntroActivity) = activity.goToSplash()

        // ── Width updates that the animators take through IntroAnimationListener ──

        @JvmStatic
        fun updateDividerWidth(activity: IntroActivity, animator: ValueAnimator) = with(activity) {
            // Converts the animated dp value to pixels. For example, 100 at density 2.5 gives 250
            // px.
            val w = ((animator.animatedValue as Int) * resources.displayMetrics.density).toInt()
            val lp = binding.dividerLine.layoutParams
            lp.width = w
            // Reassigning layoutParams is what makes the view lay out again at the new width.
            binding.dividerLine.layoutParams = lp
        }

        @JvmStatic
        fun updateLeftLineWidth(activity: IntroActivity, animator: ValueAnimator) = with(activity) {
            // This is a Float because the line animators use ofFloat, while the divider's ofInt
            // animator needs the Int cast above.
            val w = animator.animatedValue as Float
            val lp = binding.lineLeft.layoutParams
            lp.width = w.toInt()
            binding.lineLeft.layoutParams = lp
            // The negative offset of half the width makes the line extend leftward. At w = 540 the
            // offset is -270 px.
            binding.lineLeft.translationX = -w / 2f
        }

        @JvmStatic
        fun updateRightLineWidth(activity: IntroActivity, animator: ValueAnimator) = with(activity) {
            val w = animator.animatedValue as Float
            val lp = binding.lineRight.layoutParams
            lp.width = w.toInt()
            binding.lineRight.layoutParams = lp
            // This mirrors the left line: a positive offset of w/2 makes the line extend
            // rightward.
            binding.lineRight.translationX = w / 2f
        }
    }
}
