/*
 * Groups a pair of Huawei measurements by MAC values and band. The addresses must agree outside
 * the lowest four bits; after that, sharing a band makes them one radio and differing bands one
 * AP.
 */
package com.sellenia.macgrouping.grouping.vendorrules.huawei

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

internal class HuaweiRule2 : MatchingRule {

    /**
     * Ignores only the lowest four bits, the same value as the radio mask of HuaweiRule1.
     */
    private val huaweiSameMaskRule2 = 0xFFFFFFFFFFF0L

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {
        if (!MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                huaweiSameMaskRule2
            )
        ) {
            // Any mismatch here is final; the band is never looked at.
            return KnownApRadio.knownDifferent()
        }
        if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
            return KnownApRadio.knownApRadio()
        }
        // For example, ...:1230 on one band and ...:1231 on another end here as sameAp.
        return KnownApRadio.sameAp()
    }

}
