/*
 * Holds the first row of the image source list: camera and file buttons, plus a hint that
 * ImageSourceListAdapter shows only while no image has been added; ButterKnife.bind fills the
 * fields.
 */
package eu.brirador.mobileapr.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.brirador.mobileapr.marines.R;

public class ButtonsViewVH extends RecyclerView.ViewHolder {

    @BindView(R.id.buttons_container)
    LinearLayout buttonsContainer;
    @BindView(R.id.buttons_camera)
    Button cameraButton;
    @BindView(R.id.buttons_file)
    Button filesButton;
    @BindView(R.id.buttons_hint)
    TextView buttonsHint;

    public ButtonsViewVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
