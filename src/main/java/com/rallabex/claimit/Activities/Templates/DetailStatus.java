/*
 * Builds four status columns (quantity, claims, chance, value) from child LinearLayouts of a
 * detail RelativeLayout, labels each column's header in the constructor, and can fill the bodies
 * with fixed placeholder figures.
 */
package com.rallabex.claimit.Activities.Templates;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rallabex.claimit.R;

public class DetailStatus {

  private RelativeLayout layout;

  public DetailStatusColumn quantityCol;
  public DetailStatusColumn claimsCol;
  public DetailStatusColumn chanceCol;
  public DetailStatusColumn valueCol;

  public DetailStatus(RelativeLayout layout) {
    this.layout = layout;
    // Each column wraps its own LinearLayout, so the shared header and body ids in
    // DetailStatusColumn resolve inside that column only.
    quantityCol = new DetailStatusColumn((LinearLayout) layout.findViewById(R.id
        .details_status_column_quantity));
    claimsCol = new DetailStatusColumn((LinearLayout) layout.findViewById(R.id
        .details_status_column_claims));
    chanceCol = new DetailStatusColumn((LinearLayout) layout.findViewById(R.id
        .details_status_column_chance));
    valueCol = new DetailStatusColumn((LinearLayout) layout.findViewById(R.id
        .details_status_column_value));

    quantityCol.getHeaderTextView().setText("quantity");
    claimsCol.getHeaderTextView().setText("claims");
    chanceCol.getHeaderTextView().setText("chance");
    valueCol.getHeaderTextView().setText("value");

  }

  /**
   * Writes fixed strings into the bodies and leaves the headers untouched, so it can be called any
   * time after construction.
   */
  public void setDefaultValues() {
    quantityCol.getBodyTextView().setText("100");
    claimsCol.getBodyTextView().setText("0");
    chanceCol.getBodyTextView().setText("100%");
    valueCol.getBodyTextView().setText("$2");
  }
}
