package com.sellenia.macgrouping.grouping.vendorrules.ubiquiti

import com.sellenia.macgrouping.grouping.MacResolver.Companion.getSignificantValueForChar
import com.sellenia.macgrouping.grouping.MacResolver.Companion.isLocallyAdministered
import com.sellenia.macgrouping.grouping.MacResolver.Companion.macsWithMasksAreEqual
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownDifferent
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.sameAp
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.unknown
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class UbiquitiRule1 : UbiquitiCommon(), MatchingRule {
    /*
       (1) first octet of the first MAC must be 04 or 44, the second MAC must not be locally administered
       (2) Same Radio -> only the last hex char may differ
       (3) same AP different channels -> 8th char is different by max 1
     */
    private val ubiquitiSameApMaskRule1 = 0xfffffff0ff00L
    private val ubiquitiSameRadioMaskRule1 = 0xfffffffffff0L
    /**
     * Matched against apm1's first octet; apm2 shares it once the same-AP mask passes.
     */
    private val ubiquityRule1AllowedOuis = longArrayOf(0x04,
            0x44)

    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        // Octets 1-5 must be equal but for hex char 8; the last octet may differ too.
        if (!macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ubiquitiSameApMaskRule1)) {
            return knownDifferent()
        }
        // Rebuilds octet 1 from hex chars 1 and 2, e.g. 44 gives 16*4+4 = 0x44.
        val firstByteValAsLong = 16 * getSignificantValueForChar(apm1.macLong!!, 1) + getSignificantValueForChar(apm1.macLong!!, 2)
        return when {
            // Only apm2 is checked for local administration, so swapping the arguments can change
            // the result.
            !isLocallyAdministered(apm2.macLong!!) && ubiquityRule1AllowedOuis.contains(firstByteValAsLong) -> {
                when {
                    macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ubiquitiSameRadioMaskRule1) -> knownApRadio()
                    else -> {
                        when {
                            // Compares exact channels, not bands, so two radios on one band can
                            // still count.
                            apm1.channel != apm2.channel && is8thCharDifferByMax1(apm1.macLong!!, apm2.macLong!!) -> sameAp()
                            else -> knownDifferent()
                        }
                    }
                }
            }
            else -> unknown()
        }
    }
}
