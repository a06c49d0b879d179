package com.qualato.schoolerp;

import android.animation.ValueAnimator;

public final class IntroAnimationListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final IntroActivity activity;
    
    public IntroAnimationListener(IntroActivity intro_activity, int i) {
        super();
        this.kind = i;
        this.activity = intro_activity;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        // 0 targets the divider and 1 the left line. Any other value, including negatives,
        // animates the right line.
        switch (kind) {
            case 0 -> IntroActivity.updateDividerWidth(activity, it);
            case 1 -> IntroActivity.updateLeftLineWidth(activity, it);
            default -> IntroActivity.updateRightLineWidth(activity, it);
        }
    }
}
