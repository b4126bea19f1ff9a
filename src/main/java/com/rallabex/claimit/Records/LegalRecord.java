/*
 * Stores legal texts keyed by legalId in a Sugar table, filled from LegalGson payloads and read
 * back by id.
 */
package com.rallabex.claimit.Records;

import android.util.Log;

import com.rallabex.claimit.Models.LegalGson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

public class LegalRecord extends SugarRecord {

    @Ignore private static final String TAG = LegalRecord.class.getSimpleName();

    String legalId;
    String label;
    String content;

    public LegalRecord() {}

    public LegalRecord(String legalId, String label, String content) {
        this.legalId = legalId;
        this.label = label;
        this.content = content;
    }

    /**
     * An existing row is returned as stored, so a changed label or content in gson is not written.
     * Only a missing id creates and saves a new row. A failed insert is logged, and the unsaved
     * record is still returned.
     */
    public static LegalRecord findOrCreateByLegalGson(LegalGson gson) {
        String GsonLegalId = gson.getLegalId();
        String GsonLabel = gson.getLabel();
        String GsonContent = gson.getContent();

        LegalRecord record;
        List<LegalRecord> results = find(LegalRecord.class, "LEGAL_ID = ?", GsonLegalId);
        if (results.size() > 0 && results.get(0) != null) {
            record = results.get(0);
        } else {
            record = new LegalRecord(GsonLegalId, GsonLabel, GsonContent);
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
     * Returns the first row with that legalId, or null when none is stored.
     */
    public static LegalRecord findByLegalId(String legalId) {
        LegalRecord record = null;
        List<LegalRecord> result = LegalRecord.find(LegalRecord.class, "LEGAL_ID = ?", legalId);
        if(result.size() > 0){
            record = result.get(0);
        }

        return record;
    }

    public String getLegalId() {
        return legalId;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }

    public void setLegalId(String legalId) {
        this.legalId = legalId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
