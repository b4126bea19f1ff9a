// Stand-in for AltBeacon (not served): one beacon identifier, a UUID or a number.
package org.altbeacon.beacon;

public final class Identifier {

    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    public static Identifier parse(String value) {
        return new Identifier(value);
    }

    public int toInt() {
        return Integer.parseInt(value);
    }
}
