/*
 * Wraps the detail tab area and exposes its TabLayout and WebView, looking each up by id inside
 * the wrapped LinearLayout on every call.
 */
package com.rallabex.claimit.Activities.Templates;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.rallabex.claimit.R;

public class DetailTabs {

  private LinearLayout layout;

  public DetailTabs(LinearLayout layout) {
    this.layout = layout;
  }

  public LinearLayout getLayout() {
    return layout;
  }

  /**
   * Every call sets the indicator colour again before returning, so callers always receive a
   * styled TabLayout.
   */
  public TabLayout getTabLayout() {
    TabLayout tabLayout = (TabLayout) layout.findViewById(R.id.detail_tab_layout_tabs);
    tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ff0066"));
    return tabLayout;
  }

  public WebView getWebView() {
    return (WebView) layout.findViewById(R.id.detail_tab_layout_webview);
  }
}
