package com.rallabex.claimit.Activities.Templates;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.claimit.R;

public class TabCell {

  private final LinearLayout layout;

  /**
   * The icon typeface is applied once here; setText only changes the strings and can be called
   * repeatedly.
   */
  public TabCell(LinearLayout layout, Typeface iconTypeFace) {
    this.layout = layout;
    IconView().setTypeface(iconTypeFace);
  }

  public void setText(String iconText, String label) {
    IconView().setText(iconText);
    LabelView().setText(label);
  }

  public LinearLayout getLayout() {
    return layout;
  }

  public TextView IconView() {
    return (TextView) layout.findViewById(R.id.tab_cell_icon_textview);
  }

  public TextView LabelView() {
    return (TextView) layout.findViewById(R.id.tab_cell_label_textview);
  }
}
