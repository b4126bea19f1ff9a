/*
 * Shows specials in a horizontal RecyclerView that snaps the nearest card to the centre of the
 * screen. onScrolled adds each horizontal delta to allPixels, so that field tracks how far the
 * list has scrolled. When scrolling stops, calculatePositionAndScroll turns that offset into a
 * card index, smooth-scrolls by the remaining distance and stores the card's campaign as the
 * selected special. Tapping a card opens DetailsActivity as a SPECIAL. The adapter's tickers are
 * stopped when the view is destroyed.
 */
package com.rallabex.claimit.Activities.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallabex.claimit.Activities.Adapters.ClaimItRecyclerViewAdapter;
import com.rallabex.claimit.Activities.Adapters.SpecialAdapter;
import com.rallabex.claimit.Activities.DetailsActivity;
import com.rallabex.claimit.Callbacks.SpecialClickHandler;
import com.rallabex.claimit.R;
import com.rallabex.claimit.Records.CampaignRecord;
import com.flurry.android.FlurryAgent;

public class SpecialFragment extends Fragment implements FragmentLifecycle {

    private static final String TAG = "SpecialFragment";
    /**
     * Static, so the selected campaign is shared by all instances and outlives the fragment.
     */
    private static CampaignRecord selectedSpecialCampaign;
    private View view;
    /**
     * The sum of every horizontal delta passed to onScrolled; it is zeroed in onCreate, not when
     * the view is rebuilt.
     */
    private float allPixels;
    private float specialPadding;
    private float listPadding;
    private float specialWidth;

    public SpecialFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allPixels = 0;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_specials, container, false);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        specialPadding = getResources().getDimension(R.dimen.activity_special_padding_margin);
        specialWidth = getResources().getDimension(R.dimen.activity_special_cell_width);
        // The space left on each side of one centred card; for example a 1080 px wide screen and a
        // 600 px card give 240 px.
        listPadding = (size.x - specialWidth) / 2;

        initializeRecyclerView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tickers repost themselves, so they stop with the view. onCreateView starts new ones.
        RecyclerView specialsListView = (RecyclerView) view.findViewById(R.id.specials_list);
        ((SpecialAdapter) specialsListView.getAdapter()).stopTickers();
    }

    private void initializeRecyclerView() {
        RecyclerView specialsListView = (RecyclerView) view.findViewById(R.id.specials_list);
        specialsListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        specialsListView.setLayoutManager(llm);

        SpecialAdapter adapter = new SpecialAdapter();
        adapter.setClickHandler(new SpecialClickHandler() {
            @Override
            public void onSpecialClicked(String mspId, String campaignId) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("CAMPAIGN_ID", campaignId);
                intent.putExtra("MSP_ID", mspId);
                intent.putExtra("TYPE", DetailsActivity.Type.SPECIAL);
                startActivity(intent);
                FlurryAgent.logEvent("Special Details");
            }
        });
        specialsListView.setAdapter(adapter);

        specialsListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Locks on the listener object itself, so only calls through this one listener are
                // serialised.
                synchronized (this) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Snapping only when idle lets a fling finish first; the snap's own smooth
                        // scroll ends in another idle state that calls this again.
                        calculatePositionAndScroll(recyclerView);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                allPixels += dx;
            }
        });

        // Snaps once at build time using the offset so far, which is 0 after onCreate.
        calculatePositionAndScroll(specialsListView);
    }

    // Snaps the list so the nearest special is centred and marks it as selected.
    private void calculatePositionAndScroll(final RecyclerView recyclerView) {
        // Rounds the centre's offset to a card index. With allPixels 700, listPadding 240,
        // specialPadding 20 and width 600: (700 + 240 - 20) / 600 = 1.53, giving card 2.
        int expectedPosition = Math.round((allPixels + listPadding - specialPadding) / specialWidth);
        // Any other negative result is not changed here.
        if (expectedPosition == -1) {
            expectedPosition = 0;
        } else if (expectedPosition >= recyclerView.getAdapter().getItemCount() - 2) {
            expectedPosition = expectedPosition - 1;
        }
        scrollListToPosition(recyclerView, expectedPosition);
        // The selected special is read through the ClaimItRecyclerViewAdapter type at the same
        // index the list snaps to.
        setSelectedSpecial(((ClaimItRecyclerViewAdapter) recyclerView.getAdapter()).getCurrentSpecialCampaign(expectedPosition));
    }

    private void scrollListToPosition(RecyclerView recyclerView, int expectedPosition) {
        // Turns the index back into the offset that centres that card; card 2 with the numbers
        // above is 2 * 600 + 20 - 240 = 980, so 280 px are still missing.
        float targetScrollPos = (expectedPosition * specialWidth) + specialPadding - listPadding;
        float missingPx = targetScrollPos - allPixels;
        // When the list is already at the target, no scroll is started, so no further idle
        // callback follows from it.
        if (missingPx != 0) {
            recyclerView.smoothScrollBy((int) missingPx, 0);
        }
    }

    public void setSelectedSpecial(CampaignRecord campaignRecord) {
        // Writes the shared static field, so the latest snap in any instance wins.
        selectedSpecialCampaign = campaignRecord;
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {
        FlurryAgent.logEvent("Show Specials");
    }
}
