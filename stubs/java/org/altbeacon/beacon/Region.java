/* Stand-in for the AltBeacon library (the Bluetooth beacon scanner): regions are only recorded; entering one is the scanner calling didEnterRegion. */
package org.altbeacon.beacon;

import java.util.Arrays;
import java.util.List;

/** A region is named by its unique id; null identifiers match any beacon. */
public class Region {
    private final String uniqueId;
    private final List<Identifier> identifiers;

    public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3) {
        this.uniqueId = uniqueId;
        this.identifiers = Arrays.asList(id1, id2, id3);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Region && ((Region) other).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
