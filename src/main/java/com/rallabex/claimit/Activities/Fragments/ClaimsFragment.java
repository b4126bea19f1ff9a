/*
 * Lists the user's stored claims in a vertical RecyclerView with two tabs, one for all claims and
 * one for wins. populate loads both record sets once, builds one ClaimAdapter for each with the
 * matching MSP records, and switches between them when a tab is selected. Tapping a row opens
 * DetailsActivity with the campaign and MSP ids and a type that tells which tab it came from. The
 * FragmentLifecycle hooks show or hide the host activity's truck button.
 */
package com.rallabex.claimit.Activities.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallabex.claimit.Activities.Adapters.ClaimAdapter;
import com.rallabex.claimit.Activities.DetailsActivity;
import com.rallabex.claimit.Activities.MainActivity;
import com.rallabex.claimit.Callbacks.ClaimClickHandler;
import com.rallabex.claimit.R;
import com.rallabex.claimit.Records.ClaimRecord;
import com.rallabex.claimit.Records.MSPRecord;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class ClaimsFragment extends Fragment implements FragmentLifecycle {
    private static final String TAG = "ClaimsFragment";

    /**
     * Static, so it is shared by every instance and holds the activity set in the latest onCreate;
     * the lifecycle hooks use it.
     */
    private static MainActivity mainActivity;

    private View view;
    private RecyclerView claimsListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_claims, container, false);
        // Must run after view is assigned, because populate finds the list and tab layout inside
        // it.
        populate();
        return view;
    }

    private void populate() {
        initializeRecyclerView();

        // Both data sets are read once per view creation; a tab switch swaps adapters without
        // querying again, so claims saved later show up only when the view is built anew.
        List<ClaimRecord> allClaims = ClaimRecord.listAll(ClaimRecord.class);
        List<MSPRecord> allMSPs = MSPRecord.allUserClaimMSPs(allClaims);

        // Winning claims are those whose STATUS column is 2, 3 or 5, selected by a raw where
        // clause.
        List<ClaimRecord> winningClaims = ClaimRecord.find(ClaimRecord.class, "STATUS IN (2,3,5)");
        List<MSPRecord> winningMSPs = MSPRecord.allUserClaimMSPs(winningClaims);

        final ClaimAdapter allClaimsAdapter = new ClaimAdapter(allClaims, allMSPs);
        final ClaimAdapter winningClaimsAdapter = new ClaimAdapter(winningClaims, winningMSPs);

        // Starts on the all-claims adapter to match the first tab added below.
        claimsListView.setAdapter(allClaimsAdapter);

        TabLayout tabs = (TabLayout) view.findViewById(R.id.claims_tab_layout);
        tabs.addTab(tabs.newTab().setText("Claims"));
        tabs.addTab(tabs.newTab().setText("Wins"));

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Positions follow the order the tabs were added: 0 is "Claims", 1 is "Wins"; any
                // other position changes nothing.
                switch (position) {
                    case 0:
                        claimsListView.setAdapter(allClaimsAdapter);
                        break;
                    case 1:
                        claimsListView.setAdapter(winningClaimsAdapter);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        allClaimsAdapter.setClickHandler(clickHandler(DetailsActivity.Type.CLAIM));
        winningClaimsAdapter.setClickHandler(clickHandler(DetailsActivity.Type.WIN));
    }

    /**
     * Each adapter gets its own handler, so the same click sends CLAIM from the first tab and WIN
     * from the second.
     */
    private ClaimClickHandler clickHandler(final DetailsActivity.Type type) {
        return new ClaimClickHandler() {
            @Override
            public void onClaimClicked(String mspId, String campaignId) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("CAMPAIGN_ID", campaignId);
                intent.putExtra("MSP_ID", mspId);
                intent.putExtra("TYPE", type);
                startActivity(intent);
                FlurryAgent.logEvent("Claim Details");
            }
        };
    }

    private void initializeRecyclerView() {
        claimsListView = (RecyclerView) view.findViewById(R.id.claims_recyclerview);
        claimsListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        claimsListView.setLayoutManager(llm);
    }

    @Override
    public void onPauseFragment() {
        // Relies on onCreate having set mainActivity before the host calls this hook.
        mainActivity.hideTruckButton();
    }

    @Override
    public void onResumeFragment() {
        FlurryAgent.logEvent("Show Claims");
        mainActivity.showTruckButton();
    }
}
