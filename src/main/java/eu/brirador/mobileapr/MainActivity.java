/*
 * Hosts every screen in one container and switches between them. The bottom navigation's listener
 * replaces the container's fragment through showScreen, which first empties the back stack.
 * showAnalysisDetails instead pushes the details on top, so Back returns to the screen below.
 * showHistory goes through the navigation's selection, so the listener does the switch and the
 * highlighted tab matches. Only on a fresh start, not a recreation, are unfinished drafts cleaned
 * and the new-analysis screen shown.
 */
package eu.brirador.mobileapr;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import eu.brirador.AppNavigation;
import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.credits.CreditsFragment;
import eu.brirador.mobileapr.history.LocalHistoryRepository;
import eu.brirador.mobileapr.history.TaskHistoryFragment;
import eu.brirador.mobileapr.marines.R;
import eu.brirador.mobileapr.task.NewMultiImageTaskFragment;
import eu.brirador.mobileapr.task.TaskDetailsFragment;

/**
 * Hosts the screens: new analysis (shown first), history and credits, reached through the bottom
 * navigation, and the details of an analysis.
 */
public class MainActivity extends AppCompatActivity implements AppNavigation {

    private BottomNavigationView mNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        mNavigation = findViewById(R.id.main_navigation);
        mNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.main_navigation_history:
                        showScreen(TaskHistoryFragment.newInstance());
                        return true;
                    case R.id.main_navigation_credits:
                        showScreen(new CreditsFragment());
                        return true;
                    // Any other item, the new-analysis item included, opens a fresh new-analysis
                    // screen.
                    default:
                        showScreen(NewMultiImageTaskFragment.newInstance());
                        return true;
                }
            }
        });

        // Only on a first creation: after a rotation the fragment manager restores the fragment
        // that was shown, so replacing it here would throw away that screen's state.
        if (savedInstanceState == null) {
            // drafts of analyses that never finished; a rotation keeps the one being analysed
            new LocalHistoryRepository().cleanTasks(this, System.currentTimeMillis());
            showScreen(NewMultiImageTaskFragment.newInstance());
        }
    }

    private void showScreen(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // Every back-stack entry is popped first, so a details screen pushed by
        // showAnalysisDetails does not stay beneath the new tab for Back to return to.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public void showAnalysisDetails(Task task) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, TaskDetailsFragment.newInstance(task))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void showHistory() {
        // Selecting the item fires the listener set in onCreate, which does the actual switch to
        // the history screen.
        mNavigation.setSelectedItemId(R.id.main_navigation_history);
    }
}
