/*
 * Runs each public job of the grouping library once, through the objects a caller gets from
 * GroupingServicesFactory. The jobs are vendor lookup, grouping new measurements into existing
 * ones or into existing APs, duplicate removal, run statistics, information element parsing and
 * the model helpers. Every test but the last builds a factory before it uses a service. The first
 * test shows that factories share their services, so the vendor list of the newest factory is the
 * one every later call sees. Measurements come from the apm builder, whose defaults are channel
 * 36, SSID "office", WPA2 and one protocol.
 */
package com.sellenia.macgrouping

import com.sellenia.macgrouping.grouping.model.Band
import com.sellenia.macgrouping.grouping.model.GroupableAccessPoint
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// One test for each job of the library, called as a caller calls it.
class JobsTest {

    @Test
    fun `1 the factory loads the vendor list and starts every service`() {
        // Set to DEBUG first, so the ERROR asserted below can only come from creating the factory.
        logPrivate.level = logPrivate.DEBUG
        val first = factory()
        // A second factory with a one-line list; from here on the shared vendor service knows only
        // the 00:0B:86 prefix.
        val second = factory(listOf("00:0B:86  Aruba"))
        assertEquals(logPrivate.ERROR, first.log.level)
        // Reading mergeGroupingService twice must give the same object, and
        // newMergeGroupingService must give a different one.
        assertSame(first.mergeGroupingService, first.mergeGroupingService)
        assertNotSame(first.mergeGroupingService, first.newMergeGroupingService)
        // the newest factory's services serve the earlier one too
        assertSame(second.vendorService, first.vendorService)
        // Null because the second factory's list replaced the default one, which would name this
        // prefix, as test 2 shows.
        assertNull(first.vendorService.getVendorName(0x00180A112233))
        assertEquals("Hall", first.informationElementService.getArubaApName(apm("00:0B:86:AA:BB:C0", ie = arubaName("Hall"))))
        assertTrue(first.duplicateApmDetectionService.isSame(apm("00:0B:86:AA:BB:C0"), apm("00:0B:86:AA:BB:C0")))
    }

    @Test
    fun `2 resolves a MAC's vendor`() {
        val vendors = factory().vendorService
        assertEquals("Cisco Meraki", vendors.getVendorName(0x00180A112233))
        // VENDOR_LINES lists 00:01:02 under another name, and the service answers with the
        // override; ResolversTest checks this too.
        assertEquals("HP", vendors.getVendorName(0x000102112233))
        assertNull(vendors.getVendorName(0xAABBCC112233))
    }

    @Test
    fun `3 groups new measurements with existing measurements`() {
        val service = factory().newMergeGroupingService!!
        val original = listOf(apm("00:0B:86:AA:BB:C0", 36, apId = "ap-1", radioId = "r-1"))
        val c1 = apm("00:0B:86:AA:BB:C1", 36, arubaName("Lobby"))
        val c8 = apm("00:0B:86:AA:BB:C8", 6)
        // Four measurements: one existing with AP and radio ids, two new of the same prefix (C1 on
        // the existing channel 36, C8 on channel 6) and one of a different prefix.
        val aps = service.groupApmsToExistingApms(original, listOf(c1, c8, apm("00:40:96:11:22:30", 1)))

        assertEquals(2, aps.size)
        val aruba = aps.single { it.vendorName == "Aruba" }
        assertEquals("ap-1", aruba.uuid)
        assertEquals("Lobby", aruba.apName)
        // Radios are separated by "|" and measurements by a space: C1 joins the existing 5 GHz
        // radio, and C8 on channel 6 opens a second radio.
        assertEquals("00:0B:86:AA:BB:C0 00:0B:86:AA:BB:C1|00:0B:86:AA:BB:C8", aruba.macs())
        // The radio opened for C8 has no existing measurement to lend it an id, so its uuid is
        // null.
        assertEquals(listOf("r-1", null), aruba.radios!!.map { it.uuid })
        // The ids are also written back onto the new measurements: C1 gets both ids, C8 only the
        // AP id.
        assertEquals(listOf("ap-1", "r-1", "ap-1", null), listOf(c1.newApId, c1.newRadioId, c8.newApId, c8.newRadioId))
        assertEquals("00:40:96:11:22:30", aps.single { it.vendorName == "Cisco" }.macs())
    }

    @Test
    fun `4 groups new measurements into existing APs`() {
        val service = factory().newMergeGroupingService!!
        val ap = GroupableAccessPoint(apm("00:0B:86:AA:BB:C0", 36, apId = "ap-1", radioId = "r-1"), "Aruba", null)
        val aps = service.groupApmsToExistingAps(listOf(ap), listOf(apm("00:0B:86:AA:BB:C2", 36)))
        assertEquals(listOf("ap-1"), aps.map { it.uuid })
        assertEquals("00:0B:86:AA:BB:C0 00:0B:86:AA:BB:C2", aps[0].macs())
        assertEquals("r-1", aps[0].radios!![0].uuid)
    }

    @Test
    fun `5 leaves duplicates out and reports them`() {
        val service = factory().newMergeGroupingService!!
        val original = listOf(apm("00:0B:86:AA:BB:C0", uuid = "o1"))
        val new = listOf(apm("00:0B:86:AA:BB:C0", uuid = "n1"), apm("00:0B:86:AA:BB:C1", uuid = "n2"))
        val aps = service.groupApmsToExistingApmsRemoveDuplicates(original, new)
        // n1 repeats o1's MAC, channel, SSID, security and protocols, so it is left out and
        // reported under o1; n2 differs in the last octet and is kept.
        assertEquals(mapOf("o1" to listOf("n1")), service.getExcludedApms())
        assertEquals(listOf("o1", "n2"), aps.single().radios!!.single().accessPointMeasurements!!.map { it.uuid })
    }

    @Test
    fun `6 gives the statistics of the last run`() {
        val service = factory().newMergeGroupingService!!
        // A first run whose counts must not show in the stats read below.
        service.groupApmsToExistingApms(listOf(apm("00:0B:86:AA:BB:C0")), listOf(apm("00:0B:86:AA:BB:C1")))
        service.groupApmsToExistingApms(emptyList(), listOf(apm("00:0B:86:AA:BB:C0"), apm("00:0B:86:AA:BB:C1"), apm("00:0B:86:AA:BB:C2")))
        val stats = service.stats
        // Stats describe only the last run: no existing and three new measurements. With three
        // measurements of one prefix, the groupApmForVendor-isMatching count is 2 and the
        // apm-rem-ph7 count is 0. Only the fixed label parts are matched, not the values after
        // "initial-sort" or the phase labels.
        assertTrue(stats.startsWith("originalApms: 0, newApms: 3, initial-sort: "), stats)
        assertTrue(stats.contains("groupApmForVendor-isMatching: 2, phase1: "), stats)
        assertTrue(stats.contains("apm-rem-ph7: 0, phase8: "), stats)
    }

    @Test
    fun `7 detects duplicate measurements`() {
        val duplicates = factory().duplicateApmDetectionService
        val original = apm("00:0B:86:AA:BB:C0", 36, ie(0, text("office")), uuid = "o1")
        val repeat = apm("00:0B:86:AA:BB:C0", 36, ie(0, text("office")), uuid = "n1")
        val otherChannel = apm("00:0B:86:AA:BB:C0", 40, ie(0, text("office")), uuid = "n2")
        // n2 comes first in the list yet is not matched, because its channel differs; n1 is still
        // found after it.
        assertEquals(mapOf("o1" to listOf("n1")), duplicates.getDuplicateMap(listOf(original), listOf(otherChannel, repeat)))
        assertTrue(duplicates.isSame(original, repeat))
        assertTrue(!duplicates.isSame(original, apm("00:0B:86:AA:BB:C0", 36, ie(0, text("guest")))))
    }

    @Test
    fun `8 reads information elements`() {
        val ies = factory().informationElementService
        val data = ie(0, text("office")) + ie(3, listOf(6)) + aironetName("Cisco-AP") + arubaName("Aruba-AP") +
                aerohiveName("Hive-AP") + extremeName("Ext-AP") + extremeExtra((1..15).toList()) + mistName("Mist-AP") +
                meruEth(listOf(0x00, 0x0C, 0xE6, 0x01, 0x02, 0xAB))
        val a = apm("00:0B:86:AA:BB:C0", ie = data)
        assertEquals("office", ies.getSsid(a))
        assertEquals(6, ies.getDsss(a))
        assertEquals("Cisco-AP", ies.getAironetApName(a))
        assertEquals("Aruba-AP", ies.getArubaApName(a))
        assertEquals("Hive-AP", ies.getAerohiveApName(a))
        assertEquals("Ext-AP", ies.getExtremeApName(a))
        assertEquals((1..15).toList(), ies.getExtremeExtraInfo(a))
        assertEquals("Mist-AP", ies.getMistApName(a))
        assertEquals(listOf(0x00, 0x0C, 0xE6, 0x01, 0x02, 0xAB), ies.getMeruEthMac(a))
        assertEquals("00:0C:E6:01:02:AB", ies.getMeruEthMacAsString(a))
        assertTrue(ies.isMinimumIeLength(data))
    }

    @Test
    fun `10 model helpers`() {
        factory()
        val a = apm("00:0B:86:AA:BB:C0", 6, ie(0, text("x")))
        a.informationElementsMap!!["0"] = "x"
        val copy = a.clone()
        copy.protocols!!.add("802.11n")
        copy.informationElementsMap!!.clear()
        // Adding a protocol to the copy and clearing its map leave the original's single protocol
        // and its "0" entry in place, so the copy holds its own lists.
        assertEquals(listOf("00:0B:86:AA:BB:C0", "802.11ac", "x"), listOf(copy.macStr, a.protocols!!.single(), a.informationElementsMap!!["0"]))
        assertEquals(listOf(a.uuid, a.channel, a.informationElementsIntArray), listOf(copy.uuid, copy.channel, copy.informationElementsIntArray))

        val ap = GroupableAccessPoint(a, "Aruba", null)
        // The AP was built from C0 on channel 6, and C8 on channel 36 is added, so the second
        // radio is 5 GHz.
        ap.addNewRadio(apm("00:0B:86:AA:BB:C8", 36))
        assertEquals(listOf(Band.W2P4GHZ, Band.W5GHZ), ap.radios!!.map { it.band })
        assertEquals("AP: radios (2):  {APMs: 1},  {APMs: 1},  == 00:0B:86:AA:BB:C0,  == 00:0B:86:AA:BB:C8, ", ap.toReadableCounts())
    }

    @Test
    fun `11 the test service answers`() {
        assertEquals("okay", KotlinTestService().test())
        assertEquals("1.0-SNAPSHOT", KotlinTestService().getMacGroupingVersion())
    }
}
