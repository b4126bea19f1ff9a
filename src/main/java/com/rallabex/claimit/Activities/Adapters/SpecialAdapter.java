/*
 * Shows the special campaigns as a RecyclerView list with one padding row at each end and one item
 * row per special id in the app state, item row p reading index p - 1. At construction an MSP is
 * resolved for each id whose campaign is already stored, with null in its place otherwise. Binding
 * an item row populates it at once if its campaign is stored, or fetches and saves it first.
 * Populating fills a missing MSP, starts or refreshes the holder's ticker, loads the special image
 * and wires the click handler; stopTickers halts every ticker started.
 */
package com.rallabex.claimit.Activities.Adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Activities.Templates.Ticker;
import com.rallabex.claimit.Callbacks.ClaimitRecordImageCallback;
import com.rallabex.claimit.Callbacks.SpecialClickHandler;
import com.rallabex.claimit.Callbacks.SyncCampaignHandler;
import com.rallabex.claimit.Models.AppState;
import com.rallabex.claimit.R;
import com.rallabex.claimit.Records.CampaignRecord;
import com.rallabex.claimit.Records.DrawingRecord;
import com.rallabex.claimit.Records.MSPRecord;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

public class SpecialAdapter extends RecyclerView.Adapter<SpecialViewHolder> implements ClaimItRecyclerViewAdapter {

    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_PADDING = 1;
    private final static String TAG = "SpecialAdapter";

    /**
     * Tickers are keyed by view holder, as each one draws into its holder's view. A rebound row
     * reuses its holder's running ticker and refreshes its drawing and MSP instead of starting a
     * second one.
     */
    private HashMap<SpecialViewHolder, Ticker> tickerMap = new HashMap<>();
    private List<MSPRecord> mspsList;
    private List<DrawingRecord> drawingsList;
    private SpecialClickHandler clickHandler;

    /**
     * Both lists are built from the special ids in app state at this moment, and row count follows
     * the MSP list, so ids added later get no rows until a new adapter is made.
     */
    public SpecialAdapter() {
        this.mspsList = this.createMSPList();
        this.drawingsList = this.createDrawingsList();
    }

    /**
     * Padding rows use their own layout but the same holder class; they are never populated, since
     * binding only fills item rows.
     */
    @Override
    public SpecialViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        SpecialViewHolder specialViewHolder;

        if(viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_specials, viewGroup, false);
            specialViewHolder = new SpecialViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_specials_padding_layout, viewGroup, false);
            specialViewHolder = new SpecialViewHolder(view);
        }
        return specialViewHolder;
    }

    /**
     * Position 0 is the leading padding, so item position p reads index p - 1; with three
     * specials, positions 1 to 3 read indices 0 to 2.
     */
    @Override
    public void onBindViewHolder(final SpecialViewHolder specialViewHolder, final int position) {
        final int index = position - 1;

        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            checkForCampaignAtIndexAndPopulate(index, specialViewHolder);
        }
    }

    /**
     * A ticker created here starts playing at once and stays in the map, so stopTickers can reach
     * it.
     */
    private Ticker findOrCreateTickerForHolder(MSPRecord msp, DrawingRecord drawing, SpecialViewHolder holder) {
        Ticker ticker = tickerMap.get(holder);
        if (ticker == null) {
            ticker = new Ticker(holder.tickerView, drawing, msp);
            ticker.play();
            tickerMap.put(holder, ticker);
        } else {
            ticker.refreshDrawingAndMSP(drawing, msp);
        }

        return ticker;
    }

    /**
     * Two extra rows for the leading and trailing padding; three specials give five rows,
     * positions 0 and 4 being padding.
     */
    @Override
    public int getItemCount() {
        return this.mspsList.size() + 2;
    }

    /**
     * The argument is used directly as an index into the special ids, without the one-row padding
     * offset that binding subtracts.
     */
    @Override
    public CampaignRecord getCurrentSpecialCampaign(int position) {
        return this.getCampaignAtIndex(position);
    }

    /**
     * The first and last positions are padding, so with no specials the count is 2 and both rows
     * are padding.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == getItemCount() - 1) {
            return VIEW_TYPE_PADDING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Tickers stay in the map after stopping, so a later rebind of the same holder refreshes the
     * stopped ticker instead of creating and playing a new one.
     */
    public void stopTickers() {
        for (Ticker ticker : tickerMap.values()) {
            ticker.stop();
        }
    }

    /**
     * Must be set before any special image is tapped, as the click listener calls it directly.
     */
    public void setClickHandler(SpecialClickHandler handler) {
        this.clickHandler = handler;
    }

    // MARK: Helper Functions

    private CampaignRecord getCampaignAtIndex(int index) {
        // Returns null when the campaign for that special id is not stored yet; binding uses this
        // to decide whether to fetch it.
        AppState appState = AppState.getInstance();
        return CampaignRecord.findByCampaignId(appState.getSpecialIds().get(index));
    }

    /**
     * An id with no stored campaign keeps its place with null until populate has its campaign, so
     * indices always match the special ids.
     */
    private List<MSPRecord> createMSPList() {
        List<MSPRecord> records = new ArrayList<>();
        for(String specialId : AppState.getInstance().getSpecialIds()) {
            CampaignRecord record = CampaignRecord.findByCampaignId(specialId);
            if (record != null) {
                MSPRecord msp = MSPRecord.findByMSPId(record.getSpecialMSPId());
                records.add(msp);
            } else {
                records.add(null);
            }
        }
        return records;
    }

    private List<DrawingRecord> createDrawingsList() {
        List<DrawingRecord> records = new ArrayList<>();
        for(String campaignId : AppState.getInstance().getSpecialIds()) {
            CampaignRecord campaign = CampaignRecord.findByCampaignId(campaignId);
            if (campaign != null) {
                String mspId = campaign.getSpecialMSPId();
                DrawingRecord record = DrawingRecord.findByCampaignAndMSPId(campaignId, mspId);
                records.add(record);
            } else {
                records.add(null);
            }
        }
        return records;
    }

    /**
     * If the campaign is not stored yet, it is fetched, saved, and then populated unless the holder
     * was rebound to another row meanwhile. On failure the row keeps its previous contents.
     */
    private void checkForCampaignAtIndexAndPopulate(final int index, final SpecialViewHolder specialViewHolder) {
        if (this.getCampaignAtIndex(index) == null) {
            ClaimItSync syncManager = new ClaimItSync();
            // The request is asynchronous, so binding returns before the campaign exists.
            syncManager.campaign(AppState.getInstance().getSpecialIds().get(index), new SyncCampaignHandler() {
                @Override
                public void success(JsonObject response) {
                    CampaignRecord.findOrCreateCampaignFromJson(response);
                    // Adapter position counts the leading padding row, so the holder still shows
                    // this special only if its position equals index + 1.
                    if (specialViewHolder.getAdapterPosition() == index + 1) {
                        SpecialAdapter.this.populate(index, specialViewHolder);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                }
            });
        } else {
            populate(index, specialViewHolder);
        }
    }

    private void populate(final int index, final SpecialViewHolder specialViewHolder) {
        final CampaignRecord campaign = this.getCampaignAtIndex(index);
        // Fills an MSP left null at construction because its campaign was not stored then, so
        // later binds of this index reuse it.
        if (this.mspsList.get(index) == null) {
            this.mspsList.set(index, MSPRecord.findByMSPId(campaign.getSpecialMSPId()));
        }
        final MSPRecord msp = this.mspsList.get(index);
        DrawingRecord drawing = DrawingRecord.findByCampaignAndMSPId(campaign.getCampaignId(), msp.getMspId());
        this.findOrCreateTickerForHolder(msp, drawing, specialViewHolder);

        msp.loadBitmap("special.jpg", new ClaimitRecordImageCallback() {
            @Override
            public void onBitmapFinishedLoading(Bitmap bitmap) {
                // A holder rebound to another row meanwhile keeps that row's image.
                if (specialViewHolder.getAdapterPosition() == index + 1) {
                    specialViewHolder.specialImage.setImageBitmap(bitmap);
                }
            }
        });
        // Reassigned on every populate, so a reused holder reports the MSP and campaign of the row
        // it shows now.
        specialViewHolder.specialImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHandler.onSpecialClicked(msp.getMspId(), campaign.getCampaignId());
            }
        });
    }
}
