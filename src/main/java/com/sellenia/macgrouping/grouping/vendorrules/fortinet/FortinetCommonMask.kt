/*
 * Gives AbstractCommonMask the Fortinet OUI list from the vendor name service and a fixed mask for
 * Fortinet addresses.
 */
package com.sellenia.macgrouping.grouping.vendorrules.fortinet

import com.sellenia.macgrouping.grouping.vendorrules.AbstractCommonMask
import com.sellenia.macgrouping.vendor.VendorNames
import com.sellenia.macgrouping.vendorNameService

internal class FortinetCommonMask : AbstractCommonMask() {
    /**
     * Fetched once, when the object is constructed.
     */
    override val ouisLong: List<Long> = vendorNameService().getAllOuiForVendor(VendorNames.NAME_FORTINET)
    /**
     * Keeps bits 24 to 40 of a 48-bit address: the lowest bit of the first byte plus the whole
     * second and third bytes.
     */
    override val mask: Long
        get() = 0x1FFFF000000L
}
