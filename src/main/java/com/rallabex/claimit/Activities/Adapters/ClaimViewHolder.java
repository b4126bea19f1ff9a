/*
 * Holds the views of one claim card, looked up by id once when the holder is built, so binding can
 * set the image, city, item and date text and the card's click listener without searching the
 * layout again.
 */
package com.rallabex.claimit.Activities.Adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.claimit.R;

class ClaimViewHolder extends RecyclerView.ViewHolder {

    protected ImageView claimImage;
    protected TextView cityTextview;
    protected TextView itemTextview;
    protected TextView dateTextview;
    protected CardView claimCard;

    public ClaimViewHolder(View cardView) {
        super(cardView);

        claimImage = (ImageView)  cardView.findViewById(R.id.layout_claim_image);
        cityTextview = (TextView) cardView.findViewById(R.id.layout_claim_city_textview);
        itemTextview = (TextView) cardView.findViewById(R.id.layout_claim_item_textview);
        dateTextview = (TextView) cardView.findViewById(R.id.layout_claim_date_textview);
        claimCard    = (CardView) cardView.findViewById(R.id.layout_claim_card);
    }
}
