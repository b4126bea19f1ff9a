package com.rallabex.claimit.Models;

import com.google.gson.annotations.Expose;

/**
 * Gson holder for an MSP; fields use the JSON key names, and the boxed types leave a missing key
 * as null.
 */
public class MSPGson {

    /**
     * CampaignRecord compares MSP ids with String.equals, so they must match character for
     * character, including case.
     */
    @Expose
    private String mspId;

    @Expose
    private String title;

    @Expose
    private String description;

    @Expose
    private Integer tier;

    @Expose
    private String legalId;

    @Expose
    private String imageId;

    @Expose
    private String adId;

    /**
     * Integer, so a JSON value with a fraction, such as 9.99, makes Gson fail the whole parse
     * rather than round it.
     */
    @Expose
    private Integer dollarValue;

    @Expose
    private String redemptionId;

    /**
     * 
     * @return
     *     The mspId
     */
    public String getMspId() {
        return mspId;
    }

    /**
     * 
     * @param mspId
     *     The mspId
     */
    public void setMspId(String mspId) {
        this.mspId = mspId;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The tier
     */
    public Integer getTier() {
        return tier;
    }

    /**
     * 
     * @param tier
     *     The tier
     */
    public void setTier(Integer tier) {
        this.tier = tier;
    }

    /**
     * 
     * @return
     *     The legalId
     */
    public String getLegalId() {
        return legalId;
    }

    /**
     * 
     * @param legalId
     *     The legalId
     */
    public void setLegalId(String legalId) {
        this.legalId = legalId;
    }

    /**
     * 
     * @return
     *     The imageId
     */
    public String getImageId() {
        return imageId;
    }

    /**
     * 
     * @param imageId
     *     The imageId
     */
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * 
     * @return
     *     The adId
     */
    public String getAdId() {
        return adId;
    }

    /**
     * 
     * @param adId
     *     The adId
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * 
     * @return
     *     The dollarValue
     */
    public Integer getDollarValue() {
        return dollarValue;
    }

    /**
     * 
     * @param dollarValue
     *     The dollarValue
     */
    public void setDollarValue(Integer dollarValue) {
        this.dollarValue = dollarValue;
    }

    /**
     * 
     * @return
     *     The redemptionId
     */
    public String getRedemptionId() {
        return redemptionId;
    }

    /**
     * 
     * @param redemptionId
     *     The redemptionId
     */
    public void setRedemptionId(String redemptionId) {
        this.redemptionId = redemptionId;
    }

}
