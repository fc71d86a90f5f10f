package com.sellenia.macgrouping.grouping.vendorrules.adtran

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import kotlin.math.abs

/**
 * Macs must be equal under the mask 0xFFFFFFFF00, otherwise they are known to be different.
 * If the lower 40 bits differ by at most maxMacDifferenceInsideAp, the macs belong to the same AP,
 * and to the same radio when they are on the same band.
 *
 * samples (same ap)
 *  00-4e-01-bf-cc-c0 to 00-4e-01-bf-cc-cf
 *  00-4e-01-ca-7f-30 to 00-4e-01-ca-7f-3f
 *
 */
class AdtranRule1 : MatchingRule {

    /**
     * 0xFFFFFFFF00: the first and the last byte are ignored by this comparison.
     */
    private val adtranSimilarApRule1: Long = 1099511627520
    private val maxMacDifferenceInsideAp = 15

    /**
     * Both macLong values must be non-null; !! throws otherwise.
     */
    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {

        // macs are different by mask
        if (!MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, adtranSimilarApRule1)) {
            return KnownApRadio.knownDifferent()
        }

        // but the mac itself is not too different (different by more than maxMacDifferenceInsideAp
        // is usually different APs)
        val macDifference = (apm1.macLong!! and 0xffffffffffL) - (apm2.macLong!! and 0xffffffffffL)
        // With the masked bits equal, only the low byte differs, so the difference lies in
        // -255..255; cc-c0 against cc-cf gives 15, still inside.
        if (abs(macDifference) <= maxMacDifferenceInsideAp) {
            return if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                KnownApRadio.knownApRadio()
            } else {
                KnownApRadio.sameAp()
            }
        }

        // Same prefix but farther apart stays undecided, not known different.
        return KnownApRadio.unknown()
    }
}
