/*
 * Checks the splash: it shows its picture with a colour filter, then starts the room overview once
 * after 1500 ms and finishes. It must start nothing when it is destroyed before then.
 */
package com.taltania.mote200;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.taltania.mote200.activities.RaumansichtActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WillkommenActivityTest {

    @Test
    public void splashZeigtGetoentesBildUndWechseltNach1500msZurRaumansicht() {
        WillkommenActivity splash = Robolectric.buildActivity(WillkommenActivity.class).setup().get();
        ImageView bild = splash.findViewById(R.id.willkommen_image_view);
        assertNotNull(bild.getColorFilter());

        // Before the wait nothing has been started and the splash is not finishing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent weiter = shadowOf(splash).getNextStartedActivity();
        assertEquals(RaumansichtActivity.class.getName(), weiter.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void verlassenWaehrendDerWartezeitOeffnetDieRaumansichtHoechstensEinmal() {
        ActivityController<WillkommenActivity> splash = Robolectric.buildActivity(WillkommenActivity.class).setup();
        // Pausing and resuming at 1000 ms, inside the 1500 ms wait, must not schedule a second
        // start. After 3000 more ms exactly one intent is recorded, and the second read finds
        // none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNotNull(shadowOf(splash.get()).getNextStartedActivity());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // A splash that is destroyed at once must not start the overview when its delay would have
        // run out.
        splash = Robolectric.buildActivity(WillkommenActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
