/*
 * Keeps MSP details in a Sugar table keyed by mspId and builds image addresses from them. The
 * details are title, description, legal, image, ad and redemption ids, tier and dollar value.
 * findOrCreateByMSPGson inserts or overwrites rows from server payloads, and findByMSPId and
 * allUserClaimMSPs read them back. loadBitmap fetches the image that getImageUrl names through the
 * shared Universal Image Loader instance, which the library requires to be initialised before use.
 */
package com.rallabex.claimit.Records;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.rallabex.claimit.API.ClaimItSync;
import com.rallabex.claimit.Callbacks.ClaimitRecordImageCallback;
import com.rallabex.claimit.Models.MSPGson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

public class MSPRecord extends SugarRecord {

    @Ignore private static final String TAG = MSPRecord.class.getSimpleName();

    /**
     * Sugar names the columns in upper snake case from these fields, so mspId is queried as
     * MSP_ID.
     */
    String mspId;
    String title;
    String description;
    String legalId;
    String imageId;
    String adId;
    String redemptionId;
    Integer tier;
    Integer dollarValue;

    public MSPRecord() {}

    public MSPRecord(String mspId, String title, String description, String legalId, String imageId, String adId, String redemptionId, Integer tier,Integer dollarValue) {
        this.mspId = mspId;
        this.title = title;
        this.description = description;
        this.legalId = legalId;
        this.imageId = imageId;
        this.adId = adId;
        this.redemptionId = redemptionId;
        this.tier = tier;
        this.dollarValue = dollarValue;
    }

    /**
     * A match keeps its mspId and row id, and every other field is replaced by gson's value, nulls
     * included. That update is saved outside any try, so a save failure propagates. With no match,
     * a new row is created, saved and returned; a failed insert is only logged.
     */
    public static MSPRecord findOrCreateByMSPGson(MSPGson gson) {
        String GsonMspId = gson.getMspId();
        String GsonTitle = gson.getTitle();
        String GsonDescription = gson.getDescription();
        String GsonLegalId = gson.getLegalId();
        String GsonImageId = gson.getImageId();
        String GsonAdId = gson.getAdId();
        String GsonRedemptionId = gson.getRedemptionId();
        Integer GsonTier = gson.getTier();
        Integer GsonDollarValue = gson.getDollarValue();

        MSPRecord record;
        List<MSPRecord> results = find(MSPRecord.class, "MSP_ID = ?", GsonMspId);
        if (results.size() > 0 && results.get(0) != null) {
            record = results.get(0);
            record.setTitle(GsonTitle);
            record.setDescription(GsonDescription);
            record.setLegalId(GsonLegalId);
            record.setImageId(GsonImageId);
            record.setAdId(GsonAdId);
            record.setRedemptionId(GsonRedemptionId);
            record.setTier(GsonTier);
            record.setDollarValue(GsonDollarValue);
            record.save();
        } else {
            record = new MSPRecord(GsonMspId, GsonTitle, GsonDescription, GsonLegalId, GsonImageId, GsonAdId, GsonRedemptionId, GsonTier, GsonDollarValue);
            try {
                record.save();
            }
            catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }

        return record;
    }

    /**
     * Returns the first match or null; allUserClaimMSPs passes that null straight into its list.
     */
    public static MSPRecord findByMSPId(String mspId) {
        MSPRecord record = null;
        List<MSPRecord> result = MSPRecord.find(MSPRecord.class, "MSP_ID = ?", mspId);
        if(result.size() > 0){
            record = result.get(0);
        }

        return record;
    }

    /**
     * Runs one query per claim. The result keeps the claims' order and size, holds null where an
     * MSP is not stored, and repeats a record when several claims share an mspId.
     */
    public static List<MSPRecord> allUserClaimMSPs(List<ClaimRecord> claims){

        List<MSPRecord> records = new ArrayList<>();

        for(ClaimRecord claim : claims){
            records.add(findByMSPId(claim.getMspId()));
        }

        return records;
    }



    /**
     * Loads asynchronously, with type picking the image variant through getImageUrl. The callback
     * fires only from onLoadingComplete, so a failed or cancelled load never reaches it.
     */
    public void loadBitmap(String type, final ClaimitRecordImageCallback callback) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(getImageUrl(type), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onBitmapFinishedLoading(loadedImage);
            }
        });
    }

    /**
     * type becomes the last path segment after imageId. A null imageId is concatenated as the text
     * "null". The backend setting serves the images too.
     */
    public String getImageUrl(String type) {
        // When ClaimItSync.backend() returns null, the fixed S3 host is used. backend() is called
        // twice, once for the test and once for the value.
        String host = ClaimItSync.backend() != null ? ClaimItSync.backend() : "https://s3.amazonaws.com";
        return host + "/example-images/"+imageId+"/" + type;
    }

    public String getMspId() {
        return mspId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLegalId() {
        return legalId;
    }

    public String getImageId() {
        return imageId;
    }

    public String getAdId() {
        return adId;
    }

    public String getRedemptionId() {
        return redemptionId;
    }

    public Integer getTier() {
        return tier;
    }

    public Integer getDollarValue() {
        return dollarValue;
    }

    public void setMspId(String mspId) {
        this.mspId = mspId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLegalId(String legalId) {
        this.legalId = legalId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setRedemptionId(String redemptionId) {
        this.redemptionId = redemptionId;
    }

    public void setTier(Integer tier) {
        this.tier = tier;
    }

    public void setDollarValue(Integer dollarValue) {
        this.dollarValue = dollarValue;
    }
}
