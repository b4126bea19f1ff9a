/*
 * Cycles a short list of status strings for a drawing and its MSP through a TextView. Each
 * scheduled run advances to the next string and animates the text's vertical position, then
 * schedules the next run 5100 ms later. The strings come from the drawing when one is present and
 * from fixed zero values otherwise, and they can be rebuilt with new records while the cycle keeps
 * running. play starts the self-rescheduling loop and stop ends it.
 */
package com.rallabex.claimit.Activities.Templates;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.claimit.R;
import com.rallabex.claimit.Records.DrawingRecord;
import com.rallabex.claimit.Records.MSPRecord;

import java.util.ArrayList;
import java.util.List;

public class Ticker {

  private LinearLayout layout;
  private TextView text;
  private ObjectAnimator scrollDownAni;
  private ObjectAnimator resetAni;
  private ObjectAnimator scrollToDefaultAni;
  /**
   * Index into tickerStrings of the string currently shown; changeState advances it and wraps it
   * to 0.
   */
  private int state = 0;

  private DrawingRecord drawing;
  private MSPRecord msp;

  private final long aniDuration = 500;
  private final long aniDelay = 4000;
  /**
   * playDelay exceeds aniDelay plus aniDuration (4000 + 500 = 4500 ms), so each scroll-down ends
   * about 600 ms before the next cycle.
   */
  private final long playDelay = 5100;
  /**
   * Distance in pixels the text moves: down to +50 on scroll-down, up to -50 on reset, and back to
   * 0.
   */
  private final float yTranslation = 50.0f;

  private Runnable runTicker;

  private Handler handler = new Handler();

  private AnimatorSet aniSet = new AnimatorSet();


  private List<String> tickerStrings = new ArrayList<>();

  public Ticker(LinearLayout linearLayout, DrawingRecord drawingRecord, MSPRecord mspRecord) {
    layout = linearLayout;
    drawing = drawingRecord;
    msp = mspRecord;


    initializeTicker();
  }

  public void initializeTicker() {
    createTickerStrings();
    text = (TextView) layout.findViewById(R.id.ticker_text);
    // state starts at 0, so the first string is visible before any cycle runs.
    text.setText(tickerStrings.get(state));

    scrollDownAni = ObjectAnimator.ofFloat(text, "translationY", yTranslation);
    resetAni = ObjectAnimator.ofFloat(text, "translationY", -yTranslation);
    scrollToDefaultAni = ObjectAnimator.ofFloat(text, "translationY", 0.0f);

    scrollDownAni.setDuration(aniDuration);
    scrollDownAni.setStartDelay(aniDelay);
    resetAni.setDuration(0);
    scrollToDefaultAni.setDuration(aniDuration);

    // Each run animates, then reschedules itself, so one play call keeps the ticker cycling
    // until stop removes the callback.
    runTicker = new Runnable() {
      @Override
      public void run() {
        startAnimation();
        play();
      }
    };
  }

  public void startAnimation() {
    // reset advances state before the text is set, so each cycle shows the next string; with four
    // strings state goes 0, 1, 2, 3, 0.
    reset();
    text.setText(tickerStrings.get(state));
    aniSet.cancel();
    aniSet.play(scrollDownAni);
    aniSet.start();
  }

  public void reset() {
    changeState();
    aniSet.cancel();
    aniSet.play(resetAni);
    aniSet.play(scrollToDefaultAni);
    aniSet.start();
  }

  public void play() {
    // Only schedules a run, so the first visible change comes 5100 ms after this call.
    handler.postDelayed(runTicker, playDelay);
  }

  public void stop() {
    // Removes only the pending runnable; an animation already under way is not cancelled.
    handler.removeCallbacks(runTicker);
  }

  public void refreshDrawingAndMSP(DrawingRecord drawingRecord, MSPRecord mspRecord) {
    drawing = drawingRecord;
    msp = mspRecord;

    // state is kept, so the next cycle continues from the current index and wraps if the new list
    // is shorter.
    createTickerStrings();
  }

  private void createTickerStrings() {
    if (drawing != null) {
      createTierText();
    } else {
      createExpiredText();
    }
  }

  private boolean specialTier() {
    return drawing.campaignRecord().getIsSpecial();
  }

  private void createTierText() {
    tickerStrings.clear();
    // Quantity with MSP title, win chance and total claims always form the first three strings; a
    // fourth, time-left string is added only while hours remain.
    String firstString = drawing.getQuantity() + " " + msp.getTitle();
    String secondString = drawing.winChance();
    String thirdString = "Total Claims : " + drawing.getTotalClaims().toString();

    tickerStrings.add(firstString);
    tickerStrings.add(secondString);
    tickerStrings.add(thirdString);

    if (drawing.hoursLeft() > 0) {
      tickerStrings.add(timeLeft());
    }
  }

  private void createExpiredText() {
    tickerStrings.clear();
    // With no drawing, fixed zero-quantity values are shown, giving exactly three strings.
    String firstString = "0 " + msp.getTitle();
    String secondString = "100% Win Chance";
    String thirdString = "Total Claims : 0";

    tickerStrings.add(firstString);
    tickerStrings.add(secondString);
    tickerStrings.add(thirdString);
  }

  private String timeLeft() {
    if (drawing != null) {
      // Special-tier campaigns count down in hours, all others in days.
      if (specialTier()) {
        return "HOURS LEFT: " + drawing.hoursLeft();
      } else {
        return "DAYS LEFT: " + drawing.daysLeft();
      }
    } else {
      if (specialTier()) {
        return "HOURS LEFT: 0";
      } else {
        return "DAYS LEFT: 0";
      }
    }
  }

  private void changeState() {
    state++;
    // The list may have shrunk after a refresh, so wrap on any overflow
    if (state >= tickerStrings.size()) {
      state = 0;
    }
  }
}
