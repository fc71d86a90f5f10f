package com.sellenia.macgrouping.grouping.vendorrules.aerohive

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

/**
 * second rule. for Aerohive
 *
 * Mask for the same radio    =  0xFFFFFFFFFFF0 = 281474976710640 mask
 * Mask for the same AP but different MACS    =  0xFFFFFF000000 = 281474959933440 mask
 * ( last 3 bytes are different)
 *
 * for the same AP the radios must be on different bands and
 * the difference of the macs must be less than maxMacDifferenceForDifferentRadios
 *
 * samples
 * 02-1c-73-49-08-df && 02-1c-73-49-08-d1
 * 02-1c-73-fd-10-2d && 02-1c-73-fd-10-35
 * 02-1c-73-5c-a1-47	02-1c-73-5c-a1-5b
 * 02-1c-73-5c-a1-57	02-1c-73-5c-a1-4b
 * 02-1c-73-7a-f4-97	02-1c-73-7a-f4-8b
 *
 */
class AerohiveRule2 : MatchingRule {

    /**
     * 0xFFFFFFFFFFF0: only the low four bits may differ, as with 08-df and 08-d1.
     */
    private val aerohiveSameRadioMaskRule2: Long = 281474976710640
    /**
     * 0xFFFFFF000000: only the first three bytes must match.
     */
    private val aerohiveSameApRule2: Long = 281474959933440
    private val maxMacDifferenceForDifferentRadios = 32

    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {

        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!, apm2.macLong!!,
                aerohiveSameRadioMaskRule2)) {
            return KnownApRadio.knownApRadio()
        }

        // The prefix match alone is broad, so the same AP also needs different bands and close
        // MACs.
        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!, apm2.macLong!!,
                aerohiveSameApRule2) &&
                (!BandChannelResolver.isSameBand( apm1.channel, apm2.channel))) {
            val difference = apm1.macLong!! - apm2.macLong!!
            // Strictly under 32; a1-47 and a1-5b differ by 20 and count as the same AP on separate
            // bands.
            if (Math.abs(difference) < maxMacDifferenceForDifferentRadios) {
                return KnownApRadio.sameAp()
            }
        }

        // Everything else stays undecided; this rule never reports known different.
        return KnownApRadio.unknown()
    }

}
