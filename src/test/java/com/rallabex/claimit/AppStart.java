/*
 * Drives a new user's start through the app under Robolectric against the backend stub and prints
 * each screen's visible texts instead of asserting them. show walks the window's view tree through
 * collect and joins every visible, non-empty TextView text into one line tagged with the
 * activity's class name. The single start method chains the screens in a fixed order: splash,
 * onboarding, registration, the link from the newest SMS the stub recorded, the main screen's four
 * tabs and one offer's details. Each step works on the activity that the previous click or launch
 * produced, so the steps cannot be reordered.
 */
package com.rallabex.claimit;

import static com.rallabex.claimit.AppDriver.follow;
import static com.rallabex.claimit.AppDriver.waitFor;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.claimit.Activities.DetailsActivity;
import com.rallabex.claimit.Activities.MainActivity;
import com.rallabex.claimit.Activities.OnboardingActivity;
import com.rallabex.claimit.Activities.RegisterActivity;
import com.rallabex.claimit.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README): the backend stub runs, SplashActivity is launched with no account, and
 * each screen's text is printed as a new user moves on through registration, the SMS link and the
 * main screen. Not a test of its own: run it with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static void show(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    /**
     * Walks depth first, so texts come out in layout order. A view that is not VISIBLE is skipped
     * together with its whole subtree. Buttons, EditTexts and CheckBoxes are TextView subclasses,
     * so their labels are collected too.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void start() throws Exception {
        System.out.println("== backend stub at " + AppDriver.backend().url());
        show(Robolectric.setupActivity(SplashActivity.class));
        OnboardingActivity onboarding = follow(OnboardingActivity.class);
        show(onboarding);
        final ViewPager pages = (ViewPager) onboarding.findViewById(R.id.onboarding_viewpager);
        // Nothing in this test swipes the pager, so the wait passes only if the screen moves to
        // index 1 by itself. The printout adds 1, so index 1 reads as page 2 of the adapter's
        // count.
        waitFor("the next onboarding page", () -> pages.getCurrentItem() == 1);
        System.out.println("== onboarding moved on to page " + (pages.getCurrentItem() + 1) + " of " + pages.getAdapter().getCount());
        onboarding.findViewById(R.id.onboarding_button).performClick();

        RegisterActivity register = follow(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.register_edittext)).setText("5551234567");
        ((CheckBox) register.findViewById(R.id.register_checkbox)).setChecked(true);
        final Button button = (Button) register.findViewById(R.id.register_button);
        button.performClick();
        // The click's result arrives asynchronously. The button label changing to "Registration
        // Complete" is the signal used here that registration finished, and the toast is read only
        // after that.
        waitFor("registration", () -> button.getText().toString().equals("Registration Complete"));
        show(register);
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());

        String sms = AppDriver.backend.sentSms.get(AppDriver.backend.sentSms.size() - 1);
        SplashActivity splash = AppDriver.launch(android.net.Uri.parse(sms.substring(sms.indexOf("claimit://"))));
        MainActivity main = AppDriver.show(AppDriver.waitForStarted(MainActivity.class));
        // The splash is printed only once MainActivity has started, so it shows the splash at the
        // hand-off.
        show(splash);
        final TextView offer = (TextView) main.findViewById(R.id.offer_cell_tier_1).findViewById(R.id.ticker_text);
        // Offer cells fill asynchronously, and a non-empty tier-1 ticker marks them loaded before
        // the first printout.
        waitFor("the offers", () -> offer.getText().length() > 0);
        show(main);
        // Pages 1 to 3 follow the Offers page 0 printed above. Page 0 is selected again before the
        // tier-1 image is tapped.
        for (int page = 1; page < 4; page++) {
            AppDriver.selectTab(main, page);
            show(main);
        }
        AppDriver.selectTab(main, 0);
        main.findViewById(R.id.offer_cell_tier_1).findViewById(R.id.offer_cell_imageview).performClick();
        show(follow(DetailsActivity.class));
    }
}
