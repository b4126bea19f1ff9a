/*
 * Stores claims through the Sugar ORM, one row per claim id, and formats a stored claim for
 * display. findOrCreateByClaimGson copies a ClaimGson into the row with the matching CLAIM_ID or
 * inserts a new one. The finders look rows up by claim id or by campaign and MSP pair;
 * CampaignRecord.isInstantWinClaimed uses the second. The display helpers turn second-based
 * timestamps into date strings, the status code into a label, and the claim id into a QR code
 * bitmap.
 */
package com.rallabex.claimit.Records;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.rallabex.claimit.Models.ClaimGson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ClaimRecord extends SugarRecord {
    @Ignore
    private static final String TAG = "ClaimRecord";

    String claimId;     // CLAIM_ID
    String mspId;       // MSP_ID
    String userId;      // USER_ID
    String campaignId;  // CAMPAIGN_ID
    /**
     * Kept as text holding a number of seconds, possibly with a fraction, which expiredDate
     * parses.
     */
    String expiration;  // EXPIRATION
    Integer status;     // STATUS
    /**
     * created and updated hold seconds; the date helpers multiply by 1000 to get milliseconds
     * before formatting.
     */
    long created;       // CREATED
    long updated;       // UPDATED



    // Default constructor is necessary for SugarRecord
    public ClaimRecord() {}


    public ClaimRecord(String claimId, String mspId, String userId, String campaignId, String expiration, Integer status, long created, long updated) {
        this.claimId = claimId;
        this.mspId = mspId;
        this.userId = userId;
        this.campaignId = campaignId;
        this.expiration = expiration;
        this.status = status;
        this.created = created;
        this.updated = updated;
    }


    public static ClaimRecord findOrCreateByClaimGson(ClaimGson gson) {
        ClaimRecord record;
        String GsonClaimId       = gson.getClaimId();
        String GsonMSPId         = gson.getMspId();
        String GsonUserId        = gson.getUserId();
        String GsonCampaignId    = gson.getCampaignId();
        String GsonExpiration    = gson.getExpiration();
        Integer GsonStatus       = gson.getStatus();
        long GsonCreated         = gson.getCreatedTime();
        long GsonUpdated         = gson.getUpdatedTime();



        // Only the first row with this CLAIM_ID is reused, so any duplicates stay unchanged.
        List<ClaimRecord> results = ClaimRecord.find(ClaimRecord.class, "CLAIM_ID = ?", GsonClaimId);

        // For an existing row, every field except CLAIM_ID is overwritten and saved. An exception
        // from this save is not caught, unlike the insert below.
        if (results.size() > 0 && results.get(0) != null) {
            // Update values
            record = results.get(0);
            record.setMspId(GsonMSPId);
            record.setUserId(GsonUserId);
            record.setCampaignId(GsonCampaignId);
            record.setExpiration(GsonExpiration);
            record.setStatus(GsonStatus);
            record.setCreated(GsonCreated);
            record.setUpdated(GsonUpdated);
            record.save();
        } else {
            // Create new record
            record = new ClaimRecord(GsonClaimId, GsonMSPId, GsonUserId, GsonCampaignId, GsonExpiration, GsonStatus, GsonCreated, GsonUpdated);
            try {
                // A failed insert is only logged, and the record is returned even though it was
                // not saved.
                record.save();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }

        return record;
    }


    public static ClaimRecord findByClaimId(String claimId) {
        ClaimRecord record = null;

        List<ClaimRecord> result = ClaimRecord.find(ClaimRecord.class, "CLAIM_ID = ?", claimId);

        if (result.size() > 0) {
            record = result.get(0);
        }

        return record;
    }


    /**
     * Returns the first claim for this campaign and MSP pair, or null when there is none.
     */
    public static ClaimRecord findByCampaignAndMSPId(String campaignId, String mspId) {
        ClaimRecord record = null;

        List<ClaimRecord> result = ClaimRecord.find(ClaimRecord.class, "CAMPAIGN_ID = ? and MSP_ID = ?", campaignId, mspId);

        if (result.size() > 0) {
            record = result.get(0);
        }

        return record;
    }


    public String createdDate() {
        // Seconds times 1000 give milliseconds; for example, created 86400 is formatted from
        // 86,400,000 ms. format accepts the long as a Number and uses the device's default time
        // zone.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(getCreated() * 1000);
    }


    public String expiredDate() {
        // Parses expiration as a double so fractional seconds are allowed; a null or non-numeric
        // value throws.
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(Double.parseDouble(getExpiration()) * 1000);
    }


    public String updatedDate() {
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(getUpdated() * 1000);
    }


    public String status(){
        String text = null;

        // Codes 0 to 5 map to labels and any other code returns null; a null status throws on
        // unboxing.
        switch (getStatus()) {
            case 0:
                text = "None";
                break;
            case 1:
                text = "Submitted";
                break;
            case 2:
                text = "Winner";
                break;
            case 3:
                text = "Redeemed";
                break;
            case 4:
                text = "Loser";
                break;
            case 5:
                text = "Expired";
                break;
        }

        return text;
    }



    public Bitmap QRCode() {
        QRCodeWriter barcodeWriter = new QRCodeWriter();
        Bitmap bm = null;
        try {
            // Encodes the claim id into a 512 by 512 matrix; the bitmap then takes the matrix's
            // own width and height.
            BitMatrix bitMatrix = barcodeWriter.encode(getClaimId(), BarcodeFormat.QR_CODE, 512, 512);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            for (int x = 0; x < width; x++){
                for (int y = 0; y < height; y++){
                    // Set modules get the fixed color #ff0066 and the rest are white. Setting
                    // pixels one at a time means 262,144 setPixel calls at 512 by 512.
                    bm.setPixel(x, y, bitMatrix.get(x,y) ? Color.parseColor("#ff0066") : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            // If encoding fails, the trace is printed and the method returns null.
            e.printStackTrace();
        }

        return bm;
    }


    // Getters and Setters
    public String getClaimId() {return claimId;}
    public String getMspId() {return mspId;}
    public String getUserId() {return userId;}
    public String getCampaignId() {return campaignId;}
    public String getExpiration() {return expiration;}
    public Integer getStatus() {return status;}
    public long getCreated() {return created;}
    public long getUpdated() {return updated;}

    public void setClaimId(String claimId) {this.claimId = claimId;}
    public void setMspId(String mspId) {this.mspId = mspId;}
    public void setUserId(String userId) {this.userId = userId;}
    public void setCampaignId(String campaignId) {this.campaignId = campaignId;}
    public void setExpiration(String expiration) {this.expiration = expiration;}
    public void setStatus(Integer status) {this.status = status;}
    public void setCreated(long created) {this.created = created;}
    public void setUpdated(long updated) {this.updated = updated;}

}
