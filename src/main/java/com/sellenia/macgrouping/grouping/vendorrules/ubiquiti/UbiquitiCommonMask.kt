/*
 * Supplies AbstractCommonMask with the NAME_UBIQUITI OUI list and a 48-bit mask that compares only
 * octets 2 and 3, ignoring all of octet 1.
 */
package com.sellenia.macgrouping.grouping.vendorrules.ubiquiti

import com.sellenia.macgrouping.grouping.vendorrules.AbstractCommonMask
import com.sellenia.macgrouping.vendor.VendorNames
import com.sellenia.macgrouping.vendorNameService

class UbiquitiCommonMask : AbstractCommonMask() {
    override val ouisLong: List<Long> = vendorNameService().getAllOuiForVendor(VendorNames.NAME_UBIQUITI)
    override val mask: Long = 0xFFFF000000L
}
