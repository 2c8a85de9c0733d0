/*
 * Tests the history and details screens through the UI. Finished analyses are listed newest first
 * and weak ones are marked. Details show the images, the ranked species and their links. Deleting
 * asks for confirmation, survives a rotation and stays done after a restart. Start-up cleans old
 * drafts, and updating a stored task replaces it. Analyses run against the API stub through
 * AppTestBase.analyse, and stored state is read back with LocalHistoryRepository.
 */
package eu.brirador.mobileapr;

import static eu.brirador.mobileapr.AnalysisTest.TEXTILE;
import static eu.brirador.mobileapr.AnalysisTest.WEAK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.api.TaskStatus;
import eu.brirador.mobileapr.history.LocalHistoryRepository;
import eu.brirador.mobileapr.marines.R;
import eu.brirador.mobileapr.util.GsonFactory;
import eu.brirador.mobileapr.util.OfflineStorage;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends AppTestBase {
    /**
     * Switches to the history tab and waits until its first row is bound.
     */
    static void showHistory(Activity activity) throws Exception {
        activity.findViewById(R.id.main_navigation_history).performClick();
        awaitHistory(activity);
    }

    static void awaitHistory(final Activity activity) throws Exception {
        // Waits for row 0's holder and not just the list, since the rows are bound after the list
        // appears.
        idleUntil(() -> activity.findViewById(R.id.task_history_list) != null
                && item(activity, R.id.task_history_list, 0) != null);
    }

    @Test
    public void historyListsFinishedAnalysesNewestFirstMarkingWeakOnes() throws Exception {
        final MainActivity activity = start().get();
        analyse(activity, TEXTILE);
        // Back pops the details screen pushed by showAnalysisDetails, which returns to the
        // new-analysis screen for the second run.
        activity.onBackPressed();
        analyse(activity, WEAK);
        String weakBest = name(activity, R.id.task_details_list, R.id.task_item_name, 0);

        showHistory(activity);
        assertEquals(2, count(activity, R.id.task_history_list));
        // The newest analysis, the weak one, comes first and carries " (!)" after its best
        // species; the older textile one has no mark.
        assertEquals(weakBest + " (!)", name(activity, R.id.task_history_list, R.id.task_history_item_name, 0));
        assertEquals("Conus textile", name(activity, R.id.task_history_list, R.id.task_history_item_name, 1));

        // Tapping the older row opens its details.
        item(activity, R.id.task_history_list, 1).itemView.performClick();
        idleUntil(() -> activity.findViewById(R.id.task_details_list) != null);
        assertEquals("Conus textile", name(activity, R.id.task_details_list, R.id.task_item_name, 0));
    }

    @Test
    public void detailsShowTheImagesAndRankedSpeciesWithTheirLinks() throws Exception {
        MainActivity activity = start().get();
        analyse(activity, TEXTILE, TEXTILE.darker());
        ViewPager pager = activity.findViewById(R.id.task_details_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The indicator shows one dot per page, two here.
        assertEquals(2, ((CircleIndicator) activity.findViewById(R.id.task_details_indicator)).getChildCount());

        Task task = new LocalHistoryRepository().getTasks(activity, TaskStatus.DONE).get(0);
        for (int i = 0; i < 2; i++) {
            assertEquals(task.getResult().getPlants()[i], name(activity, R.id.task_details_list, R.id.task_item_name, i));
            // The probability fraction is shown as a percentage with one decimal and a US decimal
            // point: "0.853" becomes 85.3 and shows as "85.3 %".
            assertEquals(String.format(Locale.US, "%.1f %%", Double.parseDouble(task.getResult().getProbability()[i]) * 100),
                    name(activity, R.id.task_details_list, R.id.task_item_probability, i));
        }
        View best = item(activity, R.id.task_details_list, 0).itemView;
        assertEquals(View.VISIBLE, best.findViewById(R.id.task_item_best_indicator).getVisibility());
        best.findViewById(R.id.task_item_link).performClick();
        Intent wikipedia = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wikipedia.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Conus_textile", wikipedia.getDataString());

        // a weak best result warns, and says why on tap
        activity.onBackPressed();
        analyse(activity, WEAK);
        item(activity, R.id.task_details_list, 0).itemView.findViewById(R.id.task_item_best_indicator).performClick();
        // The warning's 30 % threshold is the one TEXTILE passes and WEAK fails.
        assertEquals("Warning! The rating is low (< 30%)", ShadowToast.getTextOfLatestToast());
        // a row holder recycled for a later row loses the best row's marks
        RecyclerView.ViewHolder first = item(activity, R.id.task_details_list, 0);
        ((RecyclerView) activity.findViewById(R.id.task_details_list)).getAdapter().bindViewHolder(first, 1);
        // Binding row 1 into row 0's holder imitates recycling. The best indicator must be hidden
        // and the name's colour reset to black, or a later row would look like the best one.
        assertEquals(View.GONE, first.itemView.findViewById(R.id.task_item_best_indicator).getVisibility());
        assertEquals(Color.BLACK, ((TextView) first.itemView.findViewById(R.id.task_item_name)).getCurrentTextColor());
    }

    /**
     * Taps a button of the latest dialog, then runs the main looper so the click's work is done
     * before the test goes on.
     */
    static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksAgainAfterRotationAndRemovesOnlyThatAnalysis() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        analyse(activity, TEXTILE);
        activity.onBackPressed();
        analyse(activity, WEAK);
        LocalHistoryRepository repository = new LocalHistoryRepository();

        menuItem(activity, R.id.task_details_menu_delete).performClick();
        // Cancelling keeps both analyses stored.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, repository.getTasks(activity, TaskStatus.DONE).size());

        menuItem(activity, R.id.task_details_menu_delete).performClick();
        // The rotation happens while the confirmation is showing; answer then checks that the
        // recreated screen shows the dialog again.
        activity = controller.recreate().get();
        // Confirming deletes the weak analysis being shown and opens the history, where only the
        // textile one is left.
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitHistory(activity);
        assertEquals("Conus textile", name(activity, R.id.task_history_list, R.id.task_history_item_name, 0));

        // after a restart the deleted analysis stays gone
        controller.pause().stop().destroy();
        activity = start().get();
        showHistory(activity);
        assertEquals(1, count(activity, R.id.task_history_list));
    }

    @Test
    public void startCleansOldDraftsWithTheirImagesAndKeepsRecentOnes() throws Exception {
        File photo = tmp.newFile();
        // A draft created at 1000 ms, long before any recent time, that points at a real image
        // file; it is stored next to a draft created just now.
        Task old = GsonFactory.getInstance().fromJson("{\"id\":1,\"created\":1000,\"status\":\"DRAFT\","
                + "\"images\":[{\"pathToOriginal\":\"" + photo.getAbsolutePath() + "\"}]}", Task.class);
        Task recent = new Task();
        recent.setStatus(TaskStatus.DRAFT);
        // Writes both tasks straight into storage, under the preference file and key the
        // repository reads, before the activity starts.
        OfflineStorage.putList(RuntimeEnvironment.getApplication(),
                "history", "tasks", Arrays.asList(old, recent));

        MainActivity activity = start().get();
        List<Task> left = new LocalHistoryRepository().getTasks(activity);
        // Only the recent draft survives the start, and the old draft's original image file is
        // deleted along with it.
        assertEquals(Arrays.asList(recent), left);
        assertFalse(photo.exists());
    }

    @Test
    public void updateReplacesTheStoredTask() {
        Activity activity = start().get();
        LocalHistoryRepository repository = new LocalHistoryRepository();
        Task task = new Task();
        task.setStatus(TaskStatus.DRAFT);
        // Storing the same task twice, first as a draft and then as done, leaves one entry with
        // the latest status, because tasks match by id.
        repository.updateTask(activity, task);
        task.setStatus(TaskStatus.DONE);
        repository.updateTask(activity, task);
        List<Task> stored = repository.getTasks(activity);
        assertEquals(1, stored.size());
        assertEquals(TaskStatus.DONE, stored.get(0).getStatus());
    }
}
