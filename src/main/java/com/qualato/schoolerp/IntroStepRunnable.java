/*
 * Performs one step of the IntroActivity sequence when run, by calling the static IntroActivity
 * method for the step fixed at construction; steps 0 to 5 each map to their own stage method.
 */
package com.qualato.schoolerp;

public final class IntroStepRunnable implements Runnable {
    public final int step;
    public final IntroActivity activity;
    
    public IntroStepRunnable(IntroActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }
    
    @Override
    public void run() {
        switch (step) {
            case 0 -> IntroActivity.fadeInVignette(activity);
            case 1 -> IntroActivity.flickerParticlesStep(activity);
            case 2 -> IntroActivity.fadeInCenter(activity);
            case 3 -> IntroActivity.revealBrandNameStep(activity);
            case 4 -> IntroActivity.expandDividerStep(activity);
            case 5 -> IntroActivity.fadeOutAllStep(activity);
            // Step 6 and any other value, negatives included, reach goToSplashStep.
            default -> IntroActivity.goToSplashStep(activity);
        }
    }
}
