/*
 * Holds the four views of one task row in a RecyclerView list, looked up once by ButterKnife when
 * the holder is built so an adapter can fill them without repeated lookups.
 */
package eu.brirador.mobileapr.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.brirador.mobileapr.marines.R;

public class TaskDetailsVH extends RecyclerView.ViewHolder {

    @BindView(R.id.task_item_best_indicator)
    ImageView bestIndicator;

    @BindView(R.id.task_item_name)
    TextView name;

    @BindView(R.id.task_item_probability)
    TextView probability;

    @BindView(R.id.task_item_link)
    ImageView link;

    public TaskDetailsVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
