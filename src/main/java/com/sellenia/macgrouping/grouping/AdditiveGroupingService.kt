/*
 * Declares an empty class with no members, state or behavior.
 */
package com.sellenia.macgrouping.grouping

class AdditiveGroupingService
