/*
 * Supplies the Meru common-mask settings: a zero mask and the OUI list that the vendor name
 * service returns for the Meru vendor name.
 */
package com.sellenia.macgrouping.grouping.vendorrules.meru

import com.sellenia.macgrouping.grouping.vendorrules.AbstractCommonMask
import com.sellenia.macgrouping.vendor.VendorNames
import com.sellenia.macgrouping.vendorNameService

internal class MeruCommonMask : AbstractCommonMask() {
    override val mask: Long =0L
    override val ouisLong = vendorNameService().getAllOuiForVendor(VendorNames.NAME_MERU)
}
