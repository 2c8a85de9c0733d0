package eu.brirador.mobileapr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import eu.brirador.mobileapr.marines.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startShowsNewAnalysisScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View hint = activity.findViewById(R.id.buttons_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        System.out.println(((TextView) hint).getText());
        assertTrue(activity.findViewById(R.id.buttons_camera).isShown());
    }
}
