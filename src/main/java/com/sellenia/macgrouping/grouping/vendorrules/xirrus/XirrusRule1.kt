/*
 * Classifies a pair of Xirrus measurements from both MAC closeness and channel. A shared high-bit
 * prefix is required first. The same radio needs an equal MAC apart from the last hex digit and an
 * equal channel. The same AP needs different channels and MACs fewer than 128 apart. Every other
 * pair is reported as known different, never unknown.
 */
package com.sellenia.macgrouping.grouping.vendorrules.xirrus

import com.sellenia.macgrouping.grouping.MacResolver.Companion.macsWithMasksAreEqual
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownDifferent
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.sameAp
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import kotlin.math.abs

class XirrusRule1 : MatchingRule {
    /**
     * Clears the lowest 4 bits, which is the last hex digit.
     */
    private val xirrusSameRadioMaskRule1: Long = 0b1111_1111_1111_1111_1111_1111_1111_1111_1111_1111_1111_0000L
    /**
     * Clears the lowest 10 bits, so both MACs must fall in the same block of 1024 addresses.
     */
    private val xirrusSameApMaskRule1: Long = 0b1111_1111_1111_1111_1111_1111_1111_1111_1111_1100_0000_0000L
    private val maxMacDifferenceForDifferentRadios = 128
    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        if (!macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, xirrusSameApMaskRule1)) {
            return knownDifferent()
        }
        if (macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, xirrusSameRadioMaskRule1) && apm1.channel == apm2.channel) {
            return knownApRadio()
        }

        // Example: MACs ending 0x00 and 0x50 on different channels differ by 80, which is below
        // 128, so the result is sameAp. The same pair on one channel fails this test and the one
        // above, so it falls through to knownDifferent.
        if (apm1.channel != apm2.channel && abs(apm1.macLong!! - apm2.macLong!!) < maxMacDifferenceForDifferentRadios) {
            return sameAp()
        }

        return knownDifferent()
    }
}
