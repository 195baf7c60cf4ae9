/*
 * Checks that reading time reaches the server. A book is started, five seconds of main-looper time
 * pass, and then the book is stopped, which must start the data collection service. The test then
 * runs that service by hand and reads the uploaded duration from the server's recorded state.
 */
package com.syviria.collection;

import android.content.Intent;
import android.os.Looper;

import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.service.DataCollectionService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingTimeTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** A book read for 5 s: closing it starts the data collection service, which sends the time. */
    @Test
    public void theReadingTimeOfABookIsSentWhenItCloses() throws Exception {
        MXRDataCollect.getInstance().readBookStart("B0001", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MXRDataCollect.getInstance().readBookStop("B0001");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DataCollectionService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from the captured
        // intent and its start command is run here.
        Robolectric.buildService(DataCollectionService.class, started).create().startCommand(0, 1);
        ServerRule.waitFor(() -> serverRule.server.data.has("state")
                && serverRule.server.data.getAsJsonObject("state").has("readingDurations"));
        // The five seconds idled between start and stop are expected back as a readingDuration of
        // 5.
        assertEquals(5, serverRule.server.data.getAsJsonObject("state").getAsJsonArray("readingDurations")
                .get(0).getAsJsonObject().get("readingDuration").getAsInt());
    }
}
