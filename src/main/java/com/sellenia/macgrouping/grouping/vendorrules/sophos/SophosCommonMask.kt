/*
 * Supplies AbstractCommonMask with the OUIs the vendor service returns for VendorNames.NAME_SOPHOS
 * and a mask covering bits 24–39.
 */
package com.sellenia.macgrouping.grouping.vendorrules.sophos

import com.sellenia.macgrouping.vendorNameService
import com.sellenia.macgrouping.grouping.vendorrules.AbstractCommonMask
import com.sellenia.macgrouping.vendor.VendorNames

class SophosCommonMask : AbstractCommonMask()
{
    override val ouisLong: List<Long> = vendorNameService().getAllOuiForVendor(VendorNames.NAME_SOPHOS)

    override val mask: Long = 0xFFFF000000L
}
