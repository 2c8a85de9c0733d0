/*
 * Fills ImageSourceVH's preview and remove fields by id when the holder binds, and sets them to
 * null on unbind.
 */
package eu.brirador.mobileapr.task.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.brirador.mobileapr.marines.R;

public class ImageSourceVH_ViewBinding implements Unbinder {
    private ImageSourceVH target;

    @UiThread
    public ImageSourceVH_ViewBinding(ImageSourceVH target, View source) {
        this.target = target;

        // The lookup throws if either id is missing or the view is not an ImageView, naming the
        // field in the message.
        target.imageSourcePreview = Utils.findRequiredViewAsType(source, R.id.image_source_item_preview, "field 'imageSourcePreview'", ImageView.class);
        target.imageSourceRemove = Utils.findRequiredViewAsType(source, R.id.image_source_item_remove, "field 'imageSourceRemove'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ImageSourceVH target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageSourcePreview = null;
        target.imageSourceRemove = null;
    }
}
