/*
 * Runs the main four-tab screen: a ViewPager of PagerAdapter fragments driven by a TabLayout of
 * custom TabCell headers, a logo in the toolbar, and a floating button that opens TruckActivity.
 * onCreate loads the font, then the toolbar, then the pages. It then registers with PusherManager
 * so that each push calls refreshApp. refreshApp fetches the app state through ClaimItSync and
 * handles it on the main thread through the shared Handler. A "live" state rebuilds all tabs and
 * pages, while "maintenance" or "drawing" hands control back to SplashActivity and closes this
 * screen.
 */
package com.rallabex.claimit.Activities;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Activities.Adapters.PagerAdapter;
import com.rallabex.claimit.Activities.Fragments.FragmentLifecycle;
import com.rallabex.claimit.Activities.Templates.TabCell;
import com.rallabex.claimit.Callbacks.RallaBexStateCallback;
import com.rallabex.claimit.Callbacks.PusherAppStateUpdateHandler;
import com.rallabex.claimit.Managers.PusherManager;
import com.rallabex.claimit.Models.AppState;
import com.rallabex.claimit.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TabCell tab1;
    private TabCell tab2;
    private TabCell tab3;
    private TabCell tab4;

    private FloatingActionButton truckButton;

    /**
     * Loaded once in onCreate and shared by the logo and all four tab cells, so it must exist
     * before initializeToolbar and createPages run.
     */
    private Typeface claimvetica;
    /**
     * Created along with the activity on the main thread, so runnables posted to it from
     * refreshApp run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept so that onDestroy passes stopListener the same instance that onCreate registered.
     */
    private PusherAppStateUpdateHandler appStateHandler;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);

        claimvetica = Typeface.createFromAsset(getAssets(), "Claimvetica.ttf");

        initializeToolbar();
        createPages();

        // Each push triggers a fresh app state fetch instead of reading state from the push
        // itself, until onDestroy stops the listener.
        appStateHandler = new PusherAppStateUpdateHandler() {
            @Override
            public void update () {
                refreshApp();
            }
        };
        PusherManager.getInstance().startAppStateListener(appStateHandler);
    }

    @Override
    protected void onDestroy() {
        PusherManager.getInstance().stopListener(appStateHandler);
        super.onDestroy();
    }

    /**
     * Builds the four tab headers and the pager; refreshPages calls it again after clearing the
     * old ones. Each tab inflates its own layout, since a view can have only one parent. The
     * adapter is sized from the tab count, so adding a tab here also adds a page.
     */
    private void createPages () {

        viewPager = (ViewPager) findViewById(R.id.pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // add custom tabs
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_main_tab_layout, null);
        tab1 = new TabCell(layout, claimvetica);

        layout = (LinearLayout) inflater.inflate(R.layout.activity_main_tab_layout, null);
        tab2 = new TabCell(layout, claimvetica);

        layout = (LinearLayout) inflater.inflate(R.layout.activity_main_tab_layout, null);
        tab3 = new TabCell(layout, claimvetica);

        layout = (LinearLayout) inflater.inflate(R.layout.activity_main_tab_layout, null);
        tab4 = new TabCell(layout, claimvetica);

        tab1.setText("b", "Offers");
        tab2.setText("C", "Specials");
        tab3.setText("D", "Claims");
        tab4.setText("E", "Settings");

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tab1.getLayout()));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tab2.getLayout()));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tab3.getLayout()));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tab4.getLayout()));

        FragmentManager fm = getFragmentManager();
        int tabCount = tabLayout.getTabCount();
        final PagerAdapter adapter = new PagerAdapter(fm, tabCount);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Position of the page shown last. It starts at 0, so the first switch pauses page 0.
            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The new page is resumed before the old one is paused. Going from page 0 to page
                // 2 resumes 2, pauses 0, then stores 2.
                FragmentLifecycle fragmentToShow = (FragmentLifecycle)adapter.getItem(position);
                fragmentToShow.onResumeFragment();

                FragmentLifecycle fragmentToHide = (FragmentLifecycle)adapter.getItem(currentPosition);
                fragmentToHide.onPauseFragment();

                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps are the only way to change pages, because the pager swallows touches.
                // The selected tab's icon shows a lower-case letter and an unselected tab's icon
                // shows an upper-case one.
                viewPager.setCurrentItem(tab.getPosition());

                switch(tab.getPosition()) {
                    case 0:
                        tab1.getIconView().setText("b");
                        break;
                    case 1:
                        tab2.getIconView().setText("c");
                        break;
                    case 2:
                        tab3.getIconView().setText("d");
                        break;
                    case 3:
                        tab4.getIconView().setText("e");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch(tab.getPosition()) {
                    case 0:
                        tab1.getIconView().setText("B");
                        break;
                    case 1:
                        tab2.getIconView().setText("C");
                        break;
                    case 2:
                        tab3.getIconView().setText("D");
                        break;
                    case 3:
                        tab4.getIconView().setText("E");
                        break;
                }
            }
        });

        initializeTruckButton();
        // Returning true consumes every touch on the pager, so swiping is disabled and only the
        // tabs change pages.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Uses the toolbar as the action bar with an empty title and draws the logo text in the custom
     * font, so claimvetica must already be loaded.
     */
    private void initializeToolbar () {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        TextView text = (TextView) findViewById(R.id.logo_textview);
        text.setTypeface(claimvetica);
        text.setText("A");
    }

    /**
     * Reads the state from the AppState singleton, not from the callback's argument. Any state
     * other than the three listed is ignored and the screen stays as it is.
     */
    private void handleAppState () {
        switch (AppState.getInstance().getState()) {
            case "live":
                refreshPages();
                break;
            case "maintenance":
                startSplash();
                break;
            case "drawing":
                startSplash();
                break;
        }
    }

    /**
     * Finishing here lets the splash screen replace this activity rather than sit above it in the
     * back stack.
     */
    private void startSplash () {
        Intent i = new Intent(this, SplashActivity.class);
        startActivity(i);
        finish();
    }

    private void refreshPages () {
        // Tabs, views and page listeners are cleared before createPages adds them again. Without
        // this the tab bar would hold eight tabs after one refresh.
        viewPager.removeAllViews();
        viewPager.clearOnPageChangeListeners();
        tabLayout.removeAllTabs();
        createPages();
    }

    /**
     * Asks ClaimItSync for the app state. The result is posted to handler so that handleAppState,
     * which changes views or starts activities, runs on the main thread whatever thread delivers
     * the callback.
     */
    private void refreshApp () {
        ClaimItSync sync = new ClaimItSync();
        sync.appState(new RallaBexStateCallback() {
            @Override
            public void onFetchComplete(final AppState appState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleAppState();
                    }
                });
            }
        });
    }

    private void startTruckView () {
        Intent i = new Intent(MainActivity.this, TruckActivity.class);
        startActivity(i);
    }

    /**
     * Wires the button to open TruckActivity and starts it hidden; it appears only when
     * showTruckButton is called.
     */
    private void initializeTruckButton () {
        truckButton = (FloatingActionButton) findViewById(R.id.main_truck_button);
        truckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTruckView();
            }
        });
        hideTruckButton();
    }

    /**
     * Public so code outside this activity can toggle the button. Both methods need
     * initializeTruckButton to have run first, because truckButton is null until then.
     */
    public void hideTruckButton () {
        truckButton.hide();
    }

    public void showTruckButton () {
        truckButton.show();
    }
}
