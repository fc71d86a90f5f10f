/*
 * Checks when DuplicateApmDetectionService treats two measurements as repeats. With absent or
 * short IE data it compares SSID, channel, security and protocols. With long IE data it compares
 * only some of the parsed elements. When it pairs two lists, it pairs measurements by MAC and
 * channel.
 */
package com.sellenia.macgrouping.duplicateDetection

import com.sellenia.macgrouping.apm
import com.sellenia.macgrouping.arubaName
import com.sellenia.macgrouping.factory
import com.sellenia.macgrouping.ie
import com.sellenia.macgrouping.text
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DuplicateApmDetectionServiceTest {

    private val duplicates = factory().duplicateApmDetectionService
    private val mac = "00:0B:86:AA:BB:C0"

    @Test
    fun `short IE data is compared by SSID, channel, security and protocols`() {
        fun same(p1: List<String>?, p2: List<String>?, ssid2: String = "office") =
            duplicates.isSame(apm(mac, protocols = p1), apm(mac, protocols = p2, ssid = ssid2))
        // Protocols compare as sets, so order and repeats are ignored, but null against any list
        // is a mismatch in both directions.
        assertEquals(listOf(true, true, false, false, false),
            listOf(same(null, null), same(listOf("802.11n", "802.11ac"), listOf("802.11ac", "802.11n", "802.11n")),
                same(listOf("802.11n"), null), same(null, listOf("802.11n")), same(null, null, "guest")))
        // short data on one side and long on the other is never the same
        assertEquals(false, duplicates.isSame(apm(mac, ie = listOf(0, 0)), apm(mac, ie = ie(0, text("office")))))
    }

    @Test
    fun `longer IE data is compared by the elements it parses, and only those`() {
        val base = ie(0, text("office")) + ie(1, listOf(0x82, 0x84, 1)) + ie(61, listOf(6, 0x05, 0, 0)) + arubaName("Lobby")
        // The first side always carries an extra element 7, so the first two rows show that
        // element 7 is not compared.
        fun same(other: List<Int>) = duplicates.isSame(apm(mac, ie = base + ie(7, text("FI"))), apm(mac, ie = other))
        // Per these rows, the order and last byte of element 1 are ignored, and so are the high
        // digit of element 61's second byte and its later bytes. The SSID, the Aruba name and the
        // low digit of that second byte decide.
        assertEquals(listOf(true, true, true, false, false, false),
            listOf(same(base), same(base + ie(7, text("DE"))),
                same(ie(0, text("office")) + ie(1, listOf(0x84, 0x82, 0)) + ie(61, listOf(6, 0xF5, 1, 1)) + arubaName("Lobby")),
                same(ie(0, text("guest")) + base.drop(8)), same(base.dropLast(7) + arubaName("Hall")),
                same(ie(0, text("office")) + ie(1, listOf(0x82, 0x84, 1)) + ie(61, listOf(6, 0x06, 0, 0)) + arubaName("Lobby"))))
    }

    @Test
    fun `several measurements with one MAC are each matched, in any order`() {
        val originals = listOf(apm(mac, 36, uuid = "o36"), apm(mac, 40, uuid = "o40"), apm("00:0B:86:AA:BB:C1", 36, uuid = "o-c1"))
        val news = listOf(apm("00:0B:86:AA:BB:C1", 36, uuid = "n-c1"), apm(mac, 40, uuid = "n40"), apm(mac, 36, uuid = "n36"),
            apm(mac, 36, uuid = "n36b"), apm(mac, 44, uuid = "n44"))
        // Each new measurement maps to the original with its MAC and channel. n44 has no such
        // original and is left out, and n36b joins n36 under o36.
        val expected = mapOf("o36" to listOf("n36", "n36b"), "o40" to listOf("n40"), "o-c1" to listOf("n-c1"))
        assertEquals(expected, duplicates.getDuplicateMap(originals, news))
        // Reversed input gives the same map once the lists are sorted, so only the order within
        // each list depends on input order.
        assertEquals(expected, duplicates.getDuplicateMap(originals.reversed(), news.reversed()).mapValues { it.value.sorted() })
    }
}
