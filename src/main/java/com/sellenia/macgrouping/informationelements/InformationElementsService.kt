package com.sellenia.macgrouping.informationelements

import com.sellenia.macgrouping.vendorNameService
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.vendor.VendorNames

class InformationElementsService {
    companion object {
        val MIN_IE_LENGTH = 3
    }

    // meru specific tag ids
    val MERUID_AP_ID: Int = 0
    val MERUID_AP_ETH_MAC: Int = 1
    val MERUID_CONTROLLER_ETH_MAC: Int = 2
    val MERUID_RADIO_INDEX: Int = 4
    val MERUID_CONTROLLER_INDEX: Int = 10
    val MERUID_ESS_PROFILE_INDEX: Int = 11

    private val vendorNameResolverService = vendorNameService()

    fun getExtremeApName(apm: GroupableAccessPointMeasurement): String? {
        if (!isMinimumIeLength(apm.informationElementsIntArray)) return null
        return getOrParseValueFromIe<String>(InformationElementTypes.ID_EXTREME_NAME,
                apm,::parseExtremeApName)
    }


    fun getExtremeExtraInfo(apm: GroupableAccessPointMeasurement): List<Int>? {
        if (!isMinimumIeLength(apm.informationElementsIntArray)) return null
        return getOrParseValueFromIe<List<Int>>(InformationElementTypes.ID_EXTREME_EXTRAINFO,
                apm, ::parseExtremeExtraInfo)
    }

    fun getAironetApName(apm: GroupableAccessPointMeasurement): String? {
        if (!isMinimumIeLength(apm.informationElementsIntArray)) return null
        val apName = getOrParseValueFromIe<String>(InformationElementTypes.ID_AIRONET_NAME,
                apm, this::parseAironetApName)
        if (apName.isNullOrEmpty()) return null
        return apName
    }

    fun getArubaApName(apm: GroupableAccessPointMeasurement): String? {
        if (!isMinimumIeLength(apm.informationElementsIntArray)) return null
        return getOrParseValueFromIe<String>(InformationElementTypes.ID_ARUBA_NAME,
                apm, ::parseArubaApName)
    }

    fun getSsid(apm: GroupableAccessPointMeasurement): String? {
        if (!isMinimumIeLength(apm.informationElementsIntArray)) return null
        return getOrParseValueFromIe<String>("" + InformationElementTypes.ID_SSID_INT,
                apm, ::parseSsid)
    }

    fun getDsss(apm: GroupableAccessPointMeasurement): Int? {
        if (!isMinimumIeLength(apm.informationElementsIntArray)) return null
        return getOrParseValueFromIe<Int>("" + InformationElementTypes.ID_DSSS_INT,
                apm, ::parseDsss)
    }

    fun getMeruEthMac(apm: GroupableAccessPointMeasurement): List<Int>? {
        if (!isMinimumIeLength(apm.informationElementsIntArray)) return null
        return getOrParseValueFromIe<List<Int>>(InformationElementTypes.ID_MERU_ETH_MAC,
                apm, ::parseMeruEthMac)
    }

    fun getAerohiveApName(apm: GroupableAccessPointMeasurement): String? {
        if (!isMinimumIeLength(apm.informationElementsIntArray)) return null
        return getOrParseValueFromIe<String>(InformationElementTypes.ID_AEROHIVE_NAME,
                apm, ::parseAerohiveApName)
    }

    fun getMistApName(apm: GroupableAccessPointMeasurement): String? {
        if (!isMinimumIeLength(apm.informationElementsIntArray)) return null
        return getOrParseValueFromIe<String>(InformationElementTypes.ID_MIST_NAME,
                apm, ::parseMistApName)
    }

    fun getMeruEthMacAsString(apm: GroupableAccessPointMeasurement): String? {
        val hexArray = "0123456789ABCDEF".toCharArray()
        val macAsList = getMeruEthMac(apm)
        if (macAsList != null) {
            var hexAsChars = ""
            macAsList.forEach({
                val octet = it
                hexAsChars += hexArray[octet ushr 4] + "" + hexArray[octet and 0x0F] + ":"
            })
            return hexAsChars.removeSuffix(":")
        }
        return null
    }

    /**
     * Gets value of certain informationElement from access point (apm), by giving the name of informationElement.
     *
     * This is for IE:s with defined strings as names, for example IE:s with vendor specific data.
     *
     * The key "name" will be used in the informationElementsMap of the apm.
     *
     * If informationElementsIntArray of the apm is missing or parsing returns a null, then also null is returned.
     *
     * Parses the informationElementsIntArray of the apm as a last resort, using getIfMissing.
     */
    internal fun <R> getOrParseValueFromIe(name: String, apm: GroupableAccessPointMeasurement, getIfMissing: (List<Int>) -> R?): R? {
        if (apm.informationElementsMap!!.containsKey(name)) {
            return apm.informationElementsMap!![name] as R?
        }
        if (apm.informationElementsIntArray == null) return null
        val dataValue = getIfMissing(apm.informationElementsIntArray!!)
        apm.informationElementsMap!![name] = dataValue
        return dataValue
    }

    /**
     * Gets value of certain informationElement from access point (apm), by giving the id of informationElement.
     *
     * This is for IE:s with standard 1 byte IE ids.
     *
     * The key ieId as string will be used in the informationElementsMap of the apm.
     *
     * If informationElementsIntArray of the apm is missing or parsing returns a null, then also null is returned.
     *
     * Parses the informationElementsIntArray of the apm as a last resort, using getIfMissing.
     */
    internal fun <R> getOrParseStandardIe(ieId: Int, apm: GroupableAccessPointMeasurement, getIfMissing: (
        List<Int>,
        Int
    ) -> R?): R? {
        if (apm.informationElementsMap!!.containsKey("" + ieId)) {
            return apm.informationElementsMap!!["" + ieId] as R?
        }
        if (apm.informationElementsIntArray == null) return null
        val dataValue = getIfMissing(apm.informationElementsIntArray!!, ieId)
        apm.informationElementsMap!!["" + ieId] = dataValue
        return dataValue
    }

    internal fun parseExtremeApName(data: List<Int>): String? {
        return searchAndParseIeVendorSpecific<String>(data, VendorNames.NAME_EXTREME,
                InformationElementTypes.ID_EXTREME_NAME, ::parseExtremeNameOnly)
    }

    internal fun parseExtremeExtraInfo(data: List<Int>): List<Int>? {
        return searchAndParseIeVendorSpecific<List<Int>>(data, VendorNames.NAME_EXTREME,
                InformationElementTypes.ID_EXTREME_EXTRAINFO, ::parseExtremeExtraInfoOnly)
    }

    internal fun parseArubaApName(data: List<Int>): String? {
        return searchAndParseIeVendorSpecific<String>(data, VendorNames.NAME_ARUBA,
                InformationElementTypes.ID_ARUBA_NAME, ::parseArubaVendorData)
    }

    internal fun parseAironetApName(data: List<Int>): String? {
        return parseStandardIe<String>(data, InformationElementTypes.ID_AIRONET_INT, ::parseAironetData)
    }

    internal fun parseSsid(data: List<Int>): String? {
        return parseStandardIe<String>(data, InformationElementTypes.ID_SSID_INT, ::parseSsidData)
    }

    internal fun parseDsss(data: List<Int>): Int? {
        return parseStandardIe<Int>(data, InformationElementTypes.ID_DSSS_INT, ::parseDsssIntValData)
    }

    internal fun parseMeruEthMac(data: List<Int>): List<Int>? {
        val meruData = searchAndParseIeVendorSpecific<Map<Int, List<Int>>>(data, VendorNames.NAME_MERU,
                InformationElementTypes.ID_MERU_ETH_MAC, ::parseMeruDuplicationDetectionData)
        if (meruData != null && meruData[MERUID_AP_ETH_MAC] != null) {
            return meruData[MERUID_AP_ETH_MAC]
        }
        return null
    }

    internal fun parseAerohiveApName(data: List<Int>): String? {
        return searchAndParseIeVendorSpecific<String>(data, VendorNames.NAME_AEROHIVE,
                InformationElementTypes.ID_AEROHIVE_NAME, ::parseAerohiveNameOnly)
    }

    internal fun parseMistApName(data: List<Int>): String? {
        return searchAndParseIeVendorSpecific<String>(data, VendorNames.NAME_MIST,
                InformationElementTypes.ID_MIST_NAME, ::parseMistNameOnly)
    }

    /**
     * Loops all informationElements and searches vendor specific elements whose OUI belongs to the given vendor.
     * Each such element is parsed using parsingFunction.
     *
     * If no matching element gives a non-null value, then null is returned.
     *
     * If there are multiple matching elements then later one will override earlier ones.
     */
    private fun <R> searchAndParseIeVendorSpecific(data: List<Int>, vendor: String, ieId: String, parsingFunction: (
        List<Int>,
        String,
        Int,
        Int
    ) -> R?): R? {
        var value: R? = null
        var pos = 0
        while (pos < data.size - 2) {
            val intId = data[pos]
            val length = data[pos + 1]
            if (data.size < pos + 2 + length) {
                break
            }
            if (intId == InformationElementTypes.ID_VENDOR_DATA_INT && length >= 3) {
                // identifying vendor by OUI
                val oui = 0L + ((data[pos + 2] shl 16) + (data[pos + 3] shl 8) + data[pos + 4])
                val vendorOuis = vendorNameResolverService.getAllOuiForVendor(vendor)
                if (vendorOuis.contains(oui)) {
                    val foundValue = parsingFunction(data, ieId, pos, length)
                    if (foundValue != null) {
                        value = foundValue
                    }
                }
            }
            pos += 2 + length
        }
        return value
    }

    /**
     * Loops all informationElements, searches for given id. Each match is parsed with parsingFunction.
     * If multiple matches give a non-null value, the last one is returned.
     * If valid element was not found, returns null.
     */
    private fun <R> parseStandardIe(data: List<Int>, ieId: Int, parsingFunction: (List<Int>, Int, Int) -> R?): R? {
        var value: R? = null
        var pos = 0
        while (pos < data.size - 2) {
            val intId = data[pos]
            val length = data[pos + 1]
            if (data.size < pos + 2 + length) {
                break
            }
            if (intId == ieId) {
                val foundValue = parsingFunction(data, pos, length)
                if (foundValue != null) {
                    value = foundValue
                }
            }
            pos += 2 + length
        }
        return value
    }


    internal fun isArubaNameElement(data: List<Int>, pos: Int): Boolean {
        return pos+6 < data.size && data[pos+6] == 3
    }

    internal fun isAerohiveNameElement(data: List<Int>, pos: Int): Boolean {
        return pos+5 < data.size && data[pos+5] == 33
    }

    internal fun isMistNameElement(data: List<Int>, pos: Int): Boolean {
        return pos+5 < data.size && data[pos+5] == 1
    }

    internal fun isExtremeNameElement(data: List<Int>, pos: Int): Boolean {
        return pos+5 < data.size && data[pos+5] == 1
    }

    internal fun isExtremeExtraInfoElement(data: List<Int>, pos: Int): Boolean {
        return pos+5 < data.size && data[pos+5] == 3
    }

    /**
     * Takes single vendor specific data tag data.
     * Checks if the element is an extreme name element and parses the name.
     */
    internal fun <R> parseExtremeNameOnly(data: List<Int>, ieId: String, pos: Int, length: Int): R? {
        val motorolaOffset = 12
        if (isExtremeNameElement(data, pos)) {
            val start = pos+1+1 + motorolaOffset
            val end = pos+1+1 + length - 1
            return decodeBytesToStringWithTrim(data, start, end).trim() as R?
        }
        return null
    }

    /**
     * Takes single vendor specific data tag data.
     * Checks if the element is an extreme extra info element and returns the extra info bytes.
     */
    internal fun <R> parseExtremeExtraInfoOnly(data: List<Int>, ieId: String, pos: Int, length: Int): R? {
        val motorolaOffset = 12
        if (length < motorolaOffset) return null
        if (isExtremeExtraInfoElement(data, pos)) {
            var start = pos+1+1 + motorolaOffset
            var end = pos+1+1 + length - 1
            if (start + 3 <= end) {
                if (data[start + 0] == 0x4D && data[start + 1] == 0x84 && data[start + 2] == 0xC0 && data[start + 3] == 0x28) {
                    // skip the 4D 84 C0 28 prefix and focus on actual data
                    start += 4
                }
            }
            end = if (start + 14 < end) start + 14 else end; // extra info is 15b only
            if (end <= start) return null
            return data.subList(start, end + 1) as R?
        }
        return null
    }

    /**
     * Takes single vendor specific data tag data.
     * Tag ids are assumed to start from index 'pos+5'.
     * Tags are walked through using their lengths.
     * Whenever tag type/id matches any tag of interest, data of that tag is added to result.
     */
    internal fun <R> parseMeruDuplicationDetectionData(data: List<Int>, ieId: String, pos: Int, length: Int): R?  {
        // contains only tags of interest
        var meruData = LinkedHashMap<Int, List<Int>>()
        var innerPos = pos+5
        while (innerPos < pos+length-1) {
            val tagId = data[innerPos]
            val tagLength = data[innerPos+1]
            val listOfComparableIds = listOf(MERUID_AP_ID, MERUID_AP_ETH_MAC, MERUID_CONTROLLER_ETH_MAC,
                    MERUID_RADIO_INDEX, MERUID_CONTROLLER_INDEX, MERUID_ESS_PROFILE_INDEX)
            if (listOfComparableIds.contains(tagId)) {
                val tagDataStart = innerPos+2
                var tagDataEnd = innerPos+2+tagLength
                if (tagDataEnd > data.size) {
                    // tag length may exceed the available data
                    tagDataEnd = data.size
                }
                meruData[tagId] = data.subList(tagDataStart, tagDataEnd)
            }
            innerPos += 2+tagLength
        }
        return meruData as R
    }

    /**
     * Takes the whole Aruba specific vendor data and checks if it matches with standard format.
     *
     * Checks format and if ok, parses data to a string value.
     */
    internal fun <R> parseArubaVendorData(data: List<Int>, ieId: String, pos: Int, length: Int): R? {
        if (!(isArubaNameElement(data, pos))) return null
        // the name is read from at most 30 bytes of element data, or less if the element is shorter
        val ARUBA_NAME_OFFSET = 2
        val maximumDataLength = 30
        val realLength = if(length<maximumDataLength) length else maximumDataLength
        val start = pos+1+1 + 3+ARUBA_NAME_OFFSET
        val end = pos+1+1 + realLength-1
        if (end > data.size-1) return null
        return decodeBytesToStringWithTrim(data, start, end).trim() as R?
    }

    /**
     * Takes single vendor specific data tag data.
     * Checks if the element is an aerohive name element and parses the name.
     */
    internal fun <R> parseAerohiveNameOnly(data: List<Int>, ieId: String, pos: Int, length: Int): R? {
        // Aerohive has the name length stored in the element itself
        val aerohiveOffset = 6+1 // oui + ie id before name
        if (isAerohiveNameElement(data, pos)) {
            if (length < aerohiveOffset || pos+8 >= data.size) return null
            val start = pos+1+1 + aerohiveOffset
            val nameLength = data[pos+8]
            var end = pos+1+1 + length-1
            if (nameLength < length-aerohiveOffset) {
                end = pos+1+1 + aerohiveOffset+nameLength - 1
            }
            return decodeBytesToStringWithTrim(data, start, end).trim() as R?
        }
        return null
    }

    /**
     * Takes single vendor specific data tag data.
     * Checks if the element is a Mist name element and parses the name.
     */
    internal fun <R> parseMistNameOnly(data: List<Int>, ieId: String, pos: Int, length: Int): R? {
        val mistOffset = 4 // oui + ie id before name
        if (isMistNameElement(data, pos)) {
            val start = pos+1+1 + mistOffset
            val end = pos+1+1 + length-1
            val parsedString = decodeBytesToStringWithTrim(data, start, end).trim()
            if (parsedString.length == 12) {
                val mac = MacResolver.macAsLongUnseparated(parsedString)
                if (mac != null) {
                    // a name that is a Mist MAC address is not used as a name
                    val vendor = vendorNameResolverService.getVendorName(mac)
                    if (vendor == VendorNames.NAME_MIST) return null
                }
            }
            return parsedString as R?
        }
        return null
    }

    /**
     * Takes single Aironet data tag data.
     * Assumes that name is always on same size and offset.
     */
    internal fun <R> parseAironetData(data: List<Int>, pos: Int, length: Int): R?  {
        // the name starts 10 bytes into the element data and is at most 16 chars long
        val start = pos+2 + 10
        var end = start + 15
        if (end > data.size-1) end = data.size-1
        if (end > pos+2 + length-1) end = pos+2 + length-1
        return decodeBytesToStringWithTrim(data, start, end).trim() as R?
    }

    /**
     * Takes single SSID data tag data.
     * Parses the whole element data to a string.
     */
    internal fun <R> parseSsidData(data: List<Int>, pos: Int, length: Int): R?  {
        val start = pos+2 // data starts after id and length bytes
        val end = pos+2 + length-1
        return decodeBytesToStringWithTrim(data, start, end).trim() as R?
    }

    /**
     * Takes single data tag data.
     * Returns the int value of the single data byte, or null if the data length is not 1.
     */
    internal fun <R> parseDsssIntValData(data: List<Int>, pos: Int, length: Int): R?  {
        if (length != 1) return null
        return data[pos+2] as R?
    }

    /**
     * Takes single data tag data.
     * Returns data in list of Ints.
     */
    internal fun <R> parseStandardIeData(data: List<Int>, pos: Int, length: Int): R?  {
        return data.subList(pos+2, pos+2+length) as R?
    }

    /**
     * Takes single VHT capabilities data tag data.
     * Returns only some masked bytes of it.
     * If data length is not 12b, then null is returned.
     */
    internal fun <R> parseVhtCapMaskedData(data: List<Int>, pos: Int, length: Int): R?  {
        if (length != 12) return null
        val parsedData = ArrayList<Int>()
        for (i in 0..length-1) {
            val iPos = pos+2+i
            when (i) {
                0 -> parsedData.add(data[iPos] and 0x36)
                1 -> parsedData.add(data[iPos] and 0x00)
                2 -> parsedData.add(data[iPos] and 0x01)
                3 -> parsedData.add(data[iPos] and 0xC0)
                4 -> parsedData.add(data[iPos])
                5 -> parsedData.add(data[iPos])
                8 -> parsedData.add(data[iPos])
                9 -> parsedData.add(data[iPos])
                // other bytes are ignored
            }
        }
        return parsedData as R?
    }

    /**
     * Takes single data rates data tag data.
     * Returns the set of rate values.
     */
    internal fun parseDataRatesSetValData(data: List<Int>, pos: Int, length: Int): Set<Int>?  {
        val parsedSet = LinkedHashSet<Int>()
        for (i in pos+2..pos+2+length-1) {
            if (data[i] > 1) parsedSet.add(data[i]) // values 0 and 1 are skipped
        }
        return parsedSet
    }

    /**
     * Takes single VHT capabilities data tag data.
     */
    internal fun parseVhtCapData(data: List<Int>, pos: Int, length: Int): List<Int>?  {
        // takes data format as-is
        return data.subList(pos+2, pos+2+length)
    }

    /**
     * Read values of bytes and append data to string using char values as accurate as possible.
     */
    internal fun decodeBytesToString(byteArray: List<Int>, start: Int, end: Int): String {
        var result = ""
        for (i in start..end) {
            result += byteArray[i].toChar()
        }
        return result
    }

    /**
     * Read values of bytes and append data to string using char values, but skips leading characters up to space,
     * drops null characters and trims trailing characters up to space.
     */
    internal fun decodeBytesToStringWithTrim(byteArray: List<Int>, start: Int, end: Int): String {
        var result = ""
        var started = false
        var buffer = ""
        for (i in start..end) {
            if (!started) {
                if (byteArray[i] > 32) {
                    started = true // starting character must be printable
                    result += byteArray[i].toChar()
                }
            } else if (byteArray[i] != 0) {
                if (byteArray[i] > 32) {
                    // buffered characters are kept only when followed by a printable character
                    result += buffer + byteArray[i].toChar()
                    buffer = ""
                } else {
                    buffer += byteArray[i].toChar()
                }
            }
        }
        return result
    }

    /**
     * Checks if some IE byte buffer array is large enough to contain all necessary information elements for extracting them.
     */
    fun isMinimumIeLength(data: List<Int>?) = getIeLength(data) >= MIN_IE_LENGTH

    internal fun getIeLength(data: List<Int>?): Int = if (data != null) data.size else -1
}
