/*
 * One completion method per sync kind, in plural and single forms, none carrying data.
 */
package com.rallabex.claimit.Callbacks;

public interface ClaimitSyncCallback {
    void onCampaignsSyncComplete();
    void onMSPsSyncComplete();
    void onDrawingsSyncComplete();
    void onLegalsSyncComplete();
    void onLegalSyncComplete();
    void onCampaignSyncComplete();
    void onMSPSyncComplete();
}
