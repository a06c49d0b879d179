/*
 * Wraps the root view of one included permission card. bind keeps the given view as it is, with no
 * lookup and no null check.
 */
package com.qualato.schoolerp.databinding;

import android.view.View;

/** View binding for one included res/layout/item_permission_card.xml, in the generator's shape. */
public final class ItemPermissionCardBinding {
    private final View rootView;

    private ItemPermissionCardBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static ItemPermissionCardBinding bind(View rootView) {
        return new ItemPermissionCardBinding(rootView);
    }
}
