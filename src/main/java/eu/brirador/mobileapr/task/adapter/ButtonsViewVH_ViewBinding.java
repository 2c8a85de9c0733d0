/*
 * Fills ButtonsViewVH's four view fields from the row view by id and clears them on unbind;
 * ButterKnife.bind in the holder's constructor creates it.
 */
package eu.brirador.mobileapr.task.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.brirador.mobileapr.marines.R;

public class ButtonsViewVH_ViewBinding implements Unbinder {
    private ButtonsViewVH target;

    @UiThread
    public ButtonsViewVH_ViewBinding(ButtonsViewVH target, View source) {
        this.target = target;

        // A missing view, or one of another type, makes the lookup throw with the field name in
        // the message, so the row layout must contain all four ids.
        target.cameraButton = Utils.findRequiredViewAsType(source, R.id.buttons_camera, "field 'cameraButton'", Button.class);
        target.filesButton = Utils.findRequiredViewAsType(source, R.id.buttons_file, "field 'filesButton'", Button.class);
        target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
        target.buttonsHint = Utils.findRequiredViewAsType(source, R.id.buttons_hint, "field 'buttonsHint'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ButtonsViewVH target = this.target;
        // Nulling target first makes a repeated unbind throw rather than clear an already released
        // holder again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cameraButton = null;
        target.filesButton = null;
        target.buttonsContainer = null;
        target.buttonsHint = null;
    }
}
