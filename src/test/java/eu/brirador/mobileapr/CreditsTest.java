/*
 * Opens the credits through the bottom navigation and checks that the three partners' roles appear
 * in order. It also checks that tapping a partner opens its website with a view intent.
 */
package eu.brirador.mobileapr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import eu.brirador.mobileapr.marines.R;

import org.junit.Test;

public class CreditsTest extends AppTestBase {
    @Test
    public void creditsListThePartnersAndOpenTheirWebsites() throws Exception {
        final MainActivity activity = start().get();
        activity.findViewById(R.id.main_navigation_credits).performClick();
        // Waits for the third row's holder, so that all three rows exist before their names are
        // read.
        idleUntil(() -> activity.findViewById(R.id.company_list) != null
                && item(activity, R.id.company_list, 2) != null);

        assertEquals(3, count(activity, R.id.company_list));
        String[] roles = {"Marine Conus API", "Mobile apps development", "Project H2020"};
        for (int i = 0; i < roles.length; i++) {
            assertEquals(roles[i], name(activity, R.id.company_list, R.id.company_role, i));
        }
        // Tapping the second partner starts an ACTION_VIEW intent, which is read back as the next
        // started activity.
        item(activity, R.id.company_list, 1).itemView.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://lab.example/online/en/", browser.getDataString());
    }
}
