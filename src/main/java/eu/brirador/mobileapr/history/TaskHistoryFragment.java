/*
 * Shows completed recognition tasks in a two-column grid. onCreate gets the view model.
 * onCreateView binds the views and attaches a HistoryAdapter built from the model's current tasks.
 * onActivityCreated loads DONE tasks from LocalHistoryRepository on a background thread, then
 * shows either the grid or an empty-list label. A tapped task is passed to the hosting activity's
 * showAnalysisDetails.
 */
package eu.brirador.mobileapr.history;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleFragment;
import android.arch.lifecycle.ViewModelProviders;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.brirador.AppNavigation;
import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.api.TaskStatus;
import eu.brirador.mobileapr.marines.R;

import java.util.List;

public class TaskHistoryFragment extends LifecycleFragment implements HistoryAdapter.HistoryItemClickListener {
    /**
     * Keeps the loaded task list in a ViewModel so it outlives the fragment being recreated. The
     * fragment writes the private tasks field directly, which nesting the class allows.
     */
    public static class TaskHistoryViewModel extends AndroidViewModel {
        private List<Task> tasks;

        public TaskHistoryViewModel(Application application) {
            super(application);
        }

        @Override
        public <T extends Application> T getApplication() {
            return super.getApplication();
        }

        public List<Task> getTasks() {
            return tasks;
        }
    }

    private TaskHistoryViewModel mViewModel;

    @BindView(R.id.task_history_list) RecyclerView mList;
    @BindView(R.id.task_history_empty_list) TextView mEmptyListLabel;

    private HistoryAdapter mAdapter;

    public static TaskHistoryFragment newInstance() {
        return new TaskHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.task_history_fragment, container, false);
        ButterKnife.bind(this, v);
        // onCreate runs before onCreateView, so mViewModel is already set here. On first creation
        // its tasks are null, which the adapter counts as zero items.
        mAdapter = new HistoryAdapter(mViewModel.getTasks(), this);
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(TaskHistoryViewModel.class);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Storage is read in doInBackground. onPostExecute runs on the main thread, where it can
        // change the views.
        new AsyncTask<Void, Void, List<Task>>() {
            @Override
            protected List<Task> doInBackground(Void... voids) {
                return new LocalHistoryRepository().getTasks(mViewModel.getApplication(), TaskStatus.DONE);
            }

            @Override
            protected void onPostExecute(List<Task> tasks) {
                // When no task is found, the grid is hidden and the empty label is shown; the view
                // model keeps whatever tasks it held before.
                if (tasks == null || tasks.isEmpty()) {
                    mList.setVisibility(View.GONE);
                    mEmptyListLabel.setVisibility(View.VISIBLE);
                } else {
                    mEmptyListLabel.setVisibility(View.GONE);
                    mList.setVisibility(View.VISIBLE);
                    // The tasks are stored in the view model first, so a recreated fragment builds
                    // its adapter from them.
                    mViewModel.tasks = tasks;
                    mAdapter.setTasks(mViewModel.getTasks());
                }
            }
        }.execute();
    }

    /**
     * The hosting activity must implement AppNavigation, or this cast throws ClassCastException.
     */
    @Override
    public void onClick(Task task) {
        ((AppNavigation)getActivity()).showAnalysisDetails(task);
    }
}
