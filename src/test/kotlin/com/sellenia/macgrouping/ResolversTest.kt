/*
 * Checks the static helpers that grouping rests on. These are MAC parsing, formatting and
 * hex-digit arithmetic in MacResolver, and the channel-to-band mapping in BandChannelResolver. The
 * test also covers how vendor list lines are read, renamed and looked up.
 */
package com.sellenia.macgrouping

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.Band
import com.sellenia.macgrouping.vendor.VendorNames
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ResolversTest {

    @Test
    fun `MAC arithmetic`() {
        assertEquals(0x000B86AABBC0, MacResolver.asLong("00:0B:86:AA:BB:C0"))
        assertEquals(listOf("00:1A:2B", "00:00:00:00:00:00", "FF:FF:FF:FF:FF:FF"),
            listOf(MacResolver.asHexString(0x1A2B, 3), MacResolver.asHexString6(null), MacResolver.asHexString6(0xFFFFFFFFFFFF)))
        assertEquals(listOf(0x5C5B35112233, null), listOf(MacResolver.macAsLongUnseparated("5c5b35112233"), MacResolver.macAsLongUnseparated("5C5B35ZZ2233")))
        // The locally administered flag is bit 0x02 of the first octet: 0x02 has it set, while
        // 0xFD (1111 1101) does not, though every other bit is set.
        assertEquals(listOf(true, false), listOf(0x020000000000, 0xFD0000000000).map { MacResolver.isLocallyAdministered(it) })
        // Hex digit positions count from 1 at the left: in 0x123456789ABC, position 1 is 1 and
        // position 12 is C.
        assertEquals(listOf(1L, 0xCL, 0x123456L), listOf(MacResolver.getSignificantValueForChar(0x123456789ABC, 1),
            MacResolver.getSignificantValueForChar(0x123456789ABC, 12), MacResolver.getFirst3ByteLong(0x123456789ABC)))
        // Digit 11 of 0xF0 and 0x00 is F against 0, a difference of 15; 0x50 and 0x5F agree in
        // every digit before the last, while 0x4F and 0x50 do not.
        assertEquals(listOf(15L, true, false), listOf(MacResolver.getDiffLongForCharInMacs(0xF0, 0x00, 11),
            MacResolver.allHexesUntilLastMatch(0x50, 0x5F), MacResolver.allHexesUntilLastMatch(0x4F, 0x50)))
    }

    @Test
    fun `bands from channels`() {
        // Both range edges are covered: 1 to 14 give 2.4 GHz, 32 to 196 give 5 GHz, and 0, 15 to
        // 31, 197 and negatives give UNKNOWN.
        val bands = mapOf(0 to Band.UNKNOWN, 1 to Band.W2P4GHZ, 14 to Band.W2P4GHZ, 15 to Band.UNKNOWN, 31 to Band.UNKNOWN,
            32 to Band.W5GHZ, 196 to Band.W5GHZ, 197 to Band.UNKNOWN, -1 to Band.UNKNOWN)
        assertEquals(bands, bands.mapValues { BandChannelResolver.getBandFromChannel(it.key) })
        // Channels 0 and 200 both map to UNKNOWN, so they count as one band.
        assertEquals(listOf(true, false), listOf(BandChannelResolver.isSameBand(0, 200), BandChannelResolver.isSameBand(14, 32)))
    }

    @Test
    fun `vendor list lines, overrides and the names behind a vendor`() {
        val vendors = factory(listOf("00:01:02  3Com", "00:60:B3  Z-Com", "00:A0:F8  Motorola", "00:11:22  Wistron",
            "00:33:44  Cambridge", "00:18:0A  Cisco Meraki", "00:55:66  HP", "00:0B:86", "00:0B:87  ", "00:0B:88  X", "")).vendorService
        // Several listed names are replaced by overrides, a line with no name or a blank one gives
        // null, and the empty line is skipped without error.
        assertEquals(listOf("HP", "ZyXEL", "Extreme", "LANCOM", "Huawei", "Cisco Meraki", "HP", null, null, "X"),
            listOf(0x000102, 0x0060B3, 0x00A0F8, 0x001122, 0x003344, 0x00180A, 0x005566, 0x000B86, 0x000B87, 0x000B88)
                .map { vendors.getVendorName(it.toLong() shl 24) })
        // The vendor query returns both prefixes that end up under one name: the one renamed to it
        // and the one listed with it.
        assertEquals(listOf(0x000102L, 0x005566L), vendors.getAllOuiForVendor("HP").sorted())
        assertEquals(listOf("Cisco"), VendorNames.getVendorNames("Cisco"))
        assertEquals(null, VendorNames.overrideVendorName(null))
    }
}
