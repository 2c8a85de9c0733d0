/*
 * Connects TaskHistoryFragment to its views for ButterKnife. The constructor finds the task grid
 * and the empty-list label by id in the inflated view and stores them in the fragment's fields.
 * unbind sets them back to null.
 */
package eu.brirador.mobileapr.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.brirador.mobileapr.marines.R;

public class TaskHistoryFragment_ViewBinding implements Unbinder {
  private TaskHistoryFragment target;

  public TaskHistoryFragment_ViewBinding(TaskHistoryFragment target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.task_history_list, "field 'mList'", RecyclerView.class);
    target.mEmptyListLabel = Utils.findRequiredViewAsType(source, R.id.task_history_empty_list, "field 'mEmptyListLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskHistoryFragment target = this.target;
    // Because target is cleared before the fields, a repeated unbind throws IllegalStateException
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mEmptyListLabel = null;
  }
}
