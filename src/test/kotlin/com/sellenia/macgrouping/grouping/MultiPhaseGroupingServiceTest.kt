package com.sellenia.macgrouping.grouping

import com.sellenia.macgrouping.VENDOR_LINES
import com.sellenia.macgrouping.aironetName
import com.sellenia.macgrouping.apm
import com.sellenia.macgrouping.factory
import com.sellenia.macgrouping.grouping.model.GroupableAccessPoint
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.macs
import com.sellenia.macgrouping.meruEth
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

// The phases of MultiPhaseGroupingService, run through MergeGroupingService as a caller runs them.
class MultiPhaseGroupingServiceTest {

    private fun group(vararg apms: GroupableAccessPointMeasurement, lines: List<String> = VENDOR_LINES): List<GroupableAccessPoint> =
        factory(lines).newMergeGroupingService!!.groupApmsToExistingApms(emptyList(), apms.toList())

    /** Each AP as "vendor name: radios", in the order the service gives them. */
    private fun List<GroupableAccessPoint>.described() = map { "${it.vendorName} ${it.apName}: ${it.macs()}" }

    @Test
    fun `phase 1 groups by vendor rule and later tiers take back single-BSSID APs`() {
        // CiscoRule1 of the first tier keeps these apart; CiscoRule2 of the second joins them by their Aironet name
        val aps = group(apm("00:40:96:11:22:30", 1, aironetName("AP-1")), apm("00:40:96:11:2F:3B", 36, aironetName("AP-1")))
        assertEquals(listOf("Cisco AP-1: 00:40:96:11:22:30|00:40:96:11:2F:3B"), aps.described())

        // an unknown vendor falls back to the default rule and the "-" bucket
        assertEquals(listOf("- null: 00:AA:BB:11:22:30 00:AA:BB:11:22:31|00:AA:BB:11:22:3F"),
            group(apm("00:AA:BB:11:22:30", 36), apm("00:AA:BB:11:22:31", 40), apm("00:AA:BB:11:22:3F", 6)).described())
    }

    @Test
    fun `a known-different answer rejects the AP and an unknown-but-same one adds a radio`() {
        // SophosRule2: :18 on 2.4 GHz is a new radio of :10's AP; :1F on :10's band is known different from :10,
        // although it would share the AP with :18
        val aps = group(apm("00:1A:8C:11:22:10", 36), apm("00:1A:8C:11:22:18", 6), apm("00:1A:8C:11:22:1F", 36))
        assertEquals(listOf("Sophos null: 00:1A:8C:11:22:10|00:1A:8C:11:22:18", "Sophos null: 00:1A:8C:11:22:1F"), aps.described())
    }

    @Test
    fun `locally administered MACs join vendor APs, each other, APs of vendors without rules, or their twins`() {
        // phase 2: onto a Ubiquiti AP
        assertEquals(listOf("Ubiquiti null: 24:A4:3C:11:22:33 26:A4:3C:11:22:33"),
            group(apm("24:A4:3C:11:22:33", 36), apm("26:A4:3C:11:22:33", 36)).described())
        // phase 3: onto a Meru AP, by the Ethernet MAC element
        val eth = meruEth(listOf(0, 0x0C, 0xE6, 1, 2, 3))
        assertEquals(listOf("Meru 00:0C:E6:01:02:03: 00:0C:E6:11:22:30 02:AA:BB:CC:DD:EE"),
            group(apm("00:0C:E6:11:22:30", 36, eth), apm("02:AA:BB:CC:DD:EE", 36, eth)).described())
        // phase 5: two Ubiquiti locally administered MACs make their own AP
        assertEquals(listOf("Ubiquiti null: 26:A4:3C:11:22:33|26:A4:3C:12:22:33"),
            group(apm("26:A4:3C:11:22:33", 36), apm("26:A4:3C:12:22:33", 36)).described())
        // phase 6: onto an AP of a vendor without own rules
        assertEquals(listOf("Netgear null: 00:14:6C:11:22:30|02:14:6C:11:22:30"),
            group(apm("00:14:6C:11:22:30", 36), apm("02:14:6C:11:22:30", 6)).described())
        // phase 7: identical locally administered MACs of no vendor, with their neighbours
        assertEquals(listOf("null null: 02:AA:BB:11:22:30 02:AA:BB:11:22:30 02:AA:BB:11:22:31"),
            group(apm("02:AA:BB:11:22:30", 36), apm("02:AA:BB:11:22:31", 36), apm("02:AA:BB:11:22:30", 36)).described())
    }

    @Test
    fun `phase 8 makes an AP of each leftover, tagged by the broad mask it matches`() {
        val aps = group(apm("26:A4:3C:11:22:33", 36), apm("02:AA:BB:CC:DD:EE", 36),
            apm("02:11:22:33:44:55", 36, meruEth(listOf(0, 0x0C, 0xE6, 1, 2, 3))))
        assertEquals(listOf("Meru 00:0C:E6:01:02:03: 02:11:22:33:44:55", "null null: 02:AA:BB:CC:DD:EE",
            "Ubiquiti null: 26:A4:3C:11:22:33"), aps.described())
    }

    @Test
    fun `a measurement is put in one AP only, even where two vendors' masks cover it`() {
        // LANCOM and Ubiquiti masks both compare the second and third octets
        val lines = VENDOR_LINES + "24:A0:57  Ubiquiti"
        val aps = group(apm("02:A0:57:11:22:33", 36), apm("06:A0:57:11:22:33", 36), apm("02:A0:57:12:22:33", 36), lines = lines)
        assertEquals(listOf("02:A0:57:11:22:33", "02:A0:57:12:22:33", "06:A0:57:11:22:33"),
            aps.flatMap { ap -> ap.radios!!.flatMap { r -> r.accessPointMeasurements!!.map { it.macStr!! } } }.sorted())
    }

    @Test
    fun `AP and radio ids stay unique and reach every measurement of their AP and radio`() {
        val a = apm("00:0B:86:AA:BB:C1", 36, apId = "ap-1", radioId = "r-1")
        val b = apm("00:0B:86:AA:BB:C8", 6, apId = "ap-1", radioId = "r-1")
        val new = apm("00:0B:86:AA:BB:C0", 36)
        val d = apm("00:0B:86:FF:22:30", 36, apId = "ap-1", radioId = "r-2")
        val e = apm("00:0B:86:FF:22:38", 6, apId = "ap-2", radioId = "r-3")
        factory().newMergeGroupingService!!.groupApmsToExistingApms(listOf(a, b, d, e), listOf(new))
        assertEquals(listOf("ap-1", "r-1", "ap-1", "r-1", "ap-1", null, "ap-2", null, "ap-2", "r-3"),
            listOf(new, a, b, d, e).flatMap { listOf(it.newApId, it.newRadioId) })
    }
}
