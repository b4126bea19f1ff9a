/*
 * Stores one drawing row for each campaign and MSP pair in a Sugar ORM table, keeps it in step
 * with server data, and works out countdown and odds text for display. Rows come in through
 * findOrCreateByDrawingGson, which inserts a row or overwrites one found by that pair.
 * updateDrawings only rewrites the claim totals of rows that already exist. The countdown and odds
 * methods query the linked CampaignRecord on each call, so that campaign must already be stored.
 */
package com.rallabex.claimit.Records;

import android.util.Log;

import com.rallabex.claimit.Models.DrawingGson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawingRecord extends SugarRecord {

    @Ignore private static final String TAG = DrawingRecord.class.getSimpleName();

    /**
     * Sugar maps each of these fields to an upper snake case column, which is why the queries
     * filter on CAMPAIGN_ID and MSP_ID. Neither the gson path nor the JSON path in this class sets
     * drawingId; only setDrawingId does.
     */
    String drawingId;
    String campaignId;
    String mspId;
    String title;
    Integer totalClaims;
    Integer drawingDate;
    Integer quantity;

    public DrawingRecord() {}

    public DrawingRecord(String campaignId, String mspId, String title, Integer totalClaims,Integer drawingDate, Integer quantity) {
        this.campaignId = campaignId;
        this.mspId = mspId;
        this.title = title;
        this.totalClaims = totalClaims;
        this.drawingDate = drawingDate;
        this.quantity = quantity;
    }

    /**
     * Treats campaignId plus mspId as the key. A match has its quantity, date, claim total and
     * title overwritten from gson and is saved. Otherwise a new row is built and saved. Only the
     * insert's save sits inside the try, so a failed update save propagates, while a failed insert
     * is printed and the unsaved record is still returned.
     */
    public static DrawingRecord findOrCreateByDrawingGson(DrawingGson gson) {
        String GsonCampaignId = gson.getCampaignId();
        String GsonMspId = gson.getMspId();
        String GsonTitle = gson.getTitle();
        Integer GsonTotalClaims = gson.getTotalClaims();
        Integer GsonDrawingDate= gson.getDrawingDate();
        Integer GsonQuantity= gson.getQuantity();

        DrawingRecord result = findByCampaignAndMSPId(GsonCampaignId, GsonMspId);
        if (result != null) {
            result.quantity = gson.getQuantity();
            result.drawingDate = gson.getDrawingDate();
            result.totalClaims = gson.getTotalClaims();
            result.title = gson.getTitle();
            result.save();
        } else {
            DrawingRecord record = new DrawingRecord(GsonCampaignId, GsonMspId, GsonTitle, GsonTotalClaims, GsonDrawingDate, GsonQuantity);
            try {
                record.save();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            result = record;

        }

        return result;
    }

    /**
     * Returns the first row matching both ids, or null when none does; with several matches, the
     * query's row order decides which one comes first.
     */
    public static DrawingRecord findByCampaignAndMSPId(String campaignId, String mspId) {
        DrawingRecord record = null;
        List<DrawingRecord> result = DrawingRecord.find(DrawingRecord.class, "CAMPAIGN_ID = ? and MSP_ID = ?", campaignId, mspId);
        if(result.size() > 0){
            record = result.get(0);
        }

        return record;
    }

    /**
     * Runs a fresh query on each call and returns null when no campaign with this id is stored.
     */
    public CampaignRecord campaignRecord(){
        return CampaignRecord.findByCampaignId(getCampaignId());
    }

    public MSPRecord mspRecord() {
        return MSPRecord.findByMSPId(getMspId());
    }

    /**
     * Expects an object whose "changes" array holds entries with "campaignRecord", "msp" and
     * "claims". Each entry sets totalClaims on the matching stored drawing; pairs with no stored
     * drawing are skipped, not created.
     */
    public static void updateDrawings(String jsonString) {
        try {
            JSONArray changes = new JSONObject(jsonString).getJSONArray("changes");
            for (int i = 0; i < changes.length(); i++) {
                JSONObject change = changes.getJSONObject(i);
                String campaignId = change.getString("campaignRecord");
                String mspId = change.getString("msp");
                // claims goes through toString, so both the number 12 and the string "12" parse; a
                // value like 12.5 throws NumberFormatException, which the JSONException catch does
                // not handle.
                Integer claims = Integer.valueOf(change.get("claims").toString());
                DrawingRecord drawing = findByCampaignAndMSPId(campaignId, mspId);
                if (drawing != null) {
                    drawing.totalClaims = claims;
                    drawing.save();
                }
            }
        } catch (JSONException e) {
            // A malformed change ends the loop here; changes saved before it stay saved.
            Log.d(TAG, e.toString());
        }

    }

    /**
     * Integer division truncates toward zero: 90000 seconds left gives 1 day, and hoursLeft gives
     * 25. After the drawing, both go negative once a full unit has passed.
     */
    public long daysLeft() {
        return secondsLeft() / 60 / 60 / 24;
    }

    public long hoursLeft() {
        return secondsLeft() / 60 / 60;
    }

    /**
     * Ratio of prizes to claims: quantity 3 and totalClaims 40 give 0.075. A null field throws on
     * unboxing, totalClaims 0 gives Infinity, and 0/0 gives NaN.
     */
    public double getChance() {
        return Double.valueOf(quantity) / Double.valueOf(totalClaims);
    }

    /**
     * The instant-win test runs first and short-circuits, so every call costs a campaign query. A
     * chance of 1 or more shows "100%". 0.075 becomes 7.5, which "%.00f" rounds half up to "8%". A
     * chance of 0.01 or less shows the arrow, tab and "1%" label.
     */
    public String winPercentage() {
        return isInstantWinMSP() || getChance() >= 1 ? "100%" : getChance() > 0.01 ? String.format("%.00f", getChance() * 100) + "%" : "▼\t1%";
    }

    public String winChance() {
        return winPercentage() + " Win Chance";
    }

    /**
     * Needs the campaign row to exist, since campaignRecord() returns null when it is missing.
     */
    public boolean isInstantWinMSP() {
        return campaignRecord().isInstantWinMSP(getMspId());
    }

    public String getDrawingId() {
        return drawingId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getMspId() {
        return mspId;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTotalClaims() {
        return totalClaims;
    }

    public Integer getDrawingDate() {
        return drawingDate;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setDrawingId(String drawingId) {
        this.drawingId = drawingId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setMspId(String mspId) {
        this.mspId = mspId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalClaims(Integer totalClaims) {
        this.totalClaims = totalClaims;
    }

    public void setDrawingDate(Integer drawingDate) {
        this.drawingDate = drawingDate;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * Subtracts the current epoch seconds from the campaign's drawing value; this record's own
     * drawingDate is not used here.
     */
    private long secondsLeft() {
        return campaignRecord().getDrawing() - (System.currentTimeMillis() / 1000);
    }
}
