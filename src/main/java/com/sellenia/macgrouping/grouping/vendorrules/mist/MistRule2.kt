/*
 * Groups two Mist measurements in stages. MACs that differ above the low 12 bits are different
 * APs, and MACs that are equal above the low 4 bits on the same band are the same radio. Otherwise
 * the rule compares bits 4 to 11 of each MAC, the 2.4 GHz value minus the other, together with the
 * two bands. AP names read from information elements can veto a same-AP result when both names are
 * known and differ. Two 2.4 GHz MACs, or two MACs on another shared band, end as different.
 */
package com.sellenia.macgrouping.grouping.vendorrules.mist

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.Band
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import com.sellenia.macgrouping.informationElementsService
import com.sellenia.macgrouping.informationelements.InformationElementsService
import kotlin.math.abs

class MistRule2 : MatchingRule {

    private val mistSameRadioMask: Long = 0xFFFFFFFFFFF0L
    private val mistSimilarApMask: Long = 0xFFFFFFFFF000L
    /**
     * Selects bits 4 to 11 (0xFF0); getMacDiff shifts them down by 4 to give a value from 0 to
     * 255.
     */
    private val mistApSignificantMask: Long = 0x000000000FF0L
    private val informationElementsService: InformationElementsService = informationElementsService()

    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        if (!MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, mistSimilarApMask)) {
            return KnownApRadio.knownDifferent()
        }
        if ((BandChannelResolver.isSameBand(apm1.channel, apm2.channel))
            && (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, mistSameRadioMask))) {
            return KnownApRadio.knownApRadio()
        }

        // Both channels must be non-null here, or the !! operator throws.
        val apm1band = BandChannelResolver.getBandFromChannel(apm1.channel!!)
        val apm2band = BandChannelResolver.getBandFromChannel(apm2.channel!!)
        if ((apm1band == apm2band) && (apm1band == Band.W2P4GHZ)) {
            // two 2.4 GHz MACs that are not the same radio are treated as different APs
            return KnownApRadio.knownDifferent()
        }

        val macDiff = getMacDiff(apm1, apm2)

        if ((apm1band == apm2band) && (apm1band == Band.W5GHZ)) {
            // a difference of exactly 2 may mean the same AP, anything else is something else
            if (abs(macDiff) == 2L) {
                // names that are both known and differ rule out the same AP
                val namesAreEqual = areNamesEqual(apm1, apm2)
                if (namesAreEqual != null && !namesAreEqual)
                    return KnownApRadio.knownDifferent()
                return KnownApRadio.sameAp()
            }
            return KnownApRadio.knownDifferent()
        }
        if (apm1band != apm2band) {
            // Example: a 2.4 GHz MAC ending in A20 and a 5 GHz MAC ending in A30 give 0xA2 - 0xA3
            // = -1, so the result is sameAp without a name check.
            if (macDiff == -1L) {
                // a difference of exactly -1 means the same AP
                return KnownApRadio.sameAp()
            }
            // Only -1 skips the name check; +1 and any other value outside ±2 fall through to
            // knownDifferent.
            if (macDiff == -2L || macDiff == 2L) {
                // difference of exactly 2 -> same AP unless the names differ, see above
                val namesAreEqual = areNamesEqual(apm1, apm2)
                if (namesAreEqual != null && !namesAreEqual)
                    return KnownApRadio.knownDifferent()
                return KnownApRadio.sameAp()
            }
            return KnownApRadio.knownDifferent()
        }
        // same band other than 2.4 or 5 GHz
        return KnownApRadio.knownDifferent()
     }

    private fun getMacDiff(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): Long {
        // The 2.4 GHz side comes first in the subtraction. If neither MAC is on 2.4 GHz, apm2
        // takes that role, so for two 5 GHz MACs the sign depends on argument order, and the 5 GHz
        // branch compares abs(macDiff).
        val apmW24: GroupableAccessPointMeasurement
        val apmW5: GroupableAccessPointMeasurement
        val apm1band = BandChannelResolver.getBandFromChannel(apm1.channel!!)
        if (apm1band == Band.W2P4GHZ) {
            apmW24 = apm1
            apmW5 = apm2
        } else {
            apmW24 = apm2
            apmW5 = apm1
        }
        val apmW24val = (apmW24.macLong!! and mistApSignificantMask) ushr 4
        val apmW5val = (apmW5.macLong!! and mistApSignificantMask) ushr 4
        return apmW24val - apmW5val

    }

    private fun areNamesEqual(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): Boolean? {
        val apm1APName = informationElementsService.getMistApName(apm1)
        val apm2APName = informationElementsService.getMistApName(apm2)
        // Returns null when either name is missing or empty, so callers treat it as no veto and
        // return sameAp.
        if (apm1APName.isNullOrEmpty() || apm2APName.isNullOrEmpty()) {
            return null
        }
        return apm1APName == apm2APName
    }
}
