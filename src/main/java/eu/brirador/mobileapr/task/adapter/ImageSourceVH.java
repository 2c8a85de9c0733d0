/*
 * Holds one image row of ImageSourceListAdapter: a preview of the compressed image and a remove
 * icon, both filled in by ButterKnife.bind from the row view.
 */
package eu.brirador.mobileapr.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.brirador.mobileapr.marines.R;

public class ImageSourceVH extends RecyclerView.ViewHolder {
    @BindView(R.id.image_source_item_preview)
    ImageView imageSourcePreview;

    @BindView(R.id.image_source_item_remove)
    ImageView imageSourceRemove;

    public ImageSourceVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
