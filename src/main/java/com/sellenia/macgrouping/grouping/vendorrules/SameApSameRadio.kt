/*
 * Matching verdict: whether it is known and whether both share an AP.
 */
package com.sellenia.macgrouping.grouping.vendorrules

data class SameApSameRadio(val resultKnown: Boolean, val isApSame: Boolean = false)
