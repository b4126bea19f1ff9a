/*
 * Two hooks a host can call as a fragment stops or starts being shown.
 */
package com.rallabex.claimit.Activities.Fragments;

public interface FragmentLifecycle {
    public void onPauseFragment();
    public void onResumeFragment();
}
