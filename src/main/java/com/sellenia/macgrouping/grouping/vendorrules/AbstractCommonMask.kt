/*
 * Tests a 48-bit MAC against a subclass's OUI list, using a mask that the subclass also supplies.
 */
package com.sellenia.macgrouping.grouping.vendorrules

import com.sellenia.macgrouping.grouping.MacResolver

abstract class AbstractCommonMask {

    protected abstract val mask: Long
    protected abstract val ouisLong: List<Long>

    /**
     * Returns true at the first OUI that MacResolver.macsWithMasksAreEqual accepts after shifting;
     * an empty list gives false.
     */
    internal fun matchBroadVendorMask(mac: Long): Boolean {
        for (line in ouisLong) {
            // OUI occupies the upper 24 bits of the 48-bit MAC
            val macLong = line shl 24
            if (MacResolver.macsWithMasksAreEqual(macLong, mac, mask)) {
                return true
            }
        }
        return false
    }
}
