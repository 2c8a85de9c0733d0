package eu.brirador.mobileapr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import eu.brirador.mobileapr.api.APRServiceProvider;
import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.api.TaskStatus;
import eu.brirador.mobileapr.history.LocalHistoryRepository;
import eu.brirador.mobileapr.marines.R;

import java.awt.Color;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AnalysisTest extends AppTestBase {
    static final Color TEXTILE = new Color(150, 110, 60);

    @Test
    public void analysisOfTwoImagesShowsTheSpeciesAndIsStoredDone() throws Exception {
        final MainActivity activity = start().get();
        pickFromFiles(activity, jpeg(40, 30, TEXTILE));
        pickFromFiles(activity, jpeg(40, 30, TEXTILE.brighter()));
        tapText(activity, R.string.new_task_run);

        idleUntil(() -> activity.findViewById(R.id.task_details_list) != null);
        RecyclerView species = activity.findViewById(R.id.task_details_list);
        assertEquals(6, species.getAdapter().getItemCount());
        TextView best = species.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.task_item_name);
        assertEquals("Conus textile", best.getText().toString());

        List<Task> done = new LocalHistoryRepository().getTasks(activity, TaskStatus.DONE);
        assertEquals(1, done.size());
        assertEquals(2, done.get(0).getImages().size());
        assertEquals("Conus textile", done.get(0).getResult().getPlants()[0]);
    }

    @Test
    public void unknownHostShowsNetworkProblemsAndEnablesTheComponents() throws Exception {
        System.setProperty(APRServiceProvider.API_URL_PROPERTY, "http://marineconus.invalid/");
        try {
            MainActivity activity = start().get();
            pickFromFiles(activity, jpeg(40, 30, TEXTILE));
            tapText(activity, R.string.new_task_run);
            assertFalse(findText(activity.getWindow().getDecorView(), activity.getString(R.string.new_task_run)).isEnabled());
            // the thumbnails are disabled while the analysis runs
            NewAnalysisTest.thumbnail(activity, 1).findViewById(R.id.image_source_item_remove).performClick();
            assertEquals(2, thumbnails(activity).getAdapter().getItemCount());

            final String networkProblems = activity.getString(R.string.network_problems);
            idleUntil(() -> networkProblems.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(findText(activity.getWindow().getDecorView(), activity.getString(R.string.new_task_run)).isEnabled());
            assertEquals(1, new LocalHistoryRepository().getTasks(activity, TaskStatus.DRAFT).size());
            NewAnalysisTest.thumbnail(activity, 1).findViewById(R.id.image_source_item_remove).performClick();
            assertEquals(1, thumbnails(activity).getAdapter().getItemCount());
        } finally {
            System.setProperty(APRServiceProvider.API_URL_PROPERTY, api.getUrl());
        }
    }
}
