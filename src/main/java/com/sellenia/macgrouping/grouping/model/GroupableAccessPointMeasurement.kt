/*
 * Holds one measured access point: identity, MAC, SSID, channel, security, protocols, parsed
 * information elements, and the original and newly assigned AP and radio ids. The public full
 * constructor delegates to a private one and then stores the raw element list. The private
 * constructor fills in a missing channel with 1 and starts protocols and the element map as fresh
 * mutable collections. clone gives the copy its own protocol list and element map but shares the
 * raw element list.
 */
package com.sellenia.macgrouping.grouping.model

import com.sellenia.macgrouping.grouping.MacResolver

/**
 * This is an internal model for one AccessPointMeasurement row, that is enhanced with required information for
 * this module. Includes support for parsed protocols[] and information elements[]
 */
class GroupableAccessPointMeasurement
{
    var uuid : String? = null
    var macLong : Long? = null
    // Lazily derived from macLong when not set explicitly
    var macStr : String? = null
    get() {
        if (field == null)
            // Throws when macLong is also null; the result is cached in the field.
            field = MacResolver.asHexString(this.macLong!!, 6)
        return field
    }
    var ssid : String? = null
    var security : String? = null

    var informationElementsIntArray: List<Int>? = null
    var informationElementsMap: MutableMap<String, Any?>? = null
    var ieMapDuplicateDetection: MutableMap<String, Any?>? = null

    var channel : Int? = null

    var protocols: MutableList<String>? = null
    fun addProtocol(protocol: String) {
        if (this.protocols == null) {
            this.protocols = mutableListOf()
        }
        this.protocols!!.add(protocol)
    }

    private constructor(uuid : String?,
                        macLong: Long,
                        ssid : String?,
                        channel: Int?,
                        security : String?,
                        protocols: List<String>?,
                        originalApId: String?,
                        originalRadioId: String?
    ) : this() {
        this.uuid = uuid
        this.macLong = macLong
        this.ssid = ssid
        // A null channel becomes 1, so building a GroupableRadio from a measurement made here
        // never hits its non-null channel read.
        this.channel = if (channel == null) 1 else channel
        this.security = security
        // toMutableList copies the given list, so later addProtocol calls leave the caller's list
        // unchanged; null gives an empty list.
        this.protocols = protocols?.toMutableList() ?: mutableListOf()
        this.informationElementsMap = mutableMapOf()
        this.originalApId = originalApId
        this.originalRadioId = originalRadioId
    }

    constructor()

    constructor(uuid : String?,
                macLong: Long,
                ssid : String?,
                informationElementsIntArray: List<Int>?,
                channel: Int?,
                security : String?,
                protocols: List<String>?,
                originalApId: String?,
                originalRadioId: String?
    ) :
            this(uuid, macLong, ssid, channel, security, protocols, originalApId, originalRadioId) {
        // Stored as given, not copied.
        this.informationElementsIntArray = informationElementsIntArray
    }

    var originalApId: String? = null
    var newApId: String? = null

    var originalRadioId: String? = null
    var newRadioId: String? = null

    fun clone(): GroupableAccessPointMeasurement {
        val newApm = GroupableAccessPointMeasurement()
        newApm.uuid = this.uuid
        newApm.macLong = this.macLong
        // Reading macStr runs the lazy getter, so the clone's macStr is set even if the source
        // never computed it; this needs macLong when macStr is unset.
        newApm.macStr = this.macStr
        newApm.ssid = this.ssid
        newApm.channel = this.channel
        newApm.security = this.security
        // These are fresh copies, so edits on the clone don't reach the source, and a null list or
        // map becomes empty.
        newApm.protocols = (this.protocols ?: mutableListOf()).toMutableList()
        // Both objects share the same list reference.
        newApm.informationElementsIntArray = this.informationElementsIntArray
        newApm.informationElementsMap = (this.informationElementsMap ?: hashMapOf()).toMutableMap()
        newApm.originalApId = this.originalApId
        newApm.newApId = this.newApId
        newApm.originalRadioId = this.originalRadioId
        newApm.newRadioId = this.newRadioId
        return newApm
    }
}
