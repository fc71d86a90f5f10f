/*
 * Models an access point as a list of radios, where each radio holds measurements. The radio list
 * starts as null and is created on the first add. The constructors chain through the no-argument
 * one; the forms that take a measurement or a radio also add one radio at creation.
 * toReadableCounts builds a debug string of per-radio measurement counts followed by every MAC
 * address.
 */
package com.sellenia.macgrouping.grouping.model

import com.sellenia.macgrouping.grouping.MacResolver

class GroupableAccessPoint
{
    var uuid: String? = null
    var vendorName: String? = null
    var apName : String? = null
    var radios: MutableList<GroupableRadio>? = null

    fun addRadio(radio: GroupableRadio) {
        // The list starts as null, so the first add creates it.
        if (this.radios == null)
            this.radios = mutableListOf()
        this.radios!!.add(radio)
    }

    // Band and channel come from the measurement's channel, which must not be null.
    fun addNewRadio(apm: GroupableAccessPointMeasurement): GroupableRadio {
        val radio = GroupableRadio(apm)
        addRadio(radio)
        return radio
    }

    constructor()

    constructor(vendorName: String?, apName: String?) : this() {
        this.apName = apName
        this.vendorName = vendorName
    }

    // A new AccessPoint should always have at least 1 radio
    constructor(apm: GroupableAccessPointMeasurement, vendorName: String?, apName: String?) : this(vendorName, apName) {
        val radio = GroupableRadio(apm)
        addRadio(radio)
    }

    constructor(radio: GroupableRadio, vendorName: String?, apName: String?) : this(vendorName, apName) {
        addRadio(radio)
    }

    fun toReadableCounts(): String {
        var str = "AP: "
        // With no radios the result is just "AP: ".
        if (radios != null) {
            str += "radios (${radios?.size}): "
            radios!!.forEach { r ->
                str += " {APMs: ${r.accessPointMeasurements?.size}}, "
            }
            // A second pass appends each radio's MACs after a " == " separator, and every
            // measurement needs a non-null macLong or this throws.
            radios!!.forEach { r ->
                str += " == "
                if (r.accessPointMeasurements != null) {
                    r.accessPointMeasurements!!.forEach { apm ->
                        str = "$str${MacResolver.asHexString(apm.macLong!!, 6)}, "
                    }
                }
            }
        }
        return str
    }
}
