/*
 * Starts the splash screen and checks its title and slogan, and that nothing has opened yet. It
 * then polls in real time, sleeping 100 ms between checks up to 100 times, for the next started
 * activity, which must be Projects, and expects the splash to be finishing.
 */
package net.quasavia.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the splash shows the title and slogan in the app's font, then opens Projects after 3 s.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashOpensProjectsAfterItsWait() throws InterruptedException {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = splash.findViewById(R.id.app_title);
        TextView slogan = splash.findViewById(R.id.app_slogan);
        assertEquals("Geo Points", title.getText().toString());
        assertTrue(slogan.getText().length() > 0);
        // Nothing opens before the wait is over.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        Intent next = null;
        // The loop stops at the first started intent; 100 rounds of 100 ms cap the wait at 10 s,
        // well beyond the 3 s delay.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("Projects was not opened", next);
        assertEquals(Projects.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
