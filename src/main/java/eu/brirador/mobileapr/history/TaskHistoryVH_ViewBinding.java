/*
 * Connects TaskHistoryVH to its views for ButterKnife. The constructor finds the name and preview
 * views by id and throws an exception naming the field if one is missing or has the wrong type.
 * unbind clears both fields once, and any second call throws.
 */
package eu.brirador.mobileapr.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.brirador.mobileapr.marines.R;

public class TaskHistoryVH_ViewBinding implements Unbinder {
  private TaskHistoryVH target;

  public TaskHistoryVH_ViewBinding(TaskHistoryVH target, View source) {
    this.target = target;

    target.taskName = Utils.findRequiredViewAsType(source, R.id.task_history_item_name, "field 'taskName'", TextView.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.task_history_item_preview, "field 'mPreview'", ImageView.class);
  }

  @Override
  public void unbind() {
    TaskHistoryVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskName = null;
    target.mPreview = null;
  }
}
