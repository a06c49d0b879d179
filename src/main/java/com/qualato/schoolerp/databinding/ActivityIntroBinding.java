/*
 * Binds the intro layout. The constructor looks up each view once by id under the inflated root
 * and keeps it in a public final field, so callers reach views without calling findViewById again.
 */
package com.qualato.schoolerp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualato.schoolerp.R;

/** View binding for res/layout/activity_intro.xml, in the generator's shape. */
public final class ActivityIntroBinding {
    private final FrameLayout rootView;
    public final FrameLayout introRoot;
    public final View vignetteOverlay;
    public final View star1;
    public final View star2;
    public final View star3;
    public final LinearLayout llIntroCenter;
    public final View lineLeft;
    public final View lineRight;
    public final TextView tvBrandName;
    public final View dividerLine;

    private ActivityIntroBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // introRoot is the root itself, the same FrameLayout that getRoot returns.
        this.introRoot = rootView;
        this.vignetteOverlay = rootView.findViewById(R.id.vignette_overlay);
        this.star1 = rootView.findViewById(R.id.star1);
        this.star2 = rootView.findViewById(R.id.star2);
        this.star3 = rootView.findViewById(R.id.star3);
        this.llIntroCenter = rootView.findViewById(R.id.ll_intro_center);
        this.lineLeft = rootView.findViewById(R.id.line_left);
        this.lineRight = rootView.findViewById(R.id.line_right);
        this.tvBrandName = rootView.findViewById(R.id.tv_brand_name);
        // findViewById returns null for an id the layout lacks, so a missing view shows up later
        // as a null field, not as an error here.
        this.dividerLine = rootView.findViewById(R.id.divider_line);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityIntroBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the caller must attach getRoot, for
        // example through setContentView. The cast fails if the layout's root is not a
        // FrameLayout.
        return new ActivityIntroBinding((FrameLayout) inflater.inflate(R.layout.activity_intro, null, false));
    }
}
