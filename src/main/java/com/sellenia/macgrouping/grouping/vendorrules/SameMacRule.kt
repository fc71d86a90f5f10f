/*
 * Marks two measurements as the same AP and radio only when their numeric MACs are exactly equal;
 * every other pair stays unknown.
 */
package com.sellenia.macgrouping.grouping.vendorrules

import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement

/**
 * returns knownApRadio if mac1 == mac2, otherwise unknown
 */
class SameMacRule : MatchingRule {

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {
        // Kotlin equality on nullable values means two null macLong values also count as equal.
        return if (apm1.macLong == apm2.macLong) {
            KnownApRadio.knownApRadio()
        } else {
            KnownApRadio.unknown()
        }
    }

}
