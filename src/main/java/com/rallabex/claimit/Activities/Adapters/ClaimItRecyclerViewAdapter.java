/*
 * Declares lookup of the special campaign shown at a position.
 */
package com.rallabex.claimit.Activities.Adapters;

import com.rallabex.claimit.Records.CampaignRecord;

public interface ClaimItRecyclerViewAdapter {
    CampaignRecord getCurrentSpecialCampaign(int position);
}
