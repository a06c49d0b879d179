/*
 * Binds the permission screen, resolving each id once under the ScrollView root. The six cards are
 * included layouts, so each gets its own ItemPermissionCardBinding wrapped around the view found
 * for that include's id.
 */
package com.qualato.schoolerp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualato.schoolerp.R;

/** View binding for res/layout/activity_permission.xml, in the generator's shape. */
public final class ActivityPermissionBinding {
    private final ScrollView rootView;
    public final ItemPermissionCardBinding cardCamera;
    public final ItemPermissionCardBinding cardLocation;
    public final ItemPermissionCardBinding cardStorage;
    public final ItemPermissionCardBinding cardNotification;
    public final ItemPermissionCardBinding cardContacts;
    public final ItemPermissionCardBinding cardPhone;
    /**
     * All fields are final and set once in the constructor, so a binding always reflects the views
     * of a single inflation.
     */
    public final TextView tvPermDeniedHint;
    public final Button btnAllowPermissions;
    public final Button btnOpenSettings;
    public final Button btnLimitedAccess;

    private ActivityPermissionBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.cardCamera = card(rootView, R.id.card_camera);
        this.cardLocation = card(rootView, R.id.card_location);
        this.cardStorage = card(rootView, R.id.card_storage);
        this.cardNotification = card(rootView, R.id.card_notification);
        this.cardContacts = card(rootView, R.id.card_contacts);
        this.cardPhone = card(rootView, R.id.card_phone);
        this.tvPermDeniedHint = rootView.findViewById(R.id.tv_perm_denied_hint);
        this.btnAllowPermissions = rootView.findViewById(R.id.btn_allow_permissions);
        this.btnOpenSettings = rootView.findViewById(R.id.btn_open_settings);
        this.btnLimitedAccess = rootView.findViewById(R.id.btn_limited_access);
    }

    /**
     * The id is the include's, so the view found is the card's root. A missing id gives a binding
     * around null rather than failing here.
     */
    private static ItemPermissionCardBinding card(View rootView, int id) {
        return ItemPermissionCardBinding.bind(rootView.findViewById(id));
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivityPermissionBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and without attaching, and the cast requires the layout's root
        // to be a ScrollView.
        return new ActivityPermissionBinding((ScrollView) inflater.inflate(R.layout.activity_permission, null, false));
    }
}
