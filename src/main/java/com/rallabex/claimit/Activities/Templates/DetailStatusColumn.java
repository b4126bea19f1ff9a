/*
 * Gives access to a status column's header and body TextViews, searching only inside the wrapped
 * LinearLayout so several columns can reuse the same child ids.
 */
package com.rallabex.claimit.Activities.Templates;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.claimit.R;

public class DetailStatusColumn {

  private LinearLayout layout;

  public DetailStatusColumn(LinearLayout layout) {
    this.layout = layout;
  }

  public TextView getHeaderTextView() {
    return (TextView) layout.findViewById(R.id.details_status_column_header_textview);
  }

  public TextView getBodyTextView() {
    return (TextView) layout.findViewById(R.id.details_status_column_body_textview);
  }
}
