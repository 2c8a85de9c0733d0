/*
 * Holds the name text and preview image of one history item. ButterKnife assigns both annotated
 * fields from itemView in the constructor, so they are set before HistoryAdapter binds a Task.
 */
package eu.brirador.mobileapr.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.brirador.mobileapr.marines.R;

public class TaskHistoryVH extends RecyclerView.ViewHolder {
    @BindView(R.id.task_history_item_name) TextView taskName;
    @BindView(R.id.task_history_item_preview) ImageView mPreview;

    public TaskHistoryVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
