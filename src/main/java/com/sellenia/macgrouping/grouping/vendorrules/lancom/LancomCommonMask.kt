/*
 * Gives AbstractCommonMask the Lancom OUI list from the vendor name service and a fixed mask.
 */
package com.sellenia.macgrouping.grouping.vendorrules.lancom

import com.sellenia.macgrouping.grouping.vendorrules.AbstractCommonMask
import com.sellenia.macgrouping.vendor.VendorNames
import com.sellenia.macgrouping.vendorNameService

internal class LancomCommonMask : AbstractCommonMask() {
    override val ouisLong: List<Long> = vendorNameService().getAllOuiForVendor(VendorNames.NAME_LANCOM)
    /**
     * Keeps bits 24 to 39, the second and third bytes, dropping the first byte and the low three
     * bytes.
     */
    override val mask: Long
        get() = 0x00FFFF000000L
}
