// Stand-in for AltBeacon (not served): a ranged beacon's identifiers.
package org.altbeacon.beacon;

/**
 * Unlike AltBeacon, holds only second and third identifiers, with no getId1.
 */
public class Beacon {

    private Identifier id2;
    private Identifier id3;

    public Identifier getId2() {
        return id2;
    }

    public Identifier getId3() {
        return id3;
    }

    public static class Builder {

        private final Beacon beacon = new Beacon();

        public Builder setId2(String id2) {
            beacon.id2 = Identifier.parse(id2);
            return this;
        }

        public Builder setId3(String id3) {
            beacon.id3 = Identifier.parse(id3);
            return this;
        }

        public Beacon build() {
            return beacon;
        }
    }
}
