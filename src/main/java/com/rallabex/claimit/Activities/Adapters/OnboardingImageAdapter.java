/*
 * Builds each onboarding page on demand as a center-cropped ImageView from the fixed drawable
 * array, and removes it when the pager discards it. The pager uses the view itself as the page's
 * key.
 */
package com.rallabex.claimit.Activities.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallabex.claimit.R;

/**
 * The three onboarding images, one page each.
 */
public class OnboardingImageAdapter extends PagerAdapter {

    private final int[] images = {R.drawable.onboarding_1, R.drawable.onboarding_2, R.drawable.onboarding_3};
    private final Context context;

    public OnboardingImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the ImageView itself as the page's key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
