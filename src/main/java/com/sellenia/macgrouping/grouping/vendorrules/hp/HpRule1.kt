/*
 * Classifies a pair of HP measurements as same radio, same AP, or unknown by comparing their MAC
 * values under two masks, the tighter one first. No channel or band is consulted. A pair matching
 * neither mask gets unknown rather than knownDifferent.
 */
package com.sellenia.macgrouping.grouping.vendorrules.hp

import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

internal class HpRule1 : MatchingRule {
    /**
     * Drops the lowest three bits, so eight addresses such as ...:A0 to ...:A7 fall together.
     */
    private val hpSameRadioMask = 0xFFFFFFFF_FFF8L
    /**
     * Drops the lowest five bits; ...:A0 and ...:B8 agree here but not under the radio mask.
     */
    private val hpSameApMask = 0xFFFFFFFF_FFE0L

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ):SameApSameRadio {
        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                hpSameRadioMask
            )
        ) {
            return KnownApRadio.knownApRadio()
        }
        // Reached only when the radio mask failed, so matches here are AP-level only.
        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                hpSameApMask
            )
        ) {
            return KnownApRadio.sameAp()
        }
        return KnownApRadio.unknown()
    }
}
