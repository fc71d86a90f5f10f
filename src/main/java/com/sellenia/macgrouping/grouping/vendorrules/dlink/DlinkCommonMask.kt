/*
 * Supplies AbstractCommonMask with the OUIs that vendorNameService returns for NAME_DLINK, read
 * once when each instance is built, plus a fixed mask.
 */
package com.sellenia.macgrouping.grouping.vendorrules.dlink

import com.sellenia.macgrouping.grouping.vendorrules.AbstractCommonMask
import com.sellenia.macgrouping.vendor.VendorNames
import com.sellenia.macgrouping.vendorNameService

class DlinkCommonMask : AbstractCommonMask() {
    override val ouisLong: List<Long> = vendorNameService().getAllOuiForVendor(VendorNames.NAME_DLINK)
    override val mask: Long = 273778378539008L
}
