/*
 * Binds the fragment's image preview and thumbnail list fields to views looked up in an inflated
 * layout, and nulls them again on unbind. The constructor fills both fields at once, and unbind
 * may succeed only once per binding.
 */
package eu.brirador.mobileapr.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureImageView;

import eu.brirador.mobileapr.marines.R;

public class NewMultiImageTaskFragment_ViewBinding implements Unbinder {
  private NewMultiImageTaskFragment target;

  public NewMultiImageTaskFragment_ViewBinding(NewMultiImageTaskFragment target, View source) {
    this.target = target;

    target.mImagePreview = Utils.findRequiredViewAsType(source, R.id.new_task_image_preview, "field 'mImagePreview'", GestureImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.new_task_thumbnails, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewMultiImageTaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target here makes any later unbind call hit the check above and throw.
    this.target = null;

    target.mImagePreview = null;
    target.mRecyclerView = null;
  }
}
