/*
 * Reports a tap on a claim, with its mspId and campaignId.
 */
package com.rallabex.claimit.Callbacks;

public interface ClaimClickHandler {
    void onClaimClicked(String mspId, String campaignId);
}
