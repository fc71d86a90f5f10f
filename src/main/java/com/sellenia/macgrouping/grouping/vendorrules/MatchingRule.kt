/*
 * Defines a rule that compares two measurements and returns a SameApSameRadio result;
 * isRuleAlwaysMatchEqualMacs is true unless an implementation overrides it.
 */
package com.sellenia.macgrouping.grouping.vendorrules

import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement

interface MatchingRule {

    fun isRuleAlwaysMatchEqualMacs(): Boolean {
        return true
    }
    fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio
}
