/*
 * Shows a video ad inside a blurred, transparent dialog pinned to the top of the screen.
 * newInstance packs the blur radius, down-scale factor, dimming flag and video URL into the
 * arguments, and onAttach unpacks them into fields. onCreateDialog then inflates the layout and
 * wires the VideoView, which starts playing as soon as it is prepared. The blur getters feed those
 * stored values back to BlurDialogFragment. A completion listener set through
 * setOnCompletionListener reaches the player only if it is set before the dialog is created.
 */
package com.rallabex.claimit.Activities.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.VideoView;

import com.rallabex.claimit.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class AdFragment extends BlurDialogFragment {

    private static final String TAG = "AdFragment";
    private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming";
    private static final String BUNDLE_KEY_VIDEO_URL = "bundle_key_video_url";
    private boolean dimming;
    private float downScaleFactor;
    private int radius;
    private View view;
    private MediaPlayer.OnCompletionListener completionListener;

    private VideoView videoView;
    private String videoUrl;

    /**
     * Builds the fragment only through arguments, so the values come back after the fragment is
     * recreated; onAttach reads these same four keys.
     */
    public static AdFragment newInstance(final int blurRadius, final float downScaleFactor, final boolean dimming, final String videoURLString) {
        AdFragment fragment = new AdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_BLUR_RADIUS, blurRadius);
        bundle.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);
        bundle.putBoolean(BUNDLE_KEY_DIMMING, dimming);
        bundle.putString(BUNDLE_KEY_VIDEO_URL, videoURLString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null parent because the dialog builder, not a container, hosts the view.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ad, null);

        // Needs view to be assigned first, since it looks up the VideoView inside it.
        initializeVideoView();

        builder.setView(view);

        Dialog dialog = builder.create();
        // The transparent window background lets the blurred screen show around the video instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Initialize variables.
        Bundle b = getArguments();
        radius = b.getInt(BUNDLE_KEY_BLUR_RADIUS);
        downScaleFactor = b.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        dimming = b.getBoolean(BUNDLE_KEY_DIMMING);
        videoUrl = b.getString(BUNDLE_KEY_VIDEO_URL);
    }

    private void initializeVideoView() {
        videoView = (VideoView) view.findViewById(R.id.ad_videoview);
        // Copies whatever listener is stored right now, so a later call to setOnCompletionListener
        // has no effect on this VideoView.
        videoView.setOnCompletionListener(completionListener);
        try {
            videoView.setVideoURI(Uri.parse(videoUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Playback waits for preparation, so a URL that can't be loaded leaves the view blank
        // rather than throwing.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    protected boolean isDimmingEnable() {
        return dimming;
    }

    @Override
    protected boolean isActionBarBlurred() {
        // The action bar is blurred on every instance, whatever arguments were passed.
        return true;
    }

    @Override
    protected float getDownScaleFactor() {
        return downScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return radius;
    }
}
