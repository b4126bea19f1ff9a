package com.rallabex.claimit.Models;

import com.google.gson.annotations.Expose;

/**
 * Gson holder for a legal text; fields use the JSON key names.
 */
public class LegalGson {

    @Expose
    private String legalId;

    @Expose
    private String label;

    @Expose
    private String content;

    public String getLegalId() {return legalId;}
    public String getLabel() {return label;}
    public String getContent() {return content;}
}
