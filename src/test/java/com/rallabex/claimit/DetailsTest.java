/*
 * Checks the offer details screen against the backend stub: a drawing's counts and tabs, the
 * ad-then-claim flow, the Bluetooth and beacon gate of the tier-3 offer, a win's dates and the
 * love counter. openOffer reaches details the way a user does, through a new user's Offers page.
 * setBluetooth and rangeBeacon fake a radio broadcast or a ranging result, then call pass(100) so
 * the screen can react before the next assertion. Expected figures such as 400 claims or beacon
 * 100/10 are not set by these tests, so they must come from the stub's data.
 */
package com.rallabex.claimit;

import static com.rallabex.claimit.AppDriver.pass;
import static com.rallabex.claimit.AppDriver.waitFor;
import static com.rallabex.claimit.AppDriver.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.rallabex.claimit.Activities.DetailsActivity;
import com.rallabex.claimit.Activities.MainActivity;
import com.rallabex.claimit.Activities.SplashActivity;
import com.rallabex.claimit.Activities.TruckActivity;
import com.rallabex.claimit.Records.ClaimRecord;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /**
     * Runs before every test, so the stub is up before any activity or sync call is made.
     */
    @Before
    public void startBackend() throws Exception {
        AppDriver.backend();
    }

    /** Opens an offer's details by tapping its tier on the Offers page. */
    private static DetailsActivity openOffer(int tier) throws Exception {
        // tier is a view id such as R.id.offer_cell_tier_1, not a number. Waiting for the cell's
        // ticker text makes sure the offers are filled before the image is tapped.
        MainActivity main = AppDriver.startAsNewUser();
        final View cell = main.findViewById(tier);
        waitFor("the offers", () -> ((TextView) cell.findViewById(R.id.ticker_text)).getText().length() > 0);
        cell.findViewById(R.id.offer_cell_imageview).performClick();
        return AppDriver.follow(DetailsActivity.class);
    }

    /**
     * Every status column holds a body TextView with the same id, so the lookup is scoped to the
     * column view first.
     */
    private static String text(DetailsActivity details, int column) {
        return ((TextView) details.findViewById(column).findViewById(R.id.details_status_column_body_textview)).getText().toString();
    }

    private static Button button(DetailsActivity details) {
        return (Button) details.findViewById(R.id.details_claim_button);
    }

    private static void setBluetooth(DetailsActivity details, boolean on) {
        // The shadow's flag only changes what the adapter reports, so ACTION_STATE_CHANGED is also
        // broadcast for any receiver that listens for the switch.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        details.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        pass(100);
    }

    private static void rangeBeacon(String major, String minor) {
        // Only major (id2) and minor (id3) are set. The list goes straight to the ranging notifier
        // registered on the application's BeaconManager, with a null region.
        Beacon beacon = new Beacon.Builder().setId2(major).setId3(minor).build();
        BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication()).getRangingNotifier()
                .didRangeBeaconsInRegion(Arrays.asList(beacon), null);
        pass(100);
    }

    @Test
    public void offerDetailsShowTheDrawingTabsAndClaimAfterTheAd() throws Exception {
        DetailsActivity details = openOffer(R.id.offer_cell_tier_1);
        assertEquals("Free Coffee", ((TextView) details.findViewById(R.id.details_imageview_label)).getText().toString());
        assertEquals("100", text(details, R.id.details_status_column_quantity));
        assertEquals("400", text(details, R.id.details_status_column_claims));
        // 25% follows from the 100 items over the 400 claims shown above, matching the
        // whole-percent rule in RulesTest.
        assertEquals("25%", text(details, R.id.details_status_column_chance));
        assertEquals("$3", text(details, R.id.details_status_column_value));

        WebView tab = (WebView) details.findViewById(R.id.detail_tab_layout_webview);
        // All three tabs load into the same WebView, so the last loaded data shows which tab is
        // active.
        assertTrue(shadowOf(tab).getLastLoadData().data.contains("A hot coffee"));
        TabLayout tabs = (TabLayout) details.findViewById(R.id.detail_tab_layout_tabs);
        tabs.getTabAt(1).select();
        assertTrue(shadowOf(tab).getLastLoadData().data.contains("Redemption"));
        tabs.getTabAt(2).select();
        assertTrue(shadowOf(tab).getLastLoadData().data.contains("Rules"));

        final Button claim = button(details);
        assertEquals("CLAIM IT!", claim.getText().toString());
        // The click is repeated on every poll until a fragment tagged "ad" appears, so a tap that
        // does not yet open anything does not fail the test.
        waitFor("the ad", () -> {
            claim.performClick();
            return details.getFragmentManager().findFragmentByTag("ad") != null;
        });
        pass(100);
        DialogFragment ad = (DialogFragment) details.getFragmentManager().findFragmentByTag("ad");
        VideoView video = (VideoView) ad.getDialog().findViewById(R.id.ad_videoview);
        assertEquals("https://ads.sample-app.example/video/ad-1.mp4", shadowOf(video).getVideoURIString());
        // Calling the completion listener by hand acts as the video ending; the claim is expected
        // only after this.
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        // The claim is checked in four places: the button label, one local ClaimRecord, the stub's
        // m-tier1 drawing at 401 total claims, and the claims column moving from 400 to 401.
        waitFor("the claim", () -> "ALREADY CLAIMED".equals(button(details).getText().toString()));
        assertEquals(1, ClaimRecord.count(ClaimRecord.class));
        assertTrue(AppDriver.get("/all_drawings.json").contains("\"mspId\":\"m-tier1\",\"quantity\":100,\"totalClaims\":401"));
        waitFor("the stamp", () -> ((ImageView) details.findViewById(R.id.stamp_image)).getDrawable() != null);
        waitFor("the new count", () -> "401".equals(text(details, R.id.details_status_column_claims)));
    }

    @Test
    public void instantWinNeedsBluetoothAndAKnownBeacon() throws Exception {
        // Bluetooth is already off when the screen opens, so the first label comes from the
        // initial state rather than from a broadcast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DetailsActivity details = openOffer(R.id.offer_cell_tier_3);
        assertEquals("TURN BLUETOOTH ON!", button(details).getText().toString());

        setBluetooth(details, true);
        assertEquals("LOCATE TRUCK", button(details).getText().toString());
        // Beacon 7/7 does not unlock the offer, so the label stays LOCATE TRUCK; beacon 100/10
        // below turns it into CLAIM IT!.
        rangeBeacon("7", "7");
        assertEquals("LOCATE TRUCK", button(details).getText().toString());
        // Without a matching beacon the button opens TruckActivity instead of claiming.
        button(details).performClick();
        waitForStarted(TruckActivity.class);

        rangeBeacon("100", "10");
        assertEquals("CLAIM IT!", button(details).getText().toString());
        // Turning Bluetooth off takes precedence over the beacon ranged earlier, and the label
        // returns to the Bluetooth prompt.
        setBluetooth(details, false);
        assertEquals("TURN BLUETOOTH ON!", button(details).getText().toString());
    }

    @Test
    public void aWinShowsTheClaimsCodeAndDates() throws Exception {
        // The claim is submitted as the user through the stub before SplashActivity starts. The
        // wait for exactly one ClaimRecord makes sure start-up stored it before the main screen is
        // shown with the activation intent.
        Intent intent = AppDriver.activateNewUser();
        AppDriver.asUser("/submitclaim", "{\"msp\":\"m-tier3\",\"campaign\":\"c-week\"}");
        Robolectric.setupActivity(SplashActivity.class);
        waitForStarted(MainActivity.class);
        waitFor("the claims", () -> ClaimRecord.count(ClaimRecord.class) == 1);
        MainActivity main = AppDriver.show(intent);
        // Tab 2 is Claims, and its inner tab 1 lists only wins. pass(100) lets the list lay out
        // its rows before the first row is tapped.
        AppDriver.selectTab(main, 2);
        ((TabLayout) main.findViewById(R.id.claims_tab_layout)).getTabAt(1).select();
        pass(100);
        ((RecyclerView) main.findViewById(R.id.claims_recyclerview)).getChildAt(0).performClick();

        DetailsActivity win = AppDriver.follow(DetailsActivity.class);
        ClaimRecord claim = ClaimRecord.findByCampaignAndMSPId("c-week", "m-tier3");
        assertEquals("Winner", claim.status());
        assertNotNull(((ImageView) win.findViewById(R.id.detail_win_imageview)).getDrawable());
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        // getUpdated is in seconds and SimpleDateFormat takes milliseconds, hence the factor 1000.
        // The expiry is checked the same way, as 2000000000 seconds times 1000.
        assertEquals(format.format(claim.getUpdated() * 1000), ((TextView) win.findViewById(R.id.detail_win_issued_textview)).getText().toString());
        assertEquals(format.format(2000000000L * 1000), ((TextView) win.findViewById(R.id.detail_win_expires_textview)).getText().toString());
        assertEquals("LOCATE TRUCK", button(win).getText().toString());
    }

    @Test
    public void loveShowsTheNewTotal() throws Exception {
        // The shown total must start at 0 for this new user's tier-2 offer. Each tap is awaited on
        // its own because the new total arrives asynchronously: 0 becomes 1, then 2.
        DetailsActivity details = openOffer(R.id.offer_cell_tier_2);
        final Button love = (Button) details.findViewById(R.id.love_button);
        love.performClick();
        waitFor("the total", () -> "1".equals(love.getText().toString()));
        love.performClick();
        waitFor("the total", () -> "2".equals(love.getText().toString()));
    }
}
