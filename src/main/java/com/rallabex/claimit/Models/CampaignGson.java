/*
 * Holds one campaign as Gson parses it from JSON and passes it to
 * CampaignRecord.findOrCreateByCampaignGson. That method copies every field except active into a
 * stored record. Gson fills the private fields directly, so the getters and setters serve only the
 * app's own code. The @Expose marks matter only when the Gson instance is built to skip fields
 * without them.
 */
package com.rallabex.claimit.Models;

import com.google.gson.annotations.Expose;

public class CampaignGson {

    @Expose
    private String campaignId;

    @Expose
    private String description;

    @Expose
    private String title;

    @Expose
    private String cityId;

    /**
     * Boxed types stay null when a key is missing from the JSON, instead of falling back to zero
     * or false.
     */
    @Expose
    private Integer launch;

    /**
     * Once stored, CampaignRecord.isExpired compares this against the current time in whole
     * seconds, so it is read as seconds since the Unix epoch.
     */
    @Expose
    private Integer drawing;

    @Expose
    private Boolean isSpecial;

    @Expose
    private String specialMSPId;

    /**
     * CampaignRecord.campaignMSPIds returns the tier 1 to 3 ids in that order, and tier 3 is the
     * only one CampaignRecord.isInstantWinMSP matches.
     */
    @Expose
    private String tier1MSPId;

    @Expose
    private String tier2MSPId;

    @Expose
    private String tier3MSPId;

    /**
     * findOrCreateByCampaignGson never copies this flag, so it does not reach the stored
     * CampaignRecord.
     */
    @Expose
    private Boolean active;


    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public Integer getLaunch() {
        return launch;
    }

    public void setLaunch(Integer launch) {
        this.launch = launch;
    }

    public Integer getDrawing() {
        return drawing;
    }

    public void setDrawing(Integer drawing) {
        this.drawing = drawing;
    }

    public Boolean getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(Boolean isSpecial) {
        this.isSpecial = isSpecial;
    }

    public String getSpecialMSPId() {
        return specialMSPId;
    }

    public void setSpecialMSPId(String specialMSPId) {
        this.specialMSPId = specialMSPId;
    }

    public String getTier1MSPId() {
        return tier1MSPId;
    }

    public void setTier1MSPId(String tier1MSPId) {
        this.tier1MSPId = tier1MSPId;
    }

    public String getTier2MSPId() {
        return tier2MSPId;
    }

    public void setTier2MSPId(String tier2MSPId) {
        this.tier2MSPId = tier2MSPId;
    }

    public String getTier3MSPId() {
        return tier3MSPId;
    }

    public void setTier3MSPId(String tier3MSPId) {
        this.tier3MSPId = tier3MSPId;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

}
