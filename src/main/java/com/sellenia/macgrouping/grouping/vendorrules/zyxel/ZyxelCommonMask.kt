/*
 * Supplies the Zyxel OUI list and a bit mask for the shared handling in AbstractCommonMask.
 */
package com.sellenia.macgrouping.grouping.vendorrules.zyxel

import com.sellenia.macgrouping.vendorNameService
import com.sellenia.macgrouping.grouping.vendorrules.AbstractCommonMask
import com.sellenia.macgrouping.vendor.VendorNames

internal class ZyxelCommonMask: AbstractCommonMask() {
    /**
     * Looked up from the vendor name service once, when the object is constructed.
     */
    override val ouisLong = vendorNameService().getAllOuiForVendor(VendorNames.NAME_ZYXEL)
    /**
     * Keeps only hex position 1 and hex positions 5 and 6 (the third octet). All other bits are
     * cleared.
     */
    override val mask = 0b1111_0000_0000_0000_1111_1111_0000_0000_0000_0000_0000_0000L
}
