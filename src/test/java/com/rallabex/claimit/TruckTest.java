package com.rallabex.claimit;

import static com.rallabex.claimit.AppDriver.pass;
import static com.rallabex.claimit.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;

import com.rallabex.claimit.Activities.MainActivity;
import com.rallabex.claimit.Activities.TruckActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TruckTest {

    @Before
    public void startBackend() throws Exception {
        AppDriver.backend();
    }

    /** Opens the map as the app does: the truck button on the Claims page. */
    private static ActivityController<TruckActivity> openMap() throws Exception {
        MainActivity main = AppDriver.startAsNewUser();
        AppDriver.selectTab(main, 2);
        main.findViewById(R.id.main_truck_button).performClick();
        return AppDriver.followWithController(TruckActivity.class);
    }

    /** What the map stand-in was asked to show. */
    private static List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap")) shown.add(item.msg);
        return shown;
    }

    @Test
    public void mapShowsTrucksAndRetailAndCentersOnTheFirstActive() throws Exception {
        ActivityController<TruckActivity> map = openMap();
        // Three lines are expected here: a clear, then one marker per hotspot in the data.
        waitFor("the markers", () -> shown().size() >= 3);
        assertEquals("clear", shown().get(0));
        // The trailing \d* after the four matched decimals lets each coordinate carry extra
        // digits, so the regex does not depend on how many digits the position prints with.
        assertTrue(shown().get(1).matches("marker Truck - Union Square \\(40\\.7359\\d*,-73\\.9910\\d*\\) 10am - 6pm icon " + R.drawable.truck_icon));
        assertTrue(shown().get(2).matches("marker Partner: Corner Deli \\(40\\.7305\\d*,-73\\.9866\\d*\\) 7am - 11pm icon " + R.drawable.retail_icon));
        assertEquals(3, shown().size());
        // The exact size check just before this pause proves that no camera line came with the
        // markers. The move to the first active truck is expected only after the pause, at index
        // 3.
        pass(600);
        assertTrue(shown().get(3).matches("camera to \\(40\\.7359\\d*,-73\\.9910\\d*\\)"));
        assertTrue(shown().contains("camera zoom 17.0 over 500 ms"));

        String hotspots = AppDriver.get("/hotspots.json");
        // Posting changed hotspots stores them and pushes them on the "hotspots" channel, so the
        // open map redraws without being reopened.
        AppDriver.post("/hotspots.json", hotspots.replace("Union Square", "Bryant Park"));
        try {
            waitFor("the redrawn map", () -> shown().toString().contains("Bryant Park"));
            // A redraw logs a clear and then two markers, so the clear sits third from the end of
            // the log.
            assertEquals("clear", shown().get(shown().size() - 3));

            // Once closed, a map follows no more pushes; only the one still open redraws.
            map.pause().stop().destroy();
            pass(600);
            final int before = shown().size();
            // The second map is built and set up straight through Robolectric, not through
            // openMap. It must log its own three lines before the next push.
            ActivityController<TruckActivity> open = Robolectric.buildActivity(TruckActivity.class).setup();
            waitFor("the open map's markers", () -> shown().size() >= before + 3);
            AppDriver.post("/hotspots.json", hotspots.replace("Union Square", "Madison Square"));
            waitFor("the open map redrawn", () -> shown().toString().contains("Madison Square"));
            pass(1000);
            // After a full second with no new map lines, exactly one "Madison Square" line shows
            // that only the open map redrew. The destroyed map would have added a second line.
            assertEquals(1, shown().stream().filter(line -> line.contains("Madison Square")).count());
            open.pause().stop().destroy();
        } finally {
            AppDriver.post("/hotspots.json", hotspots);
        }
    }

    /** The hotspots with none of them active, as when the last truck goes off duty. */
    private static String noneActive(String hotspots) {
        // Both replacements are made because an active flag is matched either as the string "1" or
        // as "true". Any other spelling stays as it is.
        return hotspots.replace("\"available\":\"1\"", "\"available\":\"0\"").replace("\"available\":\"true\"", "\"available\":\"false\"");
    }

    /**
     * Waits for the unavailable dialog on the map and taps its button, which closes the map; the
     * closed map is then destroyed, as the system does.
     */
    private static void closeUnavailableDialog(ActivityController<TruckActivity> map) throws Exception {
        final TruckActivity truck = map.get();
        waitFor("the dialog", () -> truck.getFragmentManager().findFragmentByTag("unavailable") != null);
        pass(100);
        DialogFragment dialog = (DialogFragment) truck.getFragmentManager().findFragmentByTag("unavailable");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        assertTrue(truck.isFinishing());
        map.pause().stop().destroy();
    }

    @Test
    public void noActiveHotspotShowsTheUnavailableDialogWhichClosesTheMap() throws Exception {
        String hotspots = AppDriver.get("/hotspots.json");
        AppDriver.post("/hotspots.json", noneActive(hotspots));
        try {
            closeUnavailableDialog(openMap());
            // With no active hotspot the map logs nothing at all, not even a clear.
            assertTrue(shown().isEmpty());
        } finally {
            AppDriver.post("/hotspots.json", hotspots);
        }
    }

    @Test
    public void pushLeavingNoActiveHotspotShowsTheUnavailableDialogOnTheOpenMap() throws Exception {
        ActivityController<TruckActivity> map = openMap();
        // Waiting for the first markers means the push below reaches a map that has already drawn,
        // not one still loading.
        waitFor("the markers", () -> shown().size() >= 3);
        String hotspots = AppDriver.get("/hotspots.json");
        AppDriver.post("/hotspots.json", noneActive(hotspots));
        try {
            closeUnavailableDialog(map);
        } finally {
            AppDriver.post("/hotspots.json", hotspots);
        }
    }
}
