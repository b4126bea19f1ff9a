/*
 * Two-outcome callback for a claims sync, reporting without any data.
 */
package com.rallabex.claimit.Callbacks;

public interface ClaimsSyncHandler {
    void syncSuccess();
    void syncFailure();
}
