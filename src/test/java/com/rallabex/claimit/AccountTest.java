/*
 * Robolectric tests of the account flow against the stub backend: onboarding into registration,
 * activation by SMS link, launches with a stored or revoked token, the maintenance state, and an
 * offline start. Tests drive the app's screens through AppDriver, following the intents the app
 * starts and waiting on the main looper for network replies. A backend failure is simulated by
 * pointing the backend setting at a closed local port for one step, then back at the stub.
 */
package com.rallabex.claimit;

import static com.rallabex.claimit.AppDriver.follow;
import static com.rallabex.claimit.AppDriver.waitFor;
import static com.rallabex.claimit.AppDriver.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.claimit.Activities.MainActivity;
import com.rallabex.claimit.Activities.OnboardingActivity;
import com.rallabex.claimit.Activities.RegisterActivity;
import com.rallabex.claimit.Activities.SplashActivity;
import com.rallabex.claimit.Managers.SettingsManager;
import com.rallabex.claimit.Managers.UserManager;
import com.rallabex.claimit.Records.CampaignRecord;
import com.rallabex.claimit.Records.DrawingRecord;
import com.rallabex.claimit.Records.MSPRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void startBackend() throws Exception {
        // Starts the stub on first use and points the backend setting at it; later tests reuse the
        // same stub.
        AppDriver.backend();
    }

    private static String splashText(SplashActivity splash) {
        return ((TextView) splash.findViewById(R.id.splash_textview)).getText().toString();
    }

    /** Runs a step with the backend setting pointing at a port where nothing listens. */
    private static void withBackendDown(AppDriver.Step step) throws Exception {
        int port;
        // Binding port 0 gets a free port from the system. Closing the socket at once leaves
        // nothing listening there, so the app's requests to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        AppDriver.withBackendAt("http://127.0.0.1:" + port, step);
    }

    private static RegisterActivity openRegistration() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("Welcome!", splashText(splash));
        // Records the threads alive before onboarding, so the wait below can pick out only the
        // page timer that onboarding starts.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        ActivityController<OnboardingActivity> onboarding = AppDriver.followWithController(OnboardingActivity.class);
        ViewPager pager = (ViewPager) onboarding.get().findViewById(R.id.onboarding_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager moving to page 1 on its own shows that the page timer is running.
        waitFor("the next page", () -> pager.getCurrentItem() == 1);
        Button start = (Button) onboarding.get().findViewById(R.id.onboarding_button);
        assertEquals("lets get started!", start.getText().toString());
        start.performClick();
        assertTrue(onboarding.get().isFinishing());
        onboarding.pause().stop().destroy();
        // java.util.Timer names its threads Timer-N. Waiting until no new one remains shows that
        // destroying onboarding stopped its timer, so it cannot tick into later tests.
        waitFor("the page timer to stop", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> !threads.contains(thread) && thread.getName().startsWith("Timer-")));
        return follow(RegisterActivity.class);
    }

    @Test
    public void registrationValidatesThenSendsTheNumberAndShowsTheTerms() throws Exception {
        final RegisterActivity register = openRegistration();
        final WebView legal = (WebView) register.findViewById(R.id.register_legal_webview);
        // The terms load into the WebView asynchronously, so the test waits for loaded data.
        waitFor("terms", () -> shadowOf(legal).getLastLoadData() != null);
        assertTrue(shadowOf(legal).getLastLoadData().data.contains("Terms of Service"));

        EditText phone = (EditText) register.findViewById(R.id.register_edittext);
        final Button button = (Button) register.findViewById(R.id.register_button);
        // An empty field and nine digits both fail validation. Ten digits pass, and only then is
        // the unchecked terms box reported.
        button.performClick();
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        phone.setText("555123456");
        button.performClick();
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());

        phone.setText("5551239876");
        button.performClick();
        assertEquals("Please agree to the terms of service", ShadowToast.getTextOfLatestToast());

        // The number of SMS logged so far. The failed attempt below must add none, and the
        // successful one exactly one.
        int sent = AppDriver.backend.sentSms.size();
        ((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
        // With the backend down, the same click must show the failure toast. Leaving the step
        // restores the stub for the retry.
        withBackendDown(() -> {
            button.performClick();
            waitFor("the failure", () -> "Registration Failed. Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        });
        button.performClick();
        waitFor("registration", () -> button.getText().toString().equals("Registration Complete"));
        assertEquals("Registration Complete. Please click the link in the sms", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, AppDriver.backend.sentSms.size());
        // The number is sent and stored with a leading 1, so 5551239876 becomes 15551239876.
        assertTrue(AppDriver.backend.sentSms.get(sent).startsWith("SMS to 15551239876: claimit://activate?key="));
        assertEquals("15551239876", SettingsManager.getInstance().fetchPhone());
    }

    @Test
    public void activationLinkStoresTheUserSyncsAndOpensMain() throws Exception {
        // registerNewPhone registers directly with the stub and returns the logged link. Launching
        // splash with it activates the user, syncs, and opens main.
        SplashActivity splash = AppDriver.launch(AppDriver.registerNewPhone());
        waitForStarted(MainActivity.class);
        assertTrue(UserManager.getInstance().hasLocalUser());
        // These counts are checked after main has started, which shows the sync finished first.
        assertEquals(3, CampaignRecord.count(CampaignRecord.class));
        assertEquals(5, MSPRecord.count(MSPRecord.class));
        assertEquals(5, DrawingRecord.count(DrawingRecord.class));
        assertTrue(splash.isFinishing());

        UserManager.getInstance().resetUser();
        SplashActivity wrong = AppDriver.launch(Uri.parse("claimit://activate?key=not-a-key"));
        waitFor("failure", () -> splashText(wrong).equals("Activation Failed. Please try again later!"));

        // A link without a key does not activate; splash falls back to onboarding.
        AppDriver.launch(Uri.parse("claimit://activate"));
        waitForStarted(OnboardingActivity.class);
    }

    @Test
    public void storedUserLaunchChecksTheTokenAndSyncs() throws Exception {
        // startAsNewUser leaves a token and id stored, so this splash takes the stored-user path.
        AppDriver.startAsNewUser();
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        waitForStarted(MainActivity.class);
        assertTrue(again.isFinishing());

        // With the stub unreachable the token cannot be checked, and the stored user must survive
        // the failure.
        withBackendDown(() -> {
            SplashActivity unreachable = Robolectric.setupActivity(SplashActivity.class);
            waitFor("the network message", () -> splashText(unreachable).equals("Network Unavailable"));
            assertTrue(UserManager.getInstance().hasLocalUser());
        });

        // A token the stub doesn't know fails the check, which clears the user and sends the app
        // to registration.
        SettingsManager.getInstance().saveUserToken("revoked");
        Robolectric.setupActivity(SplashActivity.class);
        waitForStarted(RegisterActivity.class);
        assertFalse(UserManager.getInstance().hasLocalUser());
    }

    @Test
    public void maintenanceKeepsTheSplashWithTheServersMessage() throws Exception {
        AppDriver.startAsNewUser();
        // get drops the four-character status prefix, so "200 {...}" becomes "{...}". The
        // replacements make the stub report maintenance with its own message.
        String live = AppDriver.get("/app.json");
        AppDriver.post("/app.json", live.replace("\"live\"", "\"maintenance\"").replace("Welcome!", "Back soon"));
        try {
            final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            waitFor("message", () -> splashText(splash).equals("Back soon"));
            assertFalse(splash.isFinishing());
        } finally {
            // Restored even when an assertion fails, so later tests see the live state.
            // restoreAppState also waits until the app has received it.
            AppDriver.restoreAppState(live);
        }
    }

    @Test
    public void offlineShowsNetworkUnavailable() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, splash shows the offline text at once, without any wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("Network Unavailable", splashText(splash));
        assertNotEquals(OnboardingActivity.class.getName(), String.valueOf(shadowOf(splash).getNextStartedActivity()));
        assertFalse(splash.isFinishing());
    }
}
