/*
 * Groups measurements seen on one radio, with band and channel fixed from the measurement it is
 * built with.
 */
package com.sellenia.macgrouping.grouping.model

import com.sellenia.macgrouping.grouping.BandChannelResolver

class GroupableRadio
{
    var uuid: String? = null
    var accessPointMeasurements: MutableList<GroupableAccessPointMeasurement>? = null

    var band: String? = null
    var channel: Int? = null

    // Measurements added later don't change band or channel.
    fun addApm(apm: GroupableAccessPointMeasurement) {
        if (this.accessPointMeasurements == null)
            this.accessPointMeasurements = mutableListOf()
        this.accessPointMeasurements!!.add(apm)
    }

    constructor()

    // A Radio is always related to an ApMeasurement, and always has at least 1 APM
    constructor(apm: GroupableAccessPointMeasurement) : this() {
        // Throws if the measurement's channel is null.
        this.band = BandChannelResolver.getBandFromChannel(apm.channel!!)
        this.channel = apm.channel
        addApm(apm)
    }
}
