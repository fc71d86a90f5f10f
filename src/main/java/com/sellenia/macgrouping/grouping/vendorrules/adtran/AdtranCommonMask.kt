/*
 * Supplies the Adtran OUI list and a fixed mask to the shared logic in AbstractCommonMask.
 */
package com.sellenia.macgrouping.grouping.vendorrules.adtran

import com.sellenia.macgrouping.grouping.vendorrules.AbstractCommonMask
import com.sellenia.macgrouping.vendor.VendorNames
import com.sellenia.macgrouping.vendorNameService

/**
 * Common mask for all Adtran ouis:
 * Mask=1099494850560 (0xFFFF000000)
 */
class AdtranCommonMask() : AbstractCommonMask() {
    /**
     * Looked up once per instance, when the object is constructed.
     */
    override val ouisLong: List<Long> = vendorNameService().getAllOuiForVendor(VendorNames.NAME_ADTRAN)
    override val mask: Long = 1099494850560
}
