/*
 * Groups raw vendor names from the prefix list under a shared label, and expands a label back into
 * its raw names. overrideMap is the one table that both functions read: overrideVendorName goes
 * from a raw name to a label, and getVendorNames goes from a label to raw names.
 */
package com.sellenia.macgrouping.vendor

import com.sellenia.macgrouping.log

class VendorNames {

    init {
        log().debug("VendorNames init")
    }

    companion object {

        val NAME_ADTRAN = "Adtran"
        val NAME_AEROHIVE = "Aerohive"
        val NAME_ARUBA = "Aruba"
        val NAME_ASUS = "ASUS"
        val NAME_CISCO = "Cisco"
        val NAME_CISCO_MEARKI = "Cisco Meraki"
        val NAME_DLINK = "D-Link"
        val NAME_EXTREME = "Extreme"
        val NAME_FORTINET = "Fortinet"
        val NAME_HP = "HP"
        val NAME_HUAWEI = "Huawei"
        val NAME_LANCOM = "LANCOM"
        val NAME_MERU = "Meru"
        val NAME_MICROSOFT = "Microsoft"
        val NAME_MIST = "Mist"
        val NAME_MOJO = "Mojo"
        val NAME_RUCKUS = "Ruckus"
        val NAME_SAMSUNG = "Samsung"
        val NAME_SOPHOS = "Sophos"
        val NAME_TPLINK = "TP-Link"
        val NAME_UBIQUITI = "Ubiquiti"
        val NAME_XIRRUS = "Xirrus"
        val NAME_ZYXEL = "ZyXEL"

        /**
         * Each list includes its own key, so expanding a label still matches entries stored under
         * that exact name.
         */
        internal val overrideMap = mapOf(
            Pair(
                NAME_EXTREME, listOf(
                    NAME_EXTREME, "Zebra", "Motorola", "Motorola", "Siemens", "Enterasys", "Allnet", "Brocade"
                )
            ),
            Pair(
                NAME_HP, listOf(
                    NAME_HP, "Hewlett Packard", "HP ProCurve", "Hangzhou H3C", "3Com", "Colubris"
                )
            ),
            Pair(
                NAME_HUAWEI, listOf(
                    NAME_HUAWEI, "Cambridge"
                )
            ),
            Pair(
                NAME_LANCOM, listOf(
                    NAME_LANCOM, "Wistron"
                )
            ),
            Pair(
                NAME_ZYXEL, listOf(
                    NAME_ZYXEL, "Z-Com", "Z-CoM"
                )
            )
        )

        internal fun overrideVendorName(ethDatName: String?): String? {
            // Checks the groups in declaration order and compares exactly and case-sensitively,
            // which is why both "Z-Com" and "Z-CoM" are listed. For example, "3Com" gives "HP",
            // while null or an unlisted name is returned unchanged.
            overrideMap.forEach {
                if (it.value.contains(ethDatName)) return it.key
            }
            return ethDatName
        }

        internal fun getVendorNames(name: String): List<String> {
            // A name without a group, such as "Cisco", yields a one-element list containing only
            // itself.
            return overrideMap[name] ?: listOf(name)
        }
    }
}
