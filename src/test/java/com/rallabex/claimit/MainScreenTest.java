/*
 * Checks the main screen against the backend stub: tab switching and the truck button, the Offers
 * tiers and their rotating ticker, the Specials list, the Claims list and its wins filter, the
 * Settings round trip through the server, and pushes that update drawings or send the app back to
 * the splash. Tests that need the stub or the local records changed first call activateNewUser,
 * make the change, then show the screen with the returned intent; the other tests use
 * startAsNewUser. assertOpensDetails checks a tap by the campaign, MSP id and Type extras of the
 * started DetailsActivity intent.
 */
package com.rallabex.claimit;

import static com.rallabex.claimit.AppDriver.pass;
import static com.rallabex.claimit.AppDriver.selectTab;
import static com.rallabex.claimit.AppDriver.waitFor;
import static com.rallabex.claimit.AppDriver.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallabex.claimit.Activities.DetailsActivity;
import com.rallabex.claimit.Activities.MainActivity;
import com.rallabex.claimit.Activities.SplashActivity;
import com.rallabex.claimit.Activities.TruckActivity;
import com.rallabex.claimit.Managers.SettingsManager;
import com.rallabex.claimit.Records.CampaignRecord;
import com.rallabex.claimit.Records.ClaimRecord;
import com.rallabex.claimit.Records.DrawingRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void startBackend() throws Exception {
        AppDriver.backend();
    }

    private static TextView text(View parent, int id) {
        return (TextView) parent.findViewById(id);
    }

    /**
     * Only the intent extras are compared; the details screen itself is covered by DetailsTest.
     */
    private static void assertOpensDetails(String campaignId, String mspId, DetailsActivity.Type type) throws Exception {
        Intent details = waitForStarted(DetailsActivity.class);
        assertEquals(campaignId, details.getStringExtra("CAMPAIGN_ID"));
        assertEquals(mspId, details.getStringExtra("MSP_ID"));
        assertEquals(type, details.getSerializableExtra("TYPE"));
    }

    @Test
    public void tabsChangePagesAndTheTruckButtonShowsOnlyOnClaims() throws Exception {
        MainActivity main = AppDriver.startAsNewUser();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        String[] labels = {"Offers", "Specials", "Claims", "Settings"};
        // Per the assertions below, a selected tab shows its glyph in lower case and an unselected
        // one in upper case. Offers starts as "b", then shows "B" once Claims is selected and
        // shows "d".
        String[] glyphs = {"b", "C", "D", "E"};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], text(tabs.getTabAt(i).getCustomView(), R.id.tab_cell_label_textview).getText().toString());
            assertEquals(glyphs[i], text(tabs.getTabAt(i).getCustomView(), R.id.tab_cell_icon_textview).getText().toString());
        }
        View truck = main.findViewById(R.id.main_truck_button);
        // The screen is given a second to settle, so the GONE check does not just read an early
        // state.
        pass(1000);
        assertEquals(View.GONE, truck.getVisibility());

        selectTab(main, 2);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("d", text(tabs.getTabAt(2).getCustomView(), R.id.tab_cell_icon_textview).getText().toString());
        assertEquals("B", text(tabs.getTabAt(0).getCustomView(), R.id.tab_cell_icon_textview).getText().toString());
        // The truck button shows only while Claims (index 2) is selected and is hidden again on
        // Settings (index 3).
        assertEquals(View.VISIBLE, truck.getVisibility());
        truck.performClick();
        waitForStarted(TruckActivity.class);

        selectTab(main, 3);
        assertEquals(View.GONE, truck.getVisibility());
    }

    /** A new user's main screen, with that campaign missing from the synced records. */
    private static ActivityController<MainActivity> showWithoutCampaign(String campaignId) throws Exception {
        Intent intent = AppDriver.activateNewUser();
        // The campaign row is deleted after activation, so the Offers page must fetch it again.
        // The test later expects exactly one row, so fetching it again must not create a
        // duplicate.
        CampaignRecord.deleteAll(CampaignRecord.class, "CAMPAIGN_ID = ?", campaignId);
        return AppDriver.showWithController(intent);
    }

    @Test
    public void offersShowTheCampaignsTiersFetchedWhenMissingAndOpenDetails() throws Exception {
        ActivityController<MainActivity> screen = showWithoutCampaign("c-week");
        MainActivity main = screen.get();
        final View tier1 = main.findViewById(R.id.offer_cell_tier_1);
        final TextView ticker = text(tier1, R.id.ticker_text);
        // Each pass(5100) moves the ticker one message along its cycle: quantity and item, then
        // win chance, then total claims, then days left.
        waitFor("the campaign", () -> ticker.getText().length() > 0);
        assertEquals(1, CampaignRecord.find(CampaignRecord.class, "CAMPAIGN_ID = ?", "c-week").size());
        assertEquals("100 Free Coffee", ticker.getText().toString());
        assertEquals("1 Concert Pass", text(main.findViewById(R.id.offer_cell_tier_3), R.id.ticker_text).getText().toString());
        pass(5100);
        assertEquals("25% Win Chance", ticker.getText().toString());
        pass(5100);
        assertEquals("Total Claims : 400", ticker.getText().toString());
        pass(5100);
        assertTrue(ticker.getText().toString().startsWith("DAYS LEFT: "));
        final ImageView image = (ImageView) tier1.findViewById(R.id.offer_cell_imageview);
        waitFor("the image", () -> image.getDrawable() != null);

        image.performClick();
        assertOpensDetails("c-week", "m-tier1", DetailsActivity.Type.OFFER);

        // Run last, because destroying the screen ends the test's use of it.
        assertTickerStopsWithTheScreen(screen, ticker);
    }

    private static void assertTickerStopsWithTheScreen(ActivityController<MainActivity> screen, TextView ticker) {
        // The screen goes through pause, stop and destroy in lifecycle order. If the rotation kept
        // running, the text would differ after another 5100 ms.
        screen.pause().stop().destroy();
        String shown = ticker.getText().toString();
        pass(5100);
        assertEquals(shown, ticker.getText().toString());
    }

    @Test
    public void specialsListTheAppStatesSpecialsFetchedWhenMissingAndOpenDetails() throws Exception {
        ActivityController<MainActivity> screen = showWithoutCampaign("c-special-1");
        MainActivity main = screen.get();
        selectTab(main, 1);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.specials_list);
        // Four rows are expected before c-special-1 is fetched again, so rows exist before their
        // campaign data arrives.
        assertEquals(4, list.getAdapter().getItemCount());
        // findViewById on the list returns the first matching descendant, so the ticker and image
        // read here belong to the first row that has them.
        waitFor("a special", () -> list.findViewById(R.id.special_img) != null && text(list, R.id.ticker_text).length() > 0);
        assertEquals("50 Pizza Slice", text(list, R.id.ticker_text).getText().toString());
        list.findViewById(R.id.special_img).performClick();
        assertOpensDetails("c-special-1", "m-special-1", DetailsActivity.Type.SPECIAL);

        assertTickerStopsWithTheScreen(screen, text(list, R.id.ticker_text));
    }

    @Test
    public void claimsListAllClaimsAndTheWins() throws Exception {
        Intent intent = AppDriver.activateNewUser();
        // Two claims are submitted. The first row is expected to be the tier-3 Concert Pass even
        // though it was submitted second.
        AppDriver.asUser("/submitclaim", "{\"msp\":\"m-tier1\",\"campaign\":\"c-week\"}");
        AppDriver.asUser("/submitclaim", "{\"msp\":\"m-tier3\",\"campaign\":\"c-week\"}");
        Robolectric.setupActivity(SplashActivity.class);
        waitForStarted(MainActivity.class);
        waitFor("the claims", () -> ClaimRecord.count(ClaimRecord.class) == 2);
        MainActivity main = AppDriver.show(intent);
        selectTab(main, 2);

        final RecyclerView list = (RecyclerView) main.findViewById(R.id.claims_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        pass(100);
        View first = list.getChildAt(0);
        assertEquals("New York City", text(first, R.id.layout_claim_city_textview).getText().toString());
        assertEquals("Concert Pass", text(first, R.id.layout_claim_item_textview).getText().toString());
        // The date has two-digit day and month fields and a four-digit year, joined by slashes.
        assertTrue(text(first, R.id.layout_claim_date_textview).getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
        first.performClick();
        assertOpensDetails("c-week", "m-tier3", DetailsActivity.Type.CLAIM);

        ((TabLayout) main.findViewById(R.id.claims_tab_layout)).getTabAt(1).select();
        pass(100);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertOpensDetails("c-week", "m-tier3", DetailsActivity.Type.WIN);
    }

    @Test
    public void settingsAreSentToTheServerAndRestoredFromIt() throws Exception {
        Intent intent = AppDriver.activateNewUser();
        MainActivity main = AppDriver.show(intent);
        selectTab(main, 3);
        // A newly activated user has an empty phone number in local settings.
        String phone = SettingsManager.getInstance().fetchPhone();
        assertEquals("", phone);

        ((RadioButton) main.findViewById(R.id.settings_sms_button_1)).performClick();
        ((RadioButton) main.findViewById(R.id.settings_gender_button_1)).performClick();
        SeekBar age = (SeekBar) main.findViewById(R.id.settings_seekbar);
        age.setProgress(30);
        // setProgress alone does not end a drag. The test relies on onStopTrackingTouch for the
        // age to be shown and sent.
        shadowOf(age).getOnSeekBarChangeListener().onStopTrackingTouch(age);
        assertEquals("AGE: 30", text(main.findViewById(R.id.pager), R.id.settings_age_text).getText().toString());
        // The account is polled until SMS is on, then age 30 and gender 1 are checked in the same
        // account answer.
        waitFor("the settings", () -> AppDriver.asUser("/account", null).contains("\"sms\":1"));
        String account = AppDriver.asUser("/account", null);
        assertTrue(account, account.contains("\"age\":30") && account.contains("\"gender\":1"));

        // Local settings are overwritten with other values, so after a restart the screen can only
        // show age 30, gender 1 and SMS on if they come back from the server. The phone is set
        // only locally, and 15550001234 is expected to be shown as 1-555-000-1234.
        SettingsManager.getInstance().saveAge(0);
        SettingsManager.getInstance().saveGender(-1);
        SettingsManager.getInstance().saveSMS(false);
        SettingsManager.getInstance().savePhone("15550001234");
        Robolectric.setupActivity(SplashActivity.class);
        waitForStarted(MainActivity.class);
        waitFor("the account", () -> SettingsManager.getInstance().fetchAge() == 30);
        MainActivity again = AppDriver.show(intent);
        selectTab(again, 3);
        assertTrue(((RadioButton) again.findViewById(R.id.settings_sms_button_1)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.settings_gender_button_1)).isChecked());
        assertEquals(30, ((SeekBar) again.findViewById(R.id.settings_seekbar)).getProgress());
        assertEquals("1-555-000-1234", text(again.findViewById(R.id.pager), R.id.settings_phonenumber).getText().toString());

        SeekBar ageAgain = (SeekBar) again.findViewById(R.id.settings_seekbar);
        // A touch that starts and stops without moving the bar must leave the stored age at 30.
        shadowOf(ageAgain).getOnSeekBarChangeListener().onStartTrackingTouch(ageAgain);
        shadowOf(ageAgain).getOnSeekBarChangeListener().onStopTrackingTouch(ageAgain);
        assertEquals(30, SettingsManager.getInstance().fetchAge());
    }

    @Test
    public void pushesUpdateTheOffersAndLeaveForTheSplash() throws Exception {
        MainActivity main = AppDriver.startAsNewUser();
        // Waits until both push channels have subscribers, so the claim below is not submitted
        // before the screen listens.
        waitFor("the listeners", () -> AppDriver.backend.subscribers("drawings") > 0 && AppDriver.backend.subscribers("appstate") > 0);
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        final View firstTab = tabs.getTabAt(0).getCustomView();
        int before = DrawingRecord.findByCampaignAndMSPId("c-week", "m-tier2").getTotalClaims();

        AppDriver.asUser("/submitclaim", "{\"msp\":\"m-tier2\",\"campaign\":\"c-week\"}");
        waitFor("the push", () -> DrawingRecord.findByCampaignAndMSPId("c-week", "m-tier2").getTotalClaims() == before + 1);
        TextView ticker = text(main.findViewById(R.id.offer_cell_tier_2), R.id.ticker_text);
        // Two rotations move the tier-2 ticker from its first message to the total-claims message,
        // which must show the pushed count.
        pass(5100);
        pass(5100);
        assertEquals("Total Claims : " + (before + 1), ticker.getText().toString());

        // Posting the unchanged app state back is expected to rebuild the tabs: the count stays 4,
        // but the first tab's custom view must be a new object.
        String live = AppDriver.get("/app.json");
        AppDriver.post("/app.json", live);
        waitFor("the rebuilt tabs", () -> tabs.getTabCount() == 4 && tabs.getTabAt(0).getCustomView() != firstTab);
        assertNotSame(firstTab, tabs.getTabAt(0).getCustomView());
        pass(1000);
        assertNotNull(main.findViewById(R.id.offer_cell_tier_1));
        // Only FlurryAgent log entries written after this point are counted. Selecting Claims once
        // after the rebuild must log "Show Claims" exactly once.
        int shown = ShadowLog.getLogsForTag("FlurryAgent").size();
        selectTab(main, 2);
        assertEquals(1, ShadowLog.getLogsForTag("FlurryAgent").stream().skip(shown).filter(item -> item.msg.equals("Show Claims")).count());

        // Switching the state from "live" to "drawing" must start SplashActivity and finish the
        // main screen. The finally block puts the live state back on the stub even when an
        // assertion fails.
        try {
            AppDriver.post("/app.json", live.replace("\"live\"", "\"drawing\"").replace("Welcome!", "Drawing now"));
            waitForStarted(SplashActivity.class);
            assertTrue(main.isFinishing());
        } finally {
            AppDriver.restoreAppState(live);
        }
    }
}
