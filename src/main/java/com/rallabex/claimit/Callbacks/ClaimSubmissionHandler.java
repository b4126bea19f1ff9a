/*
 * Two-outcome callback for a claim submission, carrying no data.
 */
package com.rallabex.claimit.Callbacks;

public interface ClaimSubmissionHandler {
    void submissionSuccess();
    void submissionFailure();
}
