/*
 * Animates a stamp overlay. The constructor puts the layout in a hidden start pose (rotated 25
 * degrees, scaled to three times its size, fully transparent) and prepares six animators. Each
 * play method loads a drawable through Universal Image Loader and sets it on the stamp image, and
 * half a second later runs all six animators together.
 */
package com.rallabex.claimit.Activities.Templates;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallabex.claimit.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class Stamp {

  private LinearLayout layout;
  private ImageView stampImage;
  /**
   * Created on the constructing thread, so the delayed animation start runs on that thread's
   * looper.
   */
  private Handler handler = new Handler();

  private AnimatorSet aniSet = new AnimatorSet();
  private ObjectAnimator animation1;
  private ObjectAnimator animation2;
  private ObjectAnimator animation3;
  private ObjectAnimator animation4;
  private ObjectAnimator animation5;
  private ObjectAnimator animation6;

  public Stamp(LinearLayout layout) {
    this.layout = layout;
    stampImage = (ImageView) layout.findViewById(R.id.stamp_image);

    this.layout.setRotation(25);
    this.layout.setScaleX(3);
    this.layout.setScaleY(3);
    this.layout.setAlpha(0);

    // The first five animators move the layout 175 down and 125 right, rotate it to -25 degrees
    // and shrink it to half size over 300 ms each; the targets are absolute values, so they settle
    // the stamp from its start pose rather than adding offsets.
    animation1 = ObjectAnimator.ofFloat(layout, "translationY", 175.0F).setDuration(300);
    animation2 = ObjectAnimator.ofFloat(layout, "translationX", 125.0F).setDuration(300);
    animation3 = ObjectAnimator.ofFloat(layout, "rotation", -25.0F).setDuration(300);
    animation4 = ObjectAnimator.ofFloat(layout, "scaleX", 0.5F).setDuration(300);
    animation5 = ObjectAnimator.ofFloat(layout, "scaleY", 0.5F).setDuration(300);
    animation6 = ObjectAnimator.ofFloat(layout, "alpha", 125.0F).setDuration(100);
  }

  /**
   * Only a completed load triggers the animation; loads that start, fail or are cancelled do
   * nothing.
   */
  private void loadStampImage(String imageUri) {
    ImageLoader.getInstance().loadImage(imageUri, new ImageLoadingListener() {
      @Override
      public void onLoadingStarted(String s, View view) {

      }

      @Override
      public void onLoadingFailed(String s, View view, FailReason failReason) {

      }

      @Override
      public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
        stampImage.setImageBitmap(loadedImage);

        // The 500 ms delay is posted through the handler, so startAnimation runs after the bitmap
        // has been set.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            startAnimation();
          }
        }, 500);
      }

      @Override
      public void onLoadingCancelled(String s, View view) {

      }
    });
  }

  public void playClaimIt() {
    loadStampImage("drawable://" + R.drawable.stamp_claimit);
  }

  public void playWinner() {
    loadStampImage("drawable://" + R.drawable.stamp_winner);
  }

  public void playExpired() {
    loadStampImage("drawable://" + R.drawable.stamp_expired);
  }

  private void startAnimation() {
    // Each play call adds an independent node with no ordering, so all six animators begin
    // together when the set starts.
    aniSet.play(animation1);
    aniSet.play(animation2);
    aniSet.play(animation3);
    aniSet.play(animation4);
    aniSet.play(animation5);
    aniSet.play(animation6);
    aniSet.start();
  }

}
