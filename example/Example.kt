package com.sellenia.macgrouping.example

import com.sellenia.macgrouping.GroupingServicesFactory
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import java.io.File

// Groups a handful of measurements with the vendor list in example/vendors.txt (or the file named
// by the first argument) and prints the APs, the excluded duplicates and the stats.
fun main(args: Array<String>) {
    val factory = GroupingServicesFactory(File(args.getOrElse(0) { "example/vendors.txt" }).readLines())

    // An Aruba vendor element carrying the AP name "AP-Lobby"
    val nameIe = listOf(221, 14, 0x00, 0x0B, 0x86, 0x01, 0x03) + "AP-Lobby".map { it.code } + listOf(0)
    fun apm(uuid: String, mac: Long, channel: Int, ie: List<Int>?, apId: String? = null, radioId: String? = null) =
        GroupableAccessPointMeasurement(uuid, mac, "office", ie, channel, "WPA2", listOf("802.11ac"), apId, radioId)

    val original = listOf(apm("m1", 0x000B86AABBC0, 36, nameIe, "ap-1", "radio-1"))
    val new = listOf(
        apm("m2", 0x000B86AABBC1, 36, null),   // same radio as m1
        apm("m3", 0x000B86AABBC8, 6, null),    // the AP's 2.4 GHz radio
        apm("m4", 0x020B86AABBD2, 11, null),   // locally administered
        apm("m5", 0x000B86AABBC0, 36, nameIe)  // a repeat of m1
    )

    val service = factory.newMergeGroupingService!!
    for (ap in service.groupApmsToExistingApmsRemoveDuplicates(original, new)) {
        println("AP ${ap.uuid} vendor=${ap.vendorName} name=${ap.apName}")
        for (radio in ap.radios ?: emptyList()) {
            println("  radio ${radio.uuid} band=${radio.band}: " +
                    radio.accessPointMeasurements!!.joinToString { "${it.macStr} (${it.uuid})" })
        }
    }
    println("excluded duplicates: ${service.getExcludedApms()}")
    println("stats: ${service.stats}")
}
