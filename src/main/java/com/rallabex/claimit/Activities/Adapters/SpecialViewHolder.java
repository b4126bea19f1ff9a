/*
 * Holds the image and ticker container of a special row, looked up by id once; padding rows also
 * use this class and are never bound.
 */
package com.rallabex.claimit.Activities.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallabex.claimit.R;

class SpecialViewHolder extends RecyclerView.ViewHolder {

    protected ImageView specialImage;
    protected LinearLayout tickerView;


    public SpecialViewHolder(View itemView) {
        super(itemView);

        specialImage = (ImageView) itemView.findViewById(R.id.special_img);
        tickerView = (LinearLayout) itemView.findViewById(R.id.special_ticker);
    }

}
