/*
 * Supplies AbstractCommonMask with the NAME_TPLINK OUI list and a 48-bit mask that keeps octets
 * 2–3 plus the lowest bit of octet 1.
 */
package com.sellenia.macgrouping.grouping.vendorrules.tplink

import com.sellenia.macgrouping.grouping.vendorrules.AbstractCommonMask
import com.sellenia.macgrouping.vendor.VendorNames
import com.sellenia.macgrouping.vendorNameService

class TplinkCommonMask : AbstractCommonMask() {
    override val ouisLong: List<Long> = vendorNameService().getAllOuiForVendor(VendorNames.NAME_TPLINK)
    override val mask: Long = 0x1FFFF000000L
}
