/*
 * Fills an offer cell for a campaign and MSP pair: it looks up both records, loads the offer image
 * asynchronously into the cell's ImageView, and drives a Ticker placed in the cell's ticker view.
 */
package com.rallabex.claimit.Activities.Templates;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallabex.claimit.Callbacks.ClaimitRecordImageCallback;
import com.rallabex.claimit.R;
import com.rallabex.claimit.Records.DrawingRecord;
import com.rallabex.claimit.Records.MSPRecord;

public class OfferCell {

  private final RelativeLayout layout;
  private Ticker ticker;

  public OfferCell(RelativeLayout layout) {
    this.layout = layout;
  }

  public void update(String campaignId, String mspId) {

    MSPRecord msp = MSPRecord.findByMSPId(mspId);
    DrawingRecord drawing = DrawingRecord.findByCampaignAndMSPId(campaignId, mspId);

    // The bitmap arrives through a callback, so the image may appear after update has already
    // returned.
    msp.loadBitmap("offer.jpg", new ClaimitRecordImageCallback() {
      @Override
      public void onBitmapFinishedLoading(Bitmap bitmap) {
        getImageView().setImageBitmap(bitmap);
      }
    });

    // The ticker is created and started only on the first update; later updates pass it the new
    // records instead of starting a second handler loop.
    if (ticker != null) {
      ticker.refreshDrawingAndMSP(drawing, msp);
    } else {
      ticker = new Ticker(getTickerView(), drawing, msp);
      ticker.play();
    }
  }

  public ImageView getImageView() {
    return (ImageView) layout.findViewById(R.id.offer_cell_imageview);
  }

  public LinearLayout getTickerView() {
    return (LinearLayout) layout.findViewById(R.id.offer_cell_ticker);
  }

  public Ticker getTicker() {
    return ticker;
  }
}
