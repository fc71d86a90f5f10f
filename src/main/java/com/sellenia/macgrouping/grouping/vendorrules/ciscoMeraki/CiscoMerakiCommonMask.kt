/*
 * Gives AbstractCommonMask every Cisco Meraki OUI and a mask that keeps only the MAC's second byte
 * and the low nibble of its third byte.
 */
package com.sellenia.macgrouping.grouping.vendorrules.ciscoMeraki

import com.sellenia.macgrouping.grouping.vendorrules.AbstractCommonMask
import com.sellenia.macgrouping.vendor.VendorNames
import com.sellenia.macgrouping.vendorNameService

class CiscoMerakiCommonMask : AbstractCommonMask() {
    override val ouisLong = vendorNameService().getAllOuiForVendor(VendorNames.NAME_CISCO_MEARKI)
    override val mask = 0xFF0F000000L
}
