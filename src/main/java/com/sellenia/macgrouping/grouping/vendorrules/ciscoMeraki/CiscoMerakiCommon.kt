package com.sellenia.macgrouping.grouping.vendorrules.ciscoMeraki

import com.sellenia.macgrouping.grouping.MacResolver

abstract class CiscoMerakiCommon {
    protected fun is5thCharDifferByMax2(
        mac1: Long,
        mac2: Long
    ): Boolean {
        // Basically check that the 5th char in MAC is nearby
        val dif = MacResolver.getDiffLongForCharInMacs(mac1, mac2, 5)
        // Accepts differences 0–2 and 14–15. For example, chars F and 1 give 14 and count as
        // adjacent.
        if (dif <= 2 || dif >= 14) { // 14 because the difference wraps around (f and 1 are nearby)
            return true
        }
        return false
    }
}
