/*
 * Lists the candidate plants of one APIResult, one row per plant name, each with its probability
 * as a percentage and a link that opens the matching Wikipedia URL. The name, probability and link
 * arrays are all read at the same position, so they are treated as parallel, and the probability
 * array must be at least as long as the plant array. The first row is highlighted and marked with
 * a star, or with a warning icon and red text when its probability is below 30 percent.
 */
package eu.brirador.mobileapr.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import eu.brirador.mobileapr.api.APIResult;
import eu.brirador.mobileapr.marines.R;

import java.util.Locale;

public class TaskDetailsAdapter extends RecyclerView.Adapter<TaskDetailsVH> {

    private APIResult apiResult;

    public TaskDetailsAdapter(APIResult apiResult) {
        this.apiResult = apiResult;
        this.notifyDataSetChanged();
    }

    @Override
    public TaskDetailsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.task_details_item, parent, false);
        return new TaskDetailsVH(v);
    }

    @Override
    public void onBindViewHolder(TaskDetailsVH holder, final int position) {
        final Context ctx = holder.itemView.getContext();
        boolean isWellApprox;
        // Probabilities are strings holding a fraction and are parsed on each bind; a value that
        // is not a number makes parseDouble throw.
        String[] plants = apiResult.getPlants();
        String[] results = apiResult.getProbability();

        String plant = plants[position];
        String result = results[position];

        // E.g. "0.254" gives 25.4, which is below 30, so a first row holding it is drawn as a
        // warning; "0.45" gives 45 and counts as well approximated.
        if (Double.parseDouble(result) * 100 >= 30) {
            isWellApprox = true;
        } else {
            isWellApprox = false;
        }

        if (position == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.primary_dark));
            if (!isWellApprox) {
                holder.name.setTextColor(ContextCompat.getColor(ctx, android.R.color.holo_red_dark));
                Picasso.with(ctx).load(android.R.drawable.stat_sys_warning).into(holder.bestIndicator);
                holder.probability.setTextColor(ContextCompat.getColor(ctx, android.R.color.holo_red_dark));
                holder.bestIndicator.setVisibility(View.VISIBLE);
                // Tapping the warning icon explains the low rating in a toast.
                holder.bestIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(ctx, "Warning! The rating is low (< 30%)", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                holder.name.setTextColor(ContextCompat.getColor(ctx, android.R.color.white));
                holder.probability.setTextColor(ContextCompat.getColor(ctx, android.R.color.white));
                Picasso.with(ctx).load(android.R.drawable.star_big_on).into(holder.bestIndicator);
                holder.bestIndicator.setVisibility(View.VISIBLE);
                // An empty listener replaces any warning toast left on a recycled holder.
                holder.bestIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        } else {
            // Every field touched by the first-row branch is reset here, since a holder that
            // showed row 0 may be reused for a later row.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.transparent));
            holder.name.setTextColor(ContextCompat.getColor(ctx, android.R.color.black));
            holder.probability.setTextColor(ContextCompat.getColor(ctx, android.R.color.black));
            holder.bestIndicator.setVisibility(View.GONE);
        }
        holder.name.setText(plant);
        // Locale.US keeps the decimal point fixed, e.g. 0.8734 becomes "87.3 %".
        holder.probability.setText(String.format(Locale.US, "%.1f %%", Double.parseDouble(result) * 100));
        holder.link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens when the link array, or its entry at this position, is null.
                if (apiResult.getWikipediaLinks() != null) {
                    String url = apiResult.getWikipediaLinks()[position];
                    if (url != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        ctx.startActivity(i);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the plant array alone; a null result or a null plant array gives
        // an empty list.
        return (apiResult != null && apiResult.getPlants() != null) ? apiResult.getPlants().length : 0;
    }
}
