/*
 * Hooks a love button so each tap sends a love for the given MSP id through ClaimItSync and, on
 * success, shows the returned count as the button's text.
 */
package com.rallabex.claimit.Activities.Templates;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Callbacks.LoveUpdateHandler;
import com.rallabex.claimit.R;

public class LoveButton {
  private static final String TAG = "LoveButton";

  private Button button;
  private LinearLayout layout;

  public LoveButton(LinearLayout layout) {
    this.layout = layout;
  }

  /**
   * Taps do nothing until this runs, because the button is looked up and given its listener here
   * rather than in the constructor.
   */
  public void startListening(String userId, final String mspId) {
    button = (Button) layout.findViewById(R.id.love_button);

    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A new sync object is created per tap, so repeated taps each send their own request.
        ClaimItSync sync = new ClaimItSync();

        sync.sendLove(mspId, new LoveUpdateHandler() {
          @Override
          public void success(int count) {
            Log.i(TAG, "Love Successful");
            button.setText(String.valueOf(count));
          }

          @Override
          public void failure() {
            // On failure the button text is left as it was.
            Log.i(TAG, "Love Failed");
          }
        });
      }
    });
  }
}
