package com.rallabex.claimit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.rallabex.claimit.Activities.OnboardingActivity;
import com.rallabex.claimit.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launch() {
        SplashActivity a = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        OnboardingActivity o = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        System.out.println("TEXT " + ((TextView) o.findViewById(R.id.onboarding_button)).getText());
    }
}
