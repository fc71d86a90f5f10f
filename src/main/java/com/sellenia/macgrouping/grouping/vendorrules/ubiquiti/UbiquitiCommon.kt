/*
 * Lets rule subclasses test whether two MACs' 8th hex chars are close, accepting a helper result
 * of at most 1 or at least 15, the 0-versus-F gap.
 */
package com.sellenia.macgrouping.grouping.vendorrules.ubiquiti

import com.sellenia.macgrouping.grouping.MacResolver.Companion.getDiffLongForCharInMacs

abstract class UbiquitiCommon {
    protected fun is8thCharDifferByMax1(mac1: Long, mac2: Long): Boolean {
        val diff = getDiffLongForCharInMacs(mac1, mac2, 8)
        return diff <= 1 || diff >= 15
    }
}
