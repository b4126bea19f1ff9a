/*
 * Wraps an inflated detail-image RelativeLayout and looks up its image and label child views by
 * resource id on every getter call, caching nothing.
 */
package com.rallabex.claimit.Activities.Templates;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallabex.claimit.R;

public class DetailImage {

  private RelativeLayout layout;

  public DetailImage(RelativeLayout layout) {
    this.layout = layout;
  }

  public ImageView getImageView() {
    return (ImageView) layout.findViewById(R.id.details_imageview_image);
  }

  public TextView getTextView() {
    return (TextView) layout.findViewById(R.id.details_imageview_label);
  }
}
