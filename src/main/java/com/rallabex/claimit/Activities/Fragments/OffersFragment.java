/*
 * Shows the current campaign's three offer tiers, each an OfferCell wrapping one layout, and opens
 * DetailsActivity for a tapped tier. On view creation it draws from the local CampaignRecord,
 * fetching the campaign first if it isn't stored, and falls back to a full sync if anything
 * throws. Drawing updates pushed through PusherManager are posted to the thread that created the
 * fragment and redraw the tiers. The listener is registered in onCreate and removed in onDestroy,
 * so it spans every view this fragment builds. populate expects a stored campaign with at least
 * three MSP ids.
 */
package com.rallabex.claimit.Activities.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Activities.DetailsActivity;
import com.rallabex.claimit.Activities.MainActivity;
import com.rallabex.claimit.Activities.Templates.OfferCell;
import com.rallabex.claimit.Callbacks.ClaimitSyncCallback;
import com.rallabex.claimit.Callbacks.PusherDrawingUpdateHandler;
import com.rallabex.claimit.Callbacks.SyncCampaignHandler;
import com.rallabex.claimit.Managers.PusherManager;
import com.rallabex.claimit.Models.AppState;
import com.rallabex.claimit.R;
import com.rallabex.claimit.Records.CampaignRecord;
import com.flurry.android.FlurryAgent;
import com.google.gson.JsonObject;

import retrofit.RetrofitError;

public class OffersFragment extends Fragment implements FragmentLifecycle, ClaimitSyncCallback {

    private static final String TAG = "OffersFragment";
    private static MainActivity mainActivity;
    private View view;
    private OfferCell tier1;
    private OfferCell tier2;
    private OfferCell tier3;

    /**
     * Created with the fragment, so it posts to the thread that constructed it; drawing updates
     * use it to reach the views from whatever thread delivers them.
     */
    private Handler handler = new Handler();
    private PusherDrawingUpdateHandler drawingHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the drawing listener before any view exists; the tier null check inside it
        // covers updates that arrive that early.
        initialize();
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_offers, container, false);

        // The three cells map one to one onto indexes 0, 1 and 2 of the campaign's MSP id list in
        // populate.
        tier1 = new OfferCell((RelativeLayout) view.findViewById(R.id.offer_cell_tier_1));
        tier2 = new OfferCell((RelativeLayout) view.findViewById(R.id.offer_cell_tier_2));
        tier3 = new OfferCell((RelativeLayout) view.findViewById(R.id.offer_cell_tier_3));


        try {
            // Any exception from the lookup or from populate, such as a missing campaign or fewer
            // than three MSP ids, starts a full sync with this fragment as the callback;
            // onDrawingsSyncComplete then draws the tiers.
            checkForCampaignAndPopulate();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Sync Failed. Re-Syncing");
            ClaimItSync sync = new ClaimItSync();
            sync.all(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tickers repost themselves, so they stop with the view. onCreateView starts new ones.
        for (OfferCell tier : new OfferCell[] {tier1, tier2, tier3}) {
            if (tier.getTicker() != null) {
                tier.getTicker().stop();
            }
        }
    }

    private void checkForCampaignAndPopulate() {
        // The campaign id is read again on each call, so a change in AppState between the lookup
        // and the fetch is picked up.
        if (CampaignRecord.findByCampaignId(currentCampaignId()) == null) {
            ClaimItSync sync = new ClaimItSync();
            sync.campaign(currentCampaignId(), new SyncCampaignHandler() {
                @Override
                public void success(JsonObject response) {
                    // The response is stored before populate runs, since populate reads the
                    // campaign back from storage rather than from the JSON.
                    CampaignRecord.findOrCreateCampaignFromJson(response);
                    populate();
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed fetch is only printed, so the tiers stay blank until a later
                    // drawing update or sync repopulates them.
                    error.printStackTrace();
                }
            });
        } else {
            populate();
        }
    }

    private void initialize() {
        // Stopped in onDestroy, so a closed page gets no more drawing updates.
        drawingHandler = new PusherDrawingUpdateHandler() {
            @Override
            public void updated() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Before onCreateView there are no tier cells; onCreateView populates them.
                        if (tier1 != null) {
                            populate();
                        }
                    }
                });
            }
        };
        PusherManager.getInstance().startDrawingListener(drawingHandler);
    }

    @Override
    public void onDestroy() {
        // Unregisters the same handler object that initialize registered.
        PusherManager.getInstance().stopListener(drawingHandler);
        super.onDestroy();
    }

    private void startDetailsActivityForMSP(String mspId) {
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("CAMPAIGN_ID", currentCampaignId());
        intent.putExtra("MSP_ID", mspId);
        intent.putExtra("TYPE", DetailsActivity.Type.OFFER);
        startActivity(intent);
        FlurryAgent.logEvent("Offer Details");
    }

    /**
     * Assumes a stored campaign for the current id with at least three MSP ids; a missing record
     * or a shorter list throws here.
     */
    private void populate() {
        final CampaignRecord campaign = CampaignRecord.findByCampaignId(currentCampaignId());

        tier1.update(currentCampaignId(), campaign.campaignMSPIds().get(0));
        tier2.update(currentCampaignId(), campaign.campaignMSPIds().get(1));
        tier3.update(currentCampaignId(), campaign.campaignMSPIds().get(2));

        // Listeners are replaced on every populate; each captures this campaign record, so a click
        // uses the MSP id list from the latest redraw.
        tier1.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailsActivityForMSP(campaign.campaignMSPIds().get(0));
            }
        });
        tier2.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailsActivityForMSP(campaign.campaignMSPIds().get(1));
            }
        });
        tier3.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDetailsActivityForMSP(campaign.campaignMSPIds().get(2));
            }
        });

        Log.i(TAG, "Offers Populated");
    }

    private String currentCampaignId() {
        // Read on every call rather than cached, so each lookup follows the campaign id currently
        // held in AppState.
        return AppState.getInstance().getCampaignId();
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {
        FlurryAgent.logEvent("Show Offers");
    }

    @Override
    public void onMSPsSyncComplete() {
        Log.d(TAG, "onMSPsSyncComplete");
    }

    @Override
    public void onCampaignsSyncComplete() {
        Log.d(TAG, "onCampaignsSyncComplete");
    }

    @Override
    public void onMSPSyncComplete() {
        Log.d(TAG, "onMSPSyncComplete");
    }

    @Override
    public void onCampaignSyncComplete() {
        Log.d(TAG, "onCampaignSyncComplete");
    }

    @Override
    public void onLegalsSyncComplete() {
        Log.d(TAG, "onLegalsSyncComplete");
    }

    @Override
    public void onLegalSyncComplete() {
        Log.d(TAG, "onLegalSyncComplete");
    }

    @Override
    public void onDrawingsSyncComplete() {
        Log.d(TAG, "onDrawingsSyncComplete");
        // Of the sync callbacks only this one redraws; it is the point at which the fallback sync
        // from onCreateView fills the tiers.
        populate();
    }
}
