/*
 * Shows recognised tasks in a RecyclerView, each with a preview image and a plant name.
 * onBindViewHolder reads the first image and the first result entry of each Task, marks
 * low-probability names, and passes taps to the HistoryItemClickListener given at construction. A
 * null list counts as zero items, and setTasks replaces the whole list.
 */
package eu.brirador.mobileapr.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.marines.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<TaskHistoryVH> {

    private List<Task> tasks;
    private HistoryItemClickListener listener;

    /**
     * Receives the Task of the tapped item; TaskHistoryFragment implements this.
     */
    interface HistoryItemClickListener {
        void onClick(Task task);
    }

    public HistoryAdapter(List<Task> tasks, HistoryItemClickListener listener) {
        this.tasks = tasks;
        this.listener = listener;
    }

    @Override
    public TaskHistoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.task_history_item, parent, false);
        return new TaskHistoryVH(v);
    }

    @Override
    public void onBindViewHolder(TaskHistoryVH holder, int position) {
        Context ctx = holder.itemView.getContext();
        final Task t = tasks.get(position);
        // Result, plants, images, the first image and its compressed file must all be present.
        // Otherwise the item is left unbound, with no text, image or click handler set.
        if (t.getResult() != null && t.getResult().getPlants() != null && t.getImages() != null && t.getImages().get(0) != null && t.getImages().get(0).getCompressedFile() != null) {
            Picasso.with(ctx).load(t.getImages().get(0).getCompressedFile()).into(holder.mPreview);
            String[] plants = t.getResult().getPlants();
            // Only the entry at index 0 of plants and of probability is shown. The probability is
            // text holding a fraction, and Double.parseDouble throws NumberFormatException if it
            // is not numeric.
            String[] results = t.getResult().getProbability();
            final String plantName = plants[0];
            final String probability = results[0];

            // mark low-confidence results
            final double percentProbability = Double.parseDouble(probability) * 100d;
            // Example: "0.25" becomes 25.0, which is below 30, so the name is shown as "Name (!)".
            // "0.8" becomes 80.0 and is shown without the mark.
            if (percentProbability < 30.0d) {
                holder.taskName.setText(String.format("%s (!)", plantName));
            } else {
                holder.taskName.setText(plantName);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(t);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
        // notifyDataSetChanged redraws every item because the whole list reference is swapped.
        notifyDataSetChanged();
    }

}
