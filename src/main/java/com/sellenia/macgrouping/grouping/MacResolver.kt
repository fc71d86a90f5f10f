/*
 * Converts MAC addresses between colon-separated strings, unseparated hex strings and 48-bit Long
 * values, and compares Long MACs by bit masks or by single hex digits. Parsing builds a big-endian
 * Long whose top byte is the first hex pair, and formatting reverses this.
 */
package com.sellenia.macgrouping.grouping

internal class MacResolver {
    internal companion object {

        /**
         * Selects bit 0x02 of the first of the six bytes, which is the locally administered flag.
         */
        internal val LOCALLY_ADMINISTERED_MASK: Long = 0x020000000000
        /**
         * Keeps every bit except that flag, so a MAC and its locally administered twin compare
         * equal under this mask.
         */
        internal val SAME_IGNORING_LOCALLY_ADMINISTERED_MASK: Long = 0x0FDFFFFFFFFFF
        /**
         * Clears the last hex digit, so AA:BB:CC:DD:EE:10 and AA:BB:CC:DD:EE:1F match in
         * allHexesUntilLastMatch.
         */
        internal val LAST_HEX_CHAR_OMITTED_MASK: Long = 0xFFFFFFFFFFF0

        internal fun allHexesUntilLastMatch(mac1: Long, mac2: Long): Boolean {
            return macsWithMasksAreEqual(mac1, mac2, LAST_HEX_CHAR_OMITTED_MASK)
        }

        internal fun isLocallyAdministered(mac: Long): Boolean {
            return (mac and LOCALLY_ADMINISTERED_MASK) != 0L
        }

        internal fun asHexString(mac: Long, nOfOriginalBytes: Int): String {
            var result = ""

            val maxLengthNoSepOriginal = nOfOriginalBytes * 2
            val shortHexStr: String = mac.toString(16)

            // Left-pads to two digits per byte, so 0x1A2B with 6 bytes becomes 000000001a2b and
            // then 00:00:00:00:1A:2B.
            while (result.length < maxLengthNoSepOriginal - shortHexStr.length) {
                result += "0"
            }
            result += shortHexStr

            var finalResult = ""
            var n = 2
            while (n < result.length) {
                finalResult += result.subSequence(n - 2, n) as String + ":"
                n += 2
            }
            // The final pair is appended after the loop so the result has no trailing colon.
            finalResult += result.subSequence(n - 2, n)

            return finalResult.toUpperCase()
        }

        internal fun asHexString6(mac: Long?): String {
            if (mac == null) {
                return asHexString(0, 6)
            }
            return asHexString(mac, 6)
        }

        internal fun getSignificantValue(mac: Long, mask: Long): Long {
            return mac and mask
        }

        internal val MASK_12_IN: Long = 0xF

        internal fun getSignificantValueForChar(mac: Long, charN: Int): Long {
            // charN counts hex digits from the left, 1 to 12; charN 12 shifts by 0 and reads the
            // last digit, while charN 1 shifts by 44 and reads the first.
            val move = 4 * (12 - charN)
            val shifted = mac ushr move
            return shifted and MASK_12_IN
        }

        internal fun getDiffLongForCharInMacs(mac1: Long, mac2: Long, charN: Int): Long {
            val val1 = getSignificantValueForChar(mac1, charN)
            val val2 = getSignificantValueForChar(mac2, charN)
            return Math.abs(val1 - val2)
        }

        internal fun macsWithMasksAreEqual(mac1: Long, mac2: Long, mask: Long): Boolean {
            return getSignificantValue(mac1, mask) == getSignificantValue(mac2, mask)
        }

        internal fun macAsLongUnseparated(macNotSeparated: String): Long? {
            var mac = 0L

            try {
                for (i in 0..5) {
                    val substring = macNotSeparated.subSequence(i * 2, i * 2 + 2)
                    // Non-hex text throws NumberFormatException, which is an
                    // IllegalArgumentException, so it yields null; characters after the twelfth
                    // are ignored.
                    val value = substring.toString().toInt(16).toLong()
                    val move = 8 * (5 - i)
                    val moved = value shl move
                    mac += moved
                }
            } catch (ignore: IllegalArgumentException) {
                return null
            }

            return mac
        }

        internal fun asLong(mac: String): Long {
            var longValue = 0L

            var n = mac.length
            var y = 0
            // Reads pairs from the right and skips one separator each step, so for a 17-character
            // string n goes 17, 14 and so on down to 2, then stops at -1.
            while (n >= 0) {
                var moved = mac.subSequence(n - 2, n).toString().toInt(16).toLong()
                moved = moved shl (8 * y)
                longValue += moved
                ++y
                n -= 3
            }
            return longValue
        }

        /**
         * Returns the first three bytes of the MAC address.
         */
        internal fun getFirst3ByteLong(mac: Long): Long {
            // For 0xAABBCCDDEEFF the result is 0xAABBCC.
            return mac ushr 24
        }
    }
}
