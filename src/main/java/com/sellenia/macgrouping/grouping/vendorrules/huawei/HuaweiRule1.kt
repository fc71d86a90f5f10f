/*
 * Classifies a pair of Huawei measurements from their MAC values alone. A pair differing outside
 * the lowest byte is ruled different at once. A pair agreeing outside the lowest four bits is one
 * radio, and the remaining pairs that agree outside the lowest byte count as one AP.
 */
package com.sellenia.macgrouping.grouping.vendorrules.huawei

import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

internal class HuaweiRule1 : MatchingRule {
    /**
     * Ignores the lowest four bits: ...:1234 and ...:1238 match.
     */
    private val huaweiSameRadioMaskRule1 = 0xFFFFFFFFFFF0L
    /**
     * Ignores the lowest byte: ...:1234 and ...:12F4 match, ...:1334 does not.
     */
    private val huaweiSameApMaskRule1 = 0xFFFFFFFFFF00L
    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {
        // Pairs failing here get knownDifferent, whereas HpRule1 gives unknown for non-matching
        // pairs.
        if (!MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                huaweiSameApMaskRule1
            )
        ) {
            return KnownApRadio.knownDifferent()
        }
        // Runs after the AP-mask exit, so only pairs sharing all but the lowest byte reach it.
        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                huaweiSameRadioMaskRule1
            )
        ) {
            return KnownApRadio.knownApRadio()
        }
        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                huaweiSameApMaskRule1
            )
        ) {
            return KnownApRadio.sameAp()
        }

        return KnownApRadio.unknown()
    }
}
