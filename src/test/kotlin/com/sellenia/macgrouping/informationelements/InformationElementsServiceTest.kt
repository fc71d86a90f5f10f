package com.sellenia.macgrouping.informationelements

import com.sellenia.macgrouping.aironetName
import com.sellenia.macgrouping.apm
import com.sellenia.macgrouping.arubaName
import com.sellenia.macgrouping.extremeExtra
import com.sellenia.macgrouping.factory
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.ie
import com.sellenia.macgrouping.mistName
import com.sellenia.macgrouping.text
import com.sellenia.macgrouping.vendorIe
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class InformationElementsServiceTest {

    private val ies = factory().informationElementService

    @Test
    fun `an element running past the data ends the walk`() {
        val data = ie(0, text("office")) + listOf(3, 5, 6)
        assertEquals("office", ies.getSsid(apm("00:0B:86:AA:BB:C0", ie = data)))
        assertNull(ies.getDsss(apm("00:0B:86:AA:BB:C0", ie = data)))
        assertNull(ies.getSsid(apm("00:0B:86:AA:BB:C0", ie = listOf(0, 10) + text("ab"))))
        // a DSSS element whose length is not 1 gives no channel
        assertNull(ies.getDsss(apm("00:0B:86:AA:BB:C0", ie = ie(3, listOf(6, 1)))))
    }

    @Test
    fun `names are cut, trimmed and read only from their own vendor's elements`() {
        fun name(read: (GroupableAccessPointMeasurement) -> String?, data: List<Int>) =
            read(apm("00:0B:86:AA:BB:C0", ie = data))
        // a name that is a Mist MAC is no name; another MAC, or text of that length, is
        assertNull(name(ies::getMistApName, mistName("5C5B35112233")))
        assertEquals("AABBCC112233", name(ies::getMistApName, mistName("AABBCC112233")))
        assertEquals("Mist-AP-0001", name(ies::getMistApName, mistName("Mist-AP-0001")))
        // Aironet names are at most 16 characters, Aruba names come from at most 30 bytes of element data
        assertEquals("ABCDEFGHIJKLMNOP", name(ies::getAironetApName, aironetName("ABCDEFGHIJKLMNOPQRS")))
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXY", name(ies::getArubaApName, arubaName("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123")))
        // Aerohive gives the name's length in the element
        assertEquals("Hive", name(ies::getAerohiveApName, vendorIe(0x001977, listOf(33, 0, 0, 4) + text("HiveXXXX"))))
        // leading blanks and null characters are dropped, trailing blanks trimmed, inner blanks kept
        assertEquals("a b", name(ies::getSsid, ie(0, text("  a\u0000 b  ") + listOf(0))))
        // an Aruba name element under another vendor's OUI, or an Extreme element of another type, is not read
        assertNull(name(ies::getArubaApName, vendorIe(0x004096, listOf(1, 3) + text("Lobby"))))
        assertNull(name(ies::getExtremeApName, extremeExtra((1..15).toList())))
        assertNull(name(ies::getAironetApName, aironetName("")))
    }

    @Test
    fun `Meru tags are read by their ids and lengths`() {
        val eth = listOf(0x00, 0x0C, 0xE6, 0x0A, 0x0B, 0xFF)
        val tags = listOf(9, 2, 7, 7) + listOf(0, 2, 1, 1) + listOf(1, 6) + eth + listOf(4, 1, 2, 0, 0)
        val a = apm("02:AA:BB:CC:DD:EE", ie = vendorIe(0x000CE6, tags))
        assertEquals(eth, ies.getMeruEthMac(a))
        assertEquals("00:0C:E6:0A:0B:FF", ies.getMeruEthMacAsString(a))
        assertNull(ies.getMeruEthMacAsString(apm("02:AA:BB:CC:DD:EE", ie = vendorIe(0x000CE6, listOf(0, 2, 1, 1)))))
        // a tag longer than the data keeps what there is
        assertEquals(eth.take(3), ies.getMeruEthMac(apm("02:AA:BB:CC:DD:EE", ie = vendorIe(0x000CE6, listOf(1, 6) + eth.take(3)))))
    }

    @Test
    fun `Extreme extra info skips its prefix and keeps at most 15 bytes`() {
        val info = (1..20).toList()
        assertEquals((1..15).toList(), ies.getExtremeExtraInfo(apm("00:04:96:11:22:33", ie = extremeExtra(listOf(0x4D, 0x84, 0xC0, 0x28) + info))))
        assertEquals((1..5).toList(), ies.getExtremeExtraInfo(apm("00:04:96:11:22:33", ie = extremeExtra((1..5).toList()))))
        assertNull(ies.getExtremeExtraInfo(apm("00:04:96:11:22:33", ie = vendorIe(0x000496, listOf(3, 0, 0)))))
    }

    @Test
    fun `data shorter than the minimum gives nothing`() {
        assertFalse(ies.isMinimumIeLength(listOf(0, 0)))
        assertFalse(ies.isMinimumIeLength(null))
        assertNull(ies.getSsid(apm("00:0B:86:AA:BB:C0", ie = listOf(0, 0))))
        assertNull(ies.getSsid(apm("00:0B:86:AA:BB:C0", ie = null)))
    }
}
