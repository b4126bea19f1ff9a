/*
 * Wraps a tab cell's LinearLayout, which holds an icon TextView and a label TextView; the icon
 * gets the supplied typeface once at construction, and setText fills both views.
 */
package com.rallabex.claimit.Activities.Templates;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.claimit.R;

public class TabCell {

  private final LinearLayout layout;

  /**
   * The layout must already contain the icon view, since it is styled immediately.
   */
  public TabCell(LinearLayout layout, Typeface iconTypeFace) {
    this.layout = layout;
    getIconView().setTypeface(iconTypeFace);
  }

  public void setText(String iconText, String label) {
    getIconView().setText(iconText);
    getLabelView().setText(label);
  }

  public LinearLayout getLayout() {
    return layout;
  }

  public TextView getIconView() {
    return (TextView) layout.findViewById(R.id.tab_cell_icon_textview);
  }

  public TextView getLabelView() {
    return (TextView) layout.findViewById(R.id.tab_cell_label_textview);
  }
}
