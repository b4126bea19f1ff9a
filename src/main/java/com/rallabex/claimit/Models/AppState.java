/*
 * Holds the last fetched app state in one process-wide instance, with plain accessors and no
 * checks. state and message start empty, while cityId and campaignId start null, so readers before
 * the first fetch see empty text or null.
 */
package com.rallabex.claimit.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * The city's app state as last fetched. One shared instance, which AppStateJsonDeserializer fills.
 */
public class AppState {

    private static final AppState instance = new AppState();

    private String cityId;
    private String state = "";
    private String message = "";
    private String campaignId;
    private List<String> specialIds = new ArrayList<>();

    private AppState() {}

    public static AppState getInstance() {
        return instance;
    }

    public String getCityId() {return cityId;}
    public String getState() {return state;}
    public String getMessage() {return message;}
    public String getCampaignId() {return campaignId;}
    public List<String> getSpecialIds() {return specialIds;}

    public void setCityId(String cityId) {this.cityId = cityId;}
    public void setState(String state) {this.state = state;}
    public void setMessage(String message) {this.message = message;}
    public void setCampaignId(String campaignId) {this.campaignId = campaignId;}
    /**
     * Stores the given list itself, not a copy, so later changes to it show through getSpecialIds.
     */
    public void setSpecialIds(List<String> specialIds) {this.specialIds = specialIds;}
}
