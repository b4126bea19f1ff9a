package com.rallabex.claimit.Models;

import com.google.gson.annotations.Expose;

/**
 * Gson holder for a claim; fields use the JSON key names. ClaimsJsonDeserializer fills expiration,
 * createdTime and updatedTime when they are missing.
 */
public class ClaimGson {

    @Expose
    private String claimId;

    @Expose
    private String mspId;

    @Expose
    private String userId;

    @Expose
    private String campaignId;

    @Expose
    private String expiration;

    @Expose
    private Integer status;

    @Expose
    private long createdTime;

    @Expose
    private long updatedTime;

    public String getClaimId() {return claimId;}
    public String getMspId() {return mspId;}
    public String getUserId() {return userId;}
    public String getCampaignId() {return campaignId;}
    public String getExpiration() {return expiration;}
    public Integer getStatus() {return status;}
    public long getCreatedTime() {return createdTime;}
    public long getUpdatedTime() {return updatedTime;}
}
