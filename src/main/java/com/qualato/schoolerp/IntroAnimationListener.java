/*
 * Relays each frame of a ValueAnimator to one of three static IntroActivity width updaters, chosen
 * once by the kind given to the constructor: 0 for the divider, 1 for the left line.
 */
package com.qualato.schoolerp;

import android.animation.ValueAnimator;

public final class IntroAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final IntroActivity activity;
    
    public IntroAnimationListener(IntroActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 0 -> IntroActivity.updateDividerWidth(activity, animator);
            case 1 -> IntroActivity.updateLeftLineWidth(activity, animator);
            // Every other kind, negatives included, updates the right line.
            default -> IntroActivity.updateRightLineWidth(activity, animator);
        }
    }
}
