package com.sellenia.macgrouping.grouping.vendorrules.aerohive

import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

/**
 * Rule 1
 * Mask for the same physical radio in AP		0xFFFFFFFFFFB0
 * Mask for the same AP but different MACS		0xFFFFFFFFFFC0
 *
 * determines are the macs of same AP and same physical radio
 *
 * Sample data for Aerohive AP:
 * 02:1c:73:6f:55:c0 *** 02:1c:73:6f:55:c5
 * 02:1c:73:6f:55:c5 *** 02:1c:73:6f:55:c7
 *
 */
@Deprecated("use AerohiveRule1 instead")
class AerohiveRule1 : MatchingRule {

    /**
     * 0xFFFFFFFFFFB0: ignores the low four bits and bit 6.
     */
    private val aerohiveSameRadioMask = 281474976710576
    /**
     * 0xFFFFFFFFFFC0: ignores the low six bits.
     */
    private val aerohiveSameApMask = 281474976710592

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {

        // Checked first, so a pair equal under both masks reports the same radio; 55:c0 and 55:c5
        // differ only in bits 0 and 2.
        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!, apm2.macLong!!,
                aerohiveSameRadioMask
            )
        ) {
            return KnownApRadio.knownApRadio()
        }

        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!, apm2.macLong!!,
                aerohiveSameApMask
            )
        ) {
            return KnownApRadio.sameAp()
        }

        // No outcome of this rule is known different.
        return KnownApRadio.unknown()

    }
}
