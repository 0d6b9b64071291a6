/* Stand-in for the AltBeacon library (the Bluetooth beacon scanner): regions are only recorded; entering one is the scanner calling didEnterRegion. */
package org.altbeacon.beacon;

import java.util.Locale;
import java.util.UUID;

/** A beacon identifier, kept in its normal text form. */
public class Identifier {
    private final String value;

    private Identifier(String value) {
        this.value = value;
    }

    /** A UUID, or a decimal number. */
    public static Identifier parse(String text) {
        String trimmed = text.trim();
        if (trimmed.matches("\\d+")) {
            return fromInt(Integer.parseInt(trimmed));
        }
        return new Identifier(UUID.fromString(trimmed).toString().toLowerCase(Locale.US));
    }

    public static Identifier fromInt(int number) {
        if (number < 0 || number > 65535) {
            throw new IllegalArgumentException("Identifiers can only be constructed from integers between 0 and 65535.");
        }
        return new Identifier(String.valueOf(number));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier && ((Identifier) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
