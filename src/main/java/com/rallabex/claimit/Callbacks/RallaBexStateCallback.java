/*
 * Receives the AppState once a fetch of the state has completed.
 */
package com.rallabex.claimit.Callbacks;

import com.rallabex.claimit.Models.AppState;

public interface RallaBexStateCallback {
    void onFetchComplete(AppState appState);
}
