package com.rallabex.claimit.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson holder for a drawing; fields use the JSON key names except drawingId. The boxed types leave
 * a missing key as null.
 */
public class DrawingGson {

    /**
     * The server sends the id under "_id"; renaming this field leaves the key mapping unchanged.
     */
    @SerializedName("_id")
    @Expose
    private String drawingId;

    @Expose
    private String title;

    @Expose
    private String campaignId;

    @Expose
    private String mspId;

    @Expose
    private Integer quantity;

    @Expose
    private Integer totalClaims;

    /**
     * Integer, so a value outside the int range or with a fraction fails to parse.
     */
    @Expose
    private Integer drawingDate;

    /**
     * 
     * @return
     *     The Id
     */
    public String getDrawingId() {
        return drawingId;
    }

    /**
     * 
     * @param Id
     *     The _id
     */
    public void setDrawingId(String Id) {
        this.drawingId = Id;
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
     *     The campaignId
     */
    public String getCampaignId() {
        return campaignId;
    }

    /**
     * 
     * @param campaignId
     *     The campaignId
     */
    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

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
     *     The quantity
     */
    public Integer getQuantity() {
        return quantity;
    }

    /**
     * 
     * @param quantity
     *     The quantity
     */
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * 
     * @return
     *     The totalClaims
     */
    public Integer getTotalClaims() {
        return totalClaims;
    }

    /**
     * 
     * @param totalClaims
     *     The totalClaims
     */
    public void setTotalClaims(Integer totalClaims) {
        this.totalClaims = totalClaims;
    }

    /**
     * 
     * @return
     *     The drawingDate
     */
    public Integer getDrawingDate() {
        return drawingDate;
    }

    /**
     * 
     * @param drawingDate
     *     The drawingDate
     */
    public void setDrawingDate(Integer drawingDate) {
        this.drawingDate = drawingDate;
    }

}
