/*
 * Reports a tap on a special, with its mspId and campaignId.
 */
package com.rallabex.claimit.Callbacks;

public interface SpecialClickHandler {
    void onSpecialClicked(String mspId, String campaignId);
}
