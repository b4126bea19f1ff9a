/*
 * Shows onboarding images in a ViewPager that advances by itself every three seconds, plus a
 * button that moves on to RegisterActivity. A Timer thread fires the ticks and posts each page
 * change to a Handler on the main thread, where the ViewPager may be changed. onDestroy cancels
 * the timer.
 */
package com.rallabex.claimit.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.rallabex.claimit.Activities.Adapters.OnboardingImageAdapter;
import com.rallabex.claimit.R;

import java.util.Timer;
import java.util.TimerTask;

public class OnboardingActivity extends Activity {

    /**
     * Read and written only by the runnable that is posted through the handler, so it is only
     * touched on the main thread.
     */
    private int currentPage = 0;
    private Timer swipeTimer;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        initialize();
    }

    @Override
    protected void onDestroy() {
        // The timer thread would otherwise keep posting page changes after the screen is gone.
        swipeTimer.cancel();
        super.onDestroy();
    }

    private void initialize () {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.onboarding_viewpager);
        OnboardingImageAdapter adapter = new OnboardingImageAdapter(OnboardingActivity.this);
        viewPager.setAdapter(adapter);

        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            public void run() {
                // Tracing from 0: pages 0, 1 and 2 are shown as currentPage climbs to 3. The next
                // tick resets it to 0 and shows page 0 again.
                if (currentPage == 3) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };

        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 100, 3000);

        initializeOnboardingButton();
    }

    private void initializeOnboardingButton () {
        Button btn = (Button) findViewById(R.id.onboarding_button);
        btn.setText("lets get started!");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegistration();
            }
        });
    }

    /**
     * Finishing removes onboarding from the back stack, so pressing Back on registration does not
     * return here.
     */
    private void startRegistration () {
        Intent i = new Intent(this, RegisterActivity.class);
        startActivity(i);
        finish();
    }
}
