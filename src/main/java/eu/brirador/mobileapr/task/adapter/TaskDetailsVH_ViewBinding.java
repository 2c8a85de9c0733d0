/*
 * Fills the four view fields of a TaskDetailsVH from its row view and later clears them. The
 * constructor must run first. After that, unbind may be called once, and the holder then no longer
 * keeps references to the row's views.
 */
package eu.brirador.mobileapr.task.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.brirador.mobileapr.marines.R;

public class TaskDetailsVH_ViewBinding implements Unbinder {
  private TaskDetailsVH target;

  @UiThread
  public TaskDetailsVH_ViewBinding(TaskDetailsVH target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type, and the
    // message names the field.
    target.bestIndicator = Utils.findRequiredViewAsType(source, R.id.task_item_best_indicator, "field 'bestIndicator'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.task_item_name, "field 'name'", TextView.class);
    target.probability = Utils.findRequiredViewAsType(source, R.id.task_item_probability, "field 'probability'", TextView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.task_item_link, "field 'link'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskDetailsVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bestIndicator = null;
    target.name = null;
    target.probability = null;
    target.link = null;
  }
}
