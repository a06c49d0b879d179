/*
 * Binds the main screen's layout by resolving each id once under the inflated root into public
 * final fields. The activity and the tests therefore share the same view instances.
 */
package com.qualato.schoolerp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualato.schoolerp.R;

/** View binding for res/layout/activity_main.xml, in the generator's shape. */
public final class ActivityMainBinding {
    private final FrameLayout rootView;
    /**
     * The tests reach the web view through this field to read its loaded URL, its clients and its
     * JavaScript interface.
     */
    public final WebView webview;
    public final ProgressBar pbWebview;
    public final SwipeRefreshLayout swipeRefresh;
    public final View layoutWebLoading;
    public final View layoutNoInternet;
    public final Button btnRetry;

    private ActivityMainBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.webview = rootView.findViewById(R.id.webview);
        this.pbWebview = rootView.findViewById(R.id.pb_webview);
        this.swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        this.layoutWebLoading = rootView.findViewById(R.id.layout_web_loading);
        this.layoutNoInternet = rootView.findViewById(R.id.layout_no_internet);
        this.btnRetry = rootView.findViewById(R.id.btn_retry);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so getRoot is what must be set as content. A root other than
        // FrameLayout fails the cast.
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
