/*
 * Maps MAC prefixes to vendor names taken from a list of text lines, and answers lookups both
 * ways: from a MAC value to its raw or grouped vendor name, and from a vendor to all its prefixes.
 * The prefix map is filled once in init and only read afterwards. Vendor-to-prefix results are
 * cached under the requested name.
 */
package com.sellenia.macgrouping.vendor

import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.log

class VendorNameResolverService(linesEthDat: List<String>) {

    private val SIX_CHAR_MAC_LENGTH = 8
    private val START_OF_ETHER_NAME = 10
    private val mapMacVendor: Map<Long, String>
    private val cacheNameMacs = mutableMapOf<String, List<Long>>()

    init {
        log().debug("VendorNameResolverService init")
        val mapMacVendorMutable = mutableMapOf<Long, String>()
        // Lines of 10 characters or fewer are skipped. A later line with the same prefix
        // overwrites an earlier one.
        linesEthDat.forEach { line ->
            if (line.length > START_OF_ETHER_NAME) {
                val pair = parseEtherLine(line)
                val l = MacResolver.asLong(pair.first!!)
                mapMacVendorMutable[l] = pair.second!!
            }
        }
        mapMacVendor = mapMacVendorMutable.mapValues { it.value }
    }

    internal fun getAllOuiForVendor(vendor: String): List<Long> {
        // Expands the name through VendorNames.getVendorNames, so "HP" also collects prefixes
        // stored as "3Com". Matching against the stored names is exact.
        return cacheNameMacs[vendor] ?: run {
            val names = VendorNames.getVendorNames(vendor)
            val macs = getAllOuiForVendors(names)
            cacheNameMacs[vendor] = macs
            return macs
        }
    }

    private fun getAllOuiForVendors(vendor: List<String>): List<Long> {
        val list = mutableListOf<Long>()
        mapMacVendor.forEach { entity -> if (vendor.contains(entity.value)) list.add(entity.key) }
        return list.toList()
    }

    internal fun parseEtherLine(line: String): Pair<String?, String?> {
        if (line.length < START_OF_ETHER_NAME) return null to null
        val mac = line.substring(0, SIX_CHAR_MAC_LENGTH)
        val name = line.substring(START_OF_ETHER_NAME)
        return mac to name
    }

    fun getVendorName(macLong: Long): String? {
        // values of 3 bytes or less are already an OUI
        val macShortLong =
            if (macLong >= 16777216) MacResolver.getFirst3ByteLong(macLong)
            else macLong
        return VendorNames.overrideVendorName(mapMacVendor[macShortLong])
    }

    internal fun getEthercodesName(macLong: Long): String? {
        val macShortLong =
            if (macLong >= 16777216) MacResolver.getFirst3ByteLong(macLong)
            else macLong
        // Returns the raw stored name, without the VendorNames grouping.
        return mapMacVendor[macShortLong]
    }
}
