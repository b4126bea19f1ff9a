/*
 * Wraps the win-detail LinearLayout and looks up its image view and its issued and expires text
 * views by id on each call; nothing is cached, so each getter reflects the current view tree.
 */
package com.rallabex.claimit.Activities.Templates;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.claimit.R;

public class DetailWinLayout {

  private LinearLayout layout;

  public DetailWinLayout(LinearLayout layout) {
    this.layout = layout;
  }

  public LinearLayout getLayout() {
    return layout;
  }

  public ImageView getImageView() {
    return (ImageView) layout.findViewById(R.id.detail_win_imageview);
  }

  public TextView getIssuedTextView() {
    return (TextView) layout.findViewById(R.id.detail_win_issued_textview);
  }

  public TextView getExpiresTextView() {
    return (TextView) layout.findViewById(R.id.detail_win_expires_textview);
  }
}
