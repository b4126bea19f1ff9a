// Stand-in for AltBeacon (not served): a named set of identifiers; null matches any.
package org.altbeacon.beacon;

public class Region {

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
    }
}
