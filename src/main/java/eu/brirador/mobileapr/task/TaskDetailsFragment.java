/*
 * Shows the result of one stored recognition task: a swipeable pager of its images with a dot
 * indicator, a list of candidate plants and an action-bar delete item. The task arrives as a
 * Parcelable argument built by newInstance and is kept in a ViewModel. The ViewModel also
 * remembers whether the delete confirmation is open, so the dialog is shown again when the
 * fragment is recreated. Confirming deletes the task from local history and asks the hosting
 * activity, which must implement AppNavigation, to show the history screen.
 */
package eu.brirador.mobileapr.task;

import android.arch.lifecycle.LifecycleFragment;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.brirador.AppNavigation;
import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.history.LocalHistoryRepository;
import eu.brirador.mobileapr.marines.R;
import eu.brirador.mobileapr.task.adapter.TaskDetailsAdapter;
import eu.brirador.mobileapr.task.adapter.TaskDetailsPagerAdapter;

import me.relex.circleindicator.CircleIndicator;

public class TaskDetailsFragment extends LifecycleFragment {
    @BindView(R.id.task_details_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.task_details_list)
    RecyclerView mList;
    @BindView(R.id.task_details_indicator)
    CircleIndicator mCircleIndicator;
    private TaskDetailsAdapter adapter;
    private TaskDetailsPagerAdapter viewPagerAdapter;

    private TaskDetailsViewModel viewModel;
    private AlertDialog confirmationDialog;

    /**
     * Retained across configuration changes by ViewModelProviders, so both fields outlive a
     * recreated fragment instance.
     */
    public static class TaskDetailsViewModel extends ViewModel {
        private Task task;
        /**
         * True while the removal dialog is meant to be on screen; set when it is shown and cleared
         * by either button.
         */
        private boolean shouldConfirmationOfRemovalBeShown;
    }

    /**
     * Registering for the options menu here is what makes onCreateOptionsMenu and
     * onOptionsItemSelected get called.
     */
    public TaskDetailsFragment() {
        this.setHasOptionsMenu(true);
    }

    /**
     * Stores the task under the "task" key that onCreate reads back.
     */
    public static TaskDetailsFragment newInstance(Task task) {
        TaskDetailsFragment fragment = new TaskDetailsFragment();
        Bundle b = new Bundle();
        b.putParcelable("task", task);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.task_results_fragment, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(TaskDetailsViewModel.class);
        Bundle args = getArguments();
        if (args != null) {
            // The argument overwrites the ViewModel's task on every creation; onActivityCreated
            // dereferences it, so the fragment must be created through newInstance.
            viewModel.task = args.getParcelable("task");
        }

        // onDestroy dismisses the dialog without going through its buttons, so after a rotation
        // the flag is still true and the dialog is rebuilt here.
        if (viewModel.shouldConfirmationOfRemovalBeShown) {
            showConfirmationDialogOfRemoval();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Results feed the plant list and the task's images feed the pager, which the circle
        // indicator then follows.
        adapter = new TaskDetailsAdapter(viewModel.task.getResult());
        viewPagerAdapter = new TaskDetailsPagerAdapter(viewModel.task.getImages());
        mViewPager.setAdapter(viewPagerAdapter);
        mList.setAdapter(adapter);
        mCircleIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task_details_ab_menu, menu);

        MenuItem item = menu.findItem(R.id.task_details_menu_delete);
        // The vector icon is tinted white with SRC_ATOP; if it cannot be created, the item keeps
        // the icon from the menu resource.
        Drawable d = VectorDrawableCompat.create(getResources(), R.drawable.ic_remove_lightgray, null);
        if (d != null) {
            d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            item.setIcon(d);
        }
    }

    /**
     * Builds a new dialog on each call and stores it so onDestroy can dismiss it.
     */
    private void showConfirmationDialogOfRemoval() {
        confirmationDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.confirmation_dialog_question)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletes the task from local history, then clears the flag; the activity
                        // is cast to AppNavigation, so a host without that interface throws
                        // ClassCastException when navigating.
                        new LocalHistoryRepository().deleteTask(getContext(), viewModel.task);
                        viewModel.shouldConfirmationOfRemovalBeShown = false;
                        ((AppNavigation) getActivity()).showHistory();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        viewModel.shouldConfirmationOfRemovalBeShown = false;
                    }
                })
                .create();
        confirmationDialog.show();

        // Set after show and reset only by the two buttons.
        viewModel.shouldConfirmationOfRemovalBeShown = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the fragment; the flag is left as is so
        // onCreate can show the dialog again.
        if (confirmationDialog != null) {
            confirmationDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionResult;
        switch (item.getItemId()) {
            // The delete item only opens the confirmation; returning true marks the click handled,
            // and other items go to the superclass.
            case R.id.task_details_menu_delete:
                showConfirmationDialogOfRemoval();
                actionResult = true;
                break;
            default:
                actionResult = super.onOptionsItemSelected(item);
                break;
        }
        return actionResult;
    }
}
