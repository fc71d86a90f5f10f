/*
 * Builds the inputs the tests share: a default vendor list, a factory over it, measurements from a
 * MAC string, and raw information element data. Each element is laid out as id, then length, then
 * body, with vendor elements carrying the OUI before their payload.
 */
package com.sellenia.macgrouping

import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPoint
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement

// Builders shared by the tests: a vendor list, measurements and information elements.

val VENDOR_LINES = listOf(
    "00:4E:01  Adtran",
    "00:19:77  Aerohive",
    "00:0B:86  Aruba",
    "00:40:96  Cisco",
    "00:18:0A  Cisco Meraki",
    "00:05:5D  D-Link",
    "00:04:96  Extreme",
    "00:09:0F  Fortinet",
    "00:01:02  3Com",
    "00:A0:57  LANCOM",
    "00:0C:E6  Meru",
    "5C:5B:35  Mist",
    "00:1A:8C  Sophos",
    "50:C7:BF  TP-Link",
    "24:A4:3C  Ubiquiti",
    "00:13:49  ZyXEL",
    "00:14:6C  Netgear",
)

fun factory(lines: List<String> = VENDOR_LINES) = GroupingServicesFactory(lines)

/**
 * The uuid defaults to the MAC text, and security is fixed at WPA2 for every measurement.
 */
fun apm(mac: String, channel: Int = 36, ie: List<Int>? = null, uuid: String = mac, apId: String? = null,
        radioId: String? = null, ssid: String? = "office", protocols: List<String>? = listOf("802.11ac")) =
    GroupableAccessPointMeasurement(uuid, MacResolver.asLong(mac), ssid, ie, channel, "WPA2", protocols, apId, radioId)

fun text(s: String) = s.map { it.code }
/**
 * The length entry is taken from the body's size, so header and body always agree.
 */
fun ie(id: Int, body: List<Int>) = listOf(id, body.size) + body
/**
 * The OUI is split into three bytes, high byte first: 0x000B86 becomes 0x00, 0x0B, 0x86, and the
 * body follows.
 */
fun vendorIe(oui: Int, body: List<Int>) = ie(221, listOf(oui shr 16 and 0xFF, oui shr 8 and 0xFF, oui and 0xFF) + body)
/**
 * Each name helper puts fixed leading bytes before its payload; the matching getter of the
 * information element service reads them back, as test 8 of JobsTest checks.
 */
fun aironetName(name: String) = ie(133, List(10) { 0 } + text(name))
fun arubaName(name: String) = vendorIe(0x000B86, listOf(1, 3) + text(name))
fun aerohiveName(name: String) = vendorIe(0x001977, listOf(33, 0, 0, name.length) + text(name))
fun extremeName(name: String) = vendorIe(0x000496, listOf(1) + List(8) { 0 } + text(name))
fun extremeExtra(info: List<Int>) = vendorIe(0x000496, listOf(3) + List(8) { 0 } + info)
fun mistName(name: String) = vendorIe(0x5C5B35, listOf(1) + text(name))
fun meruEth(mac: List<Int>) = vendorIe(0x000CE6, listOf(1, 6) + mac)

/** The MACs of each radio of an AP, in the form "mac mac|mac". */
fun GroupableAccessPoint.macs() = radios!!.joinToString("|") { r -> r.accessPointMeasurements!!.joinToString(" ") { it.macStr!! } }
