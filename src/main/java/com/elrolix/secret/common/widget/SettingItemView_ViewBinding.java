/*
 * Binds the view fields of a SettingItemView by id and clears them again on unbind. Each lookup in
 * the constructor requires the view to exist under the source with the expected type, so a layout
 * missing one of these ids fails at binding time.
 */
package com.elrolix.secret.common.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class SettingItemView_ViewBinding implements Unbinder {
    private SettingItemView target;

    @UiThread
    public SettingItemView_ViewBinding(SettingItemView target) {
        // Uses the target itself as the root searched for the views.
        this(target, target);
    }

    @UiThread
    public SettingItemView_ViewBinding(SettingItemView target, View source) {
        this.target = target;

        target.mItemIconIV = Utils.findRequiredViewAsType(source, R.id.itemIconIV, "field 'mItemIconIV'", ImageView.class);
        target.mItemTitleTV = Utils.findRequiredViewAsType(source, R.id.itemTitleTV, "field 'mItemTitleTV'", TextView.class);
        target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.switchView, "field 'mSwitchView'", Switch.class);
        target.mDescriptionTV = Utils.findRequiredViewAsType(source, R.id.descriptionTV, "field 'mDescriptionTV'", TextView.class);
        target.mLineView = Utils.findRequiredView(source, R.id.line, "field 'mLineView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingItemView target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped before its fields are nulled, so this binding holds no reference
        // to the row afterwards.
        this.target = null;

        target.mItemIconIV = null;
        target.mItemTitleTV = null;
        target.mSwitchView = null;
        target.mDescriptionTV = null;
        target.mLineView = null;
    }
}
