/*
 * Finds which newly received access point measurements duplicate earlier ones. getDuplicateMap
 * sorts both lists by numeric MAC and walks them together, calling isSame on each pair with equal
 * MACs and recording matches under the original's uuid. isSame first requires equal MAC, channel
 * and security. It then compares SSID and protocols when both measurements carry little
 * information element data, and otherwise compares maps of selected elements. parseIe builds those
 * maps lazily and caches them on the measurements, so calling isSame changes its arguments.
 */
package com.sellenia.macgrouping.duplicateDetection

import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.informationElementsService
import com.sellenia.macgrouping.informationelements.InformationElementTypes
import com.sellenia.macgrouping.informationelements.InformationElementsService
import com.sellenia.macgrouping.vendor.VendorNameResolverService
import com.sellenia.macgrouping.vendor.VendorNames
import com.sellenia.macgrouping.vendorNameService

class DuplicateApmDetectionService {

    /**
     * Both helpers are taken once per instance from package-level factory functions and are shared
     * by isSame and parseIe.
     */
    private val vendorNameResolverService: VendorNameResolverService = vendorNameService()
    private val informationElementsService: InformationElementsService = informationElementsService()

    /**
     * Keys are uuids of originals with at least one match. A new uuid is listed under at most one
     * original, because a matched new entry is removed from the working list. An original can
     * collect several new uuids. A null macLong or uuid throws. Only sorted copies are reordered,
     * though isSame caches parsed data on the measurements.
     */
    fun getDuplicateMap(originalApms: List<GroupableAccessPointMeasurement>, newApms: List<GroupableAccessPointMeasurement>): Map<String, List<String>> {
        val originalApmsSorted = originalApms.sortedBy { it.macLong!! }.toMutableList()
        val newApmsSorted = newApms.sortedBy { it.macLong!! }.toMutableList()

        val duplicateMap = mutableMapOf<String, MutableList<String>>()

        // o indexes the sorted originals and n the sorted new list.
        var o = 0
        var n = 0
        // Position in the new list to return to when moving on to the next original APM
        var nSaved = 0

        while (o < originalApmsSorted.size && n < newApmsSorted.size) {
            val originalApm = originalApmsSorted[o]
            val newApm = newApmsSorted[n]

            if (originalApm.macLong == newApm.macLong) {
                if (isSame(originalApm, newApm)) {
                    // A matched new measurement is removed so it can be claimed by only one
                    // original. The scan then starts again from nSaved, so that a new measurement
                    // passed over for this original is still tried against the next one.
                    newApmsSorted.removeAt(n)
                    n = nSaved

                    val values = duplicateMap.getOrPut(originalApm.uuid!!) { mutableListOf() }
                    values.add(newApm.uuid!!)
                } else {
                    // On a mismatch, try the next new entry with the same MAC, or else give up on
                    // this original and rewind n for the next original.
                    if (n + 1 < newApmsSorted.size && originalApm.macLong == newApmsSorted[n + 1].macLong) {
                        ++n
                    } else {
                        ++o
                        n = nSaved
                    }
                }
            } else if (originalApm.macLong!! > newApm.macLong!!) {
                ++n
            } else if (originalApm.macLong!! < newApm.macLong!!) {
                // Every remaining original has a MAC at least this large, so new entries before n
                // can never match. Later rewinds therefore start from here.
                ++o
                nSaved = n
            }
        }

        return duplicateMap
    }

    /**
     * The three cheap field checks come first. Only measurements that pass them reach the
     * information element parsing.
     */
    fun isSame(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): Boolean {
        if (apm1.macLong != apm2.macLong) {
            return false
        }

        if (apm1.channel != apm2.channel) {
            return false
        }

        if (apm1.security != apm2.security) {
            return false
        }

        val ieDataSize1 = informationElementsService.getIeLength(apm1.informationElementsIntArray)
        val ieDataSize2 = informationElementsService.getIeLength(apm2.informationElementsIntArray)

        // If both element blobs are short, identity rests on SSID, channel, security and
        // protocols. If they differ in any of these, the method returns false without looking at
        // elements.
        if (ieDataSize1 < InformationElementsService.MIN_IE_LENGTH && ieDataSize2 < InformationElementsService.MIN_IE_LENGTH) {
            if (apm1.ssid == apm2.ssid) {
                if (apm1.channel == apm2.channel) {
                    if (apm1.security == apm2.security) {
                        // Protocols must be null on both sides, or non-null on both with the same
                        // members. Checking containsAll both ways ignores order and how often a
                        // value repeats.
                        if (apm1.protocols != null || apm2.protocols != null) {
                            if (apm1.protocols != null && apm2.protocols != null) {
                                if (!apm1.protocols!!.containsAll(apm2.protocols!!)) {
                                    return false
                                }

                                if (!apm2.protocols!!.containsAll(apm1.protocols!!)) {
                                    return false
                                }
                            } else {
                                return false
                            }
                        }

                        return true
                    }
                }
            }

            return false
        }

        // This is reached when at least one blob is not short. Any blob under two values cannot
        // hold even one type and length header.
        if (ieDataSize1 < 2 || ieDataSize2 < 2) {
            return false
        }

        // The empty map is stored before parsing, so a measurement is parsed at most once. It
        // stays empty if parseIe finds nothing.
        if (apm1.ieMapDuplicateDetection == null) {
            apm1.ieMapDuplicateDetection = mutableMapOf()

            parseIe(apm1)
        }

        if (apm2.ieMapDuplicateDetection == null) {
            apm2.ieMapDuplicateDetection = mutableMapOf()

            parseIe(apm2)
        }

        // Map equality compares keys and values. A key stored with a null value still differs from
        // a key that is absent.
        return apm1.ieMapDuplicateDetection!! == apm2.ieMapDuplicateDetection!!
    }

    /**
     * Walks the element list as type, length and payload records. Selected types go into the
     * cached map, keyed by the type number as a string or by a named constant.
     */
    private fun parseIe(apm: GroupableAccessPointMeasurement) {
        val data = apm.informationElementsIntArray!!
        val ieMap = apm.ieMapDuplicateDetection!!

        val dataLength = informationElementsService.getIeLength(data)

        if (dataLength < 2) {
            return
        }

        var length = 0
        var type = 0
        var pos = 0
        // Each iteration needs at least a two-value header. pos always points at a type value.
        while (pos <= data.size - 2) {
            type = data[pos]
            length = data[pos + 1]

            // The loop stops at the first record whose declared payload runs past the end of the
            // data. Records after it are ignored.
            if (!(data.size >= pos + 2 + length)) {
                break
            }

            when (type) {
                InformationElementTypes.ID_SSID_INT -> {
                    val ssidValue: List<Int>? = informationElementsService.parseStandardIeData(data, pos, length)
                    ieMap["" + InformationElementTypes.ID_SSID_INT] = ssidValue
                }

                InformationElementTypes.ID_SUPPORTED_RATES_INT -> {
                    val value = informationElementsService.parseDataRatesSetValData(data, pos, length)
                    ieMap["" + InformationElementTypes.ID_SUPPORTED_RATES_INT] = value
                }

                InformationElementTypes.ID_DSSS_INT -> {
                    // Unlike the other branches, a null result is left out of the map rather than
                    // stored.
                    val value = informationElementsService.parseDsssIntValData<Int>(data, pos, length)
                    if (value != null) {
                        ieMap["" + InformationElementTypes.ID_DSSS_INT] = value
                    }
                }

                InformationElementTypes.ID_HT_CAP_INT -> {
                    // The payload must have at least 20 values. The stored list is payload values
                    // 0–1 followed by 4–19, so payload values 2–3 play no part in the comparison.
                    if (length >= 4 + 16) {
                        val value: MutableList<Int> = ArrayList()
                        value.addAll(data.subList(pos + 2, pos + 2 + 2))
                        value.addAll(data.subList(pos + 2 + 4, pos + 2 + 4 + 16))
                        ieMap["" + InformationElementTypes.ID_HT_CAP_INT] = value
                    }
                }

                InformationElementTypes.ID_RSN_INT -> {
                    val value: List<Int>? = informationElementsService.parseStandardIeData(data, pos, length)
                    ieMap["" + InformationElementTypes.ID_RSN_INT] = value
                }

                InformationElementTypes.ID_EXTENDED_SUPPORTED_RATES_INT -> {
                    val value = informationElementsService.parseDataRatesSetValData(data, pos, length)
                    ieMap["" + InformationElementTypes.ID_EXTENDED_SUPPORTED_RATES_INT] = value
                }

                InformationElementTypes.ID_HT_OP_INT -> {
                    // Only the first two payload values are parsed, whatever the declared length.
                    var value: MutableList<Int>? = informationElementsService.parseStandardIeData<List<Int>>(data, pos, 2)?.toMutableList()
                    value?.let { it[1] = it[1] and 7 }// Keep only the low three bits of the second byte
                    ieMap["" + InformationElementTypes.ID_HT_OP_INT] = value?.toList()
                }

                InformationElementTypes.ID_AIRONET_INT -> {
                    val value = informationElementsService.parseAironetData<String>(data, pos, length)
                    ieMap[InformationElementTypes.ID_AIRONET_NAME] = value
                }

                InformationElementTypes.ID_VHT_CAP_INT -> {
                    val value = informationElementsService.parseVhtCapMaskedData<List<Int>>(data, pos, length)
                    ieMap["" + InformationElementTypes.ID_VHT_CAP_INT] = value
                }

                InformationElementTypes.ID_VHT_OP_INT -> {
                    val value: List<Int>? = informationElementsService.parseStandardIeData(data, pos, length)
                    ieMap["" + InformationElementTypes.ID_VHT_OP_INT] = value
                }

                // The vendor OUI is built from the first three payload values as one 24-bit
                // number, most significant first.
                InformationElementTypes.ID_VENDOR_DATA_INT -> if (length >= 3) {
                    var oui = 0L
                    oui += data[pos + 2] shl 16
                    oui += data[pos + 3] shl 8
                    oui += data[pos + 4]
                    if (oui == 0x50F2L) {
                        // The subtype value after the OUI is checked against the array size, not
                        // the declared length.
                        if (data.size > pos + 5) {
                            if (data[pos + 5] == 1) { // WPA
                                val value: List<Int>? = informationElementsService.parseStandardIeData(data, pos, length)
                                ieMap[InformationElementTypes.ID_WPA_NAME] = value
                            }
                        }
                    } else {
                        // Other OUIs are resolved to a vendor name. Only the three vendors listed
                        // add anything, and Aruba and Extreme entries are kept only if the service
                        // recognises them as name elements.
                        when (vendorNameResolverService.getVendorName(oui)) {

                            VendorNames.NAME_ARUBA -> {
                                if (informationElementsService.isArubaNameElement(data, pos)) {
                                    val value = informationElementsService.parseArubaVendorData<String>(data, InformationElementTypes.ID_ARUBA_NAME, pos, length)
                                    ieMap[InformationElementTypes.ID_ARUBA_NAME] = value
                                }
                            }

                            VendorNames.NAME_EXTREME -> {
                                if (informationElementsService.isExtremeNameElement(data, pos)) {
                                    val value = informationElementsService.parseExtremeNameOnly<String>(data, InformationElementTypes.ID_EXTREME_NAME, pos, length)
                                    ieMap[InformationElementTypes.ID_EXTREME_NAME] = value
                                }
                            }

                            VendorNames.NAME_MERU -> {
                                val value = informationElementsService.parseMeruDuplicationDetectionData<Map<Int, List<Int>>>(data, InformationElementTypes.ID_MERU_DATA, pos, length)
                                ieMap[InformationElementTypes.ID_MERU_DATA] = value
                            }
                        }
                    }
                }

                InformationElementTypes.ID_EXTENSION_DATA_INT -> if (length >= 1) {
                    // The first payload value of an extension element is its extension ID. Only
                    // the two listed IDs are kept.
                    val extensionId = data[pos + 2]

                    when (extensionId) {
                        InformationElementTypes.EXT_ID_AX_HE_CAP_INT -> {
                            val value: List<Int>? = informationElementsService.parseStandardIeData(data, pos, length)
                            ieMap[InformationElementTypes.EXT_ID_AX_HE_CAP] = value
                        }

                        InformationElementTypes.EXT_ID_AX_HE_OP_INT -> {
                            val value = informationElementsService.parseStandardIeData<List<Int>>(data, pos, length)
                            ieMap[InformationElementTypes.EXT_ID_AX_HE_OP] = value
                        }
                    }
                }
            }

            // Move past the two-value header and the payload to the next record.
            pos += 2 + length
        }
    }

}
