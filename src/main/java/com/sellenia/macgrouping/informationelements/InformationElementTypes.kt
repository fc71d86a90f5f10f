/*
 * Defines numeric element IDs and string keys built from them. Each string key is a parent ID, a
 * dash and a tag, so one ID can carry several distinct keys.
 */
package com.sellenia.macgrouping.informationelements

class InformationElementTypes {

    companion object {

        val ID_SSID_INT = 0
        val ID_SUPPORTED_RATES_INT = 1
        val ID_DSSS_INT = 3
        val ID_HT_CAP_INT = 45
        val ID_RSN_INT = 48
        val ID_EXTENDED_SUPPORTED_RATES_INT = 50
        val ID_HT_OP_INT = 61
        val ID_AIRONET_INT = 133
        /**
         * Evaluates to "133-name".
         */
        val ID_AIRONET_NAME = "${ID_AIRONET_INT}-name"
        val ID_VHT_CAP_INT = 191 // DEC 191 == HEX BF
        val ID_VHT_OP_INT = 192 // DEC 192 == HEX C0
        val ID_VENDOR_DATA_INT = 221
        /**
         * The vendor keys all share the 221 prefix, as in "221-extreme-1"; only the suffix tells
         * them apart.
         */
        val ID_EXTREME_NAME = "${ID_VENDOR_DATA_INT}-extreme-1"
        val ID_EXTREME_EXTRAINFO = "${ID_VENDOR_DATA_INT}-extreme-3"
        val ID_ARUBA_NAME = "${ID_VENDOR_DATA_INT}-aruba-1"
        val ID_AEROHIVE_NAME = "${ID_VENDOR_DATA_INT}-aerohive-33"
        val ID_MIST_NAME = "${ID_VENDOR_DATA_INT}-mist-1"
        val ID_WPA_NAME = "${ID_VENDOR_DATA_INT}-wpa-1"
        val ID_MERU_ETH_MAC = "${ID_VENDOR_DATA_INT}-meru-1"
        val ID_MERU_DATA = "${ID_VENDOR_DATA_INT}-meru-2-data"
        val ID_EXTENSION_DATA_INT = 255
        /**
         * The string key is prefixed with 255, while the extension number 35 is kept separately in
         * EXT_ID_AX_HE_CAP_INT.
         */
        val EXT_ID_AX_HE_CAP = "${ID_EXTENSION_DATA_INT}-ax-35-cap"
        val EXT_ID_AX_HE_CAP_INT = 35
        val EXT_ID_AX_HE_OP = "${ID_EXTENSION_DATA_INT}-ax-36-op"
        val EXT_ID_AX_HE_OP_INT = 36
    }
}
