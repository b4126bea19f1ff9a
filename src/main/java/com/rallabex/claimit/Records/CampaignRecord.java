/*
 * Stores campaigns through the Sugar ORM, one row per campaign id. Server JSON comes in through
 * findOrCreateCampaignFromJson, which wraps a lone object into an array and deserializes it with
 * CampaignJsonDeserializer. It then passes the first CampaignGson to findOrCreateByCampaignGson,
 * which updates the matching row or inserts a new one. Instance helpers then answer questions
 * about a loaded campaign: its three tier MSP ids, whether an MSP is the tier 3 one, and whether
 * the drawing time has passed. isInstantWinClaimed checks whether a matching ClaimRecord exists.
 */
package com.rallabex.claimit.Records;

import android.util.Log;

import com.rallabex.claimit.API.Deserializers.CampaignJsonDeserializer;
import com.rallabex.claimit.Models.CampaignGson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

public class CampaignRecord extends SugarRecord {
    @Ignore
    private static final String TAG = "CampaignRecord";

    /**
     * Each field is stored in a column named in upper snake case after the field, as the trailing
     * notes show. The queries below filter on those column names.
     */
    String campaignId;          // CAMPAIGN_ID
    String description;         // DESCRIPTION
    String title;               // TITLE
    String cityId;              // CITY_ID
    Integer launch;             // LAUNCH
    Integer drawing;            // DRAWING
    Boolean isSpecial;          // IS_SPECIAL
    String specialMSPId;        // SPECIAL_MSP_ID
    String tier1MSPId;
    String tier2MSPId;
    String tier3MSPId;


    // Default constructor is necessary for SugarRecord
    public CampaignRecord(){
    }


    public CampaignRecord(String campaignId, String description, String title, String cityId, Integer launch, Integer drawing, Boolean isSpecial, String specialMSPId, String tier1MSPId, String tier2MSPId, String tier3MSPId) {
        this.campaignId = campaignId;
        this.description = description;
        this.title = title;
        this.cityId = cityId;
        this.launch = launch;
        this.drawing = drawing;
        this.isSpecial = isSpecial;
        this.specialMSPId = specialMSPId;
        this.tier1MSPId = tier1MSPId;
        this.tier2MSPId = tier2MSPId;
        this.tier3MSPId = tier3MSPId;
    }


    /**
     *  Campaign is uniquely identified by CAMPAIGN_ID which will be used to find and
     *  update campaigns.  New campaigns will have to be created.
     *
     *  Convert 'campaign' JSON to CampaignRecord after Deserialization
     *
     *  @return CampaignRecord
     */
    public static CampaignRecord findOrCreateByCampaignGson(CampaignGson gson) {
        CampaignRecord record;
        String GsonCampaignId     = gson.getCampaignId();
        String GsonDescription    = gson.getDescription();
        String GsonTitle          = gson.getTitle();
        String GsonCityId         = gson.getCityId();
        Integer GsonLaunch        = gson.getLaunch();
        Integer GsonDrawing       = gson.getDrawing();
        Boolean GsonIsSpecial     = gson.getIsSpecial();
        String GsonSpecialMSP     = gson.getSpecialMSPId();
        String GsonTier1MSPId     = gson.getTier1MSPId();
        String GsonTier2MSPId     = gson.getTier2MSPId();
        String GsonTier3MSPId     = gson.getTier3MSPId();


        // Only the first row with this CAMPAIGN_ID is used, so any duplicate rows are left
        // untouched.
        List<CampaignRecord> results = CampaignRecord.find(CampaignRecord.class, "CAMPAIGN_ID = ?", GsonCampaignId);

        // Update path: the row keeps its CAMPAIGN_ID and every other field is overwritten, nulls
        // included, before save(). An exception from this save is not caught.
        if (results.size() > 0 && results.get(0) != null) {
            record = results.get(0);
            record.setDescription(GsonDescription);
            record.setTitle(GsonTitle);
            record.setCityId(GsonCityId);
            record.setLaunch(GsonLaunch);
            record.setDrawing(GsonDrawing);
            record.setIsSpecial(GsonIsSpecial);
            record.setSpecialMSPId(GsonSpecialMSP);
            record.setTier1MSPId(GsonTier1MSPId);
            record.setTier2MSPId(GsonTier2MSPId);
            record.setTier3MSPId(GsonTier3MSPId);
            record.save();
        } else {
            record = new CampaignRecord(GsonCampaignId, GsonDescription, GsonTitle, GsonCityId, GsonLaunch, GsonDrawing, GsonIsSpecial, GsonSpecialMSP, GsonTier1MSPId, GsonTier2MSPId, GsonTier3MSPId);
            // Only the insert is wrapped: a failed save is logged, and the unsaved record is still
            // returned.
            try {
                record.save();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }

        return record;
    }

    /**
     * Returns the first row with this CAMPAIGN_ID, or null when there is none.
     */
    public static CampaignRecord findByCampaignId(String campaignId) {
        CampaignRecord record = null;

        List<CampaignRecord> result = CampaignRecord.find(CampaignRecord.class, "CAMPAIGN_ID = ?", campaignId);

        if (result.size() > 0) {
            record = result.get(0);
        }

        return record;
    }

    /**
     * Only the first campaign the deserializer produces is stored, and any further array elements
     * are ignored. The resulting record is not returned to the caller.
     */
    public static void findOrCreateCampaignFromJson(JsonElement json) {
        JsonElement jsonArray;

        // A single object is turned into a one-element array, so the deserializer always receives
        // an array.
        if (json.isJsonArray()) {
            jsonArray = json;
        } else {
            jsonArray = convertJsonElementToJsonArray(json);
        }

        // Create 'jsonDeserializer' object which will be
        // used to deserialize JsonObject into its POJO representation
        final CampaignJsonDeserializer jsonDeserializer = new CampaignJsonDeserializer();


        // Create POJO objects from the JsonArray
        final CampaignGson gson = jsonDeserializer.deserialize(jsonArray, CampaignGson.class, null).get(0);


        // Find or Create a new Campaign record
        findOrCreateByCampaignGson(gson);
    }


    /**
     * Returns the tier 1, 2 and 3 ids in that order, any of which may be null; the special MSP id
     * is not included.
     */
    public List<String> campaignMSPIds() {
        List<String> ids = new ArrayList<>();
        ids.add(tier1MSPId);
        ids.add(tier2MSPId);
        ids.add(tier3MSPId);

        return ids;
    }


    /**
     * Only tier 3 counts here. A null mspId throws NullPointerException, because equals is called
     * on the argument.
     */
    public boolean isInstantWinMSP(String mspId) {
        return  mspId.equals(tier3MSPId);
    }


    /**
     * True when ClaimRecord.findByCampaignAndMSPId finds any claim for this campaign and MSP pair.
     */
    public static boolean isInstantWinClaimed(String campaignId, String mspId) {
        ClaimRecord claimRecord = ClaimRecord.findByCampaignAndMSPId(campaignId, mspId);
        return claimRecord != null;
    }


    /**
     * Milliseconds are divided down to whole seconds to match drawing. For example, drawing 1000
     * with a clock of 1,500,000 ms gives 1500 s and returns true, while at exactly 1000 s it
     * returns false. A null drawing throws on unboxing.
     */
    public boolean isExpired() {
        long currentTime = System.currentTimeMillis() / 1000;
        return drawing < currentTime;
    }


    // Getters and Setters
    public String getCampaignId() {return campaignId;}
    public String getDescription() {
        return description;
    }
    public String getTitle() {return title;}
    public String getCityId() {return cityId;}
    public Integer getLaunch() {return launch;}
    public Integer getDrawing() {
        return drawing;
    }
    public Boolean getIsSpecial() {return isSpecial;}
    public String getSpecialMSPId() {return specialMSPId;}

    public void setCampaignId(String campaignId) {this.campaignId = campaignId ;}
    public void setDescription(String description) {this.description = description;}
    public void setTitle(String title) {this.title = title;}
    public void setCityId(String cityId) {this.cityId = cityId;}
    public void setLaunch(Integer launch) {this.launch = launch;}
    public void setDrawing(Integer drawing) {this.drawing = drawing;}
    public void setIsSpecial(Boolean isSpecial) {this.isSpecial = isSpecial;}
    public void setSpecialMSPId(String mspId) {this.specialMSPId = mspId;}
    public void setTier1MSPId(String mspId) {this.tier1MSPId = mspId;}
    public void setTier2MSPId(String mspId) {this.tier2MSPId = mspId;}
    public void setTier3MSPId(String mspId) {this.tier3MSPId = mspId;}


    // Helper Methods
    private static JsonElement convertJsonElementToJsonArray(JsonElement json) {
        // Wraps the element's JSON text in brackets and parses it again, giving a JsonArray that
        // holds just that element.
        JsonParser parser = new JsonParser();
        return parser.parse("[" + json.toString() + "]");
    }
}
