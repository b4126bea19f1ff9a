/*
 * Shows one card per claim in a RecyclerView, pairing each claim with the MSP record at the same
 * position in a second list. Both lists are reversed in place at construction, so the caller's own
 * lists are reordered too and row 0 shows the last entries passed. Binding fills the card's text,
 * loads the MSP's claim image asynchronously and wires a click that reports the MSP id and
 * campaign id to the handler.
 */
package com.rallabex.claimit.Activities.Adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallabex.claimit.Callbacks.ClaimClickHandler;
import com.rallabex.claimit.Callbacks.ClaimitRecordImageCallback;
import com.rallabex.claimit.R;
import com.rallabex.claimit.Records.ClaimRecord;
import com.rallabex.claimit.Records.MSPRecord;

import java.util.Collections;
import java.util.List;

public class ClaimAdapter extends RecyclerView.Adapter<ClaimViewHolder> {

    private List<ClaimRecord> claimsList;
    private List<MSPRecord> mspsList;
    private ClaimClickHandler clickHandler;

    private final static String TAG = "ClaimAdapter";


    /**
     * The lists stay paired only if both have the same length before reversing; with claims c0 to
     * c2 and MSPs m0 and m1, position 0 would show c2 beside m1.
     */
    public ClaimAdapter (List<ClaimRecord> claimsList, List<MSPRecord> mspsList) {
        Collections.reverse(claimsList);
        Collections.reverse(mspsList);
        this.claimsList = claimsList;
        this.mspsList = mspsList;
    }

    @Override
    public ClaimViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_claim_card, viewGroup, false);
        return new ClaimViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ClaimViewHolder holder, final int position) {
        final MSPRecord msp = mspsList.get(position);

        msp.loadBitmap("claim.jpg", new ClaimitRecordImageCallback() {
            @Override
            public void onBitmapFinishedLoading(Bitmap bitmap) {
                // A holder rebound to another row meanwhile keeps that row's image.
                if (holder.getAdapterPosition() == position) {
                    holder.claimImage.setImageBitmap(bitmap);
                }
            }
        });
        
        holder.cityTextview.setText("New York City");
        holder.itemTextview.setText(msp.getTitle());
        holder.dateTextview.setText(this.claimsList.get(position).createdDate());

        // The handler must be set through setClickHandler before any card is tapped, as the
        // listener calls it directly.
        holder.claimCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, claimsList.get(position).getCampaignId());
                clickHandler.onClaimClicked(msp.getMspId(), claimsList.get(position).getCampaignId());
            }
        });
    }

    /**
     * Row count comes from the MSP list alone, so the claims list must be at least as long or the
     * date lookup in binding goes out of range.
     */
    @Override
    public int getItemCount() {
        return this.mspsList.size();
    }

    public void setClickHandler(ClaimClickHandler handler) {
        this.clickHandler = handler;
    }
}
