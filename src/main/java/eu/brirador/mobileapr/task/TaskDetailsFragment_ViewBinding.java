/*
 * Connects TaskDetailsFragment's three view fields to the views with matching ids in the inflated
 * layout and clears them again on unbind; ButterKnife.bind in the fragment creates it.
 */
package eu.brirador.mobileapr.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import eu.brirador.mobileapr.marines.R;

import me.relex.circleindicator.CircleIndicator;

public class TaskDetailsFragment_ViewBinding implements Unbinder {
    private TaskDetailsFragment target;

    @UiThread
    public TaskDetailsFragment_ViewBinding(TaskDetailsFragment target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or of another type, naming the field in the
        // message.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.task_details_viewpager, "field 'mViewPager'", ViewPager.class);
        target.mList = Utils.findRequiredViewAsType(source, R.id.task_details_list, "field 'mList'", RecyclerView.class);
        target.mCircleIndicator = Utils.findRequiredViewAsType(source, R.id.task_details_indicator, "field 'mCircleIndicator'", CircleIndicator.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TaskDetailsFragment target = this.target;
        // target is cleared first, so a second unbind throws instead of running twice; the fields
        // are then set to null so the fragment no longer holds the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mList = null;
        target.mCircleIndicator = null;
    }
}
