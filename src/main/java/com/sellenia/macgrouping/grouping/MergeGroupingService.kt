/*
 * Groups new access-point measurements against existing access points or measurements using the
 * inherited multi-phase grouping, and can first drop new measurements that are flagged as
 * duplicates. Each grouping call runs clearOldCollections before it groups. The duplicate map from
 * the last deduplicating call is kept and returned by getExcludedApms.
 */
package com.sellenia.macgrouping.grouping

import com.sellenia.macgrouping.duplicateApmDetectionService
import com.sellenia.macgrouping.grouping.model.GroupableAccessPoint
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement

class MergeGroupingService : MultiPhaseGroupingService() {

    private val duplicateApmDetectionService = duplicateApmDetectionService()
    /**
     * Starts empty and is replaced only by groupApmsToExistingApmsRemoveDuplicates, so the other
     * calls leave the previous map in place.
     */
    protected var duplicateMap = mapOf<String, List<String>>()

    fun groupApmsToExistingAps(originalAps: List<GroupableAccessPoint>, newApms: List<GroupableAccessPointMeasurement>): List<GroupableAccessPoint> {
        clearOldCollections()
        return groupApsApmsToAps(originalAps.toMutableList(), newApms)
    }

    fun groupApmsToExistingApms(originalApms: List<GroupableAccessPointMeasurement>, newApms: List<GroupableAccessPointMeasurement>): List<GroupableAccessPoint> {
        clearOldCollections()
        return groupApmsToApms(originalApms, newApms)
    }

    fun groupApmsToExistingApmsRemoveDuplicates(originalApms: List<GroupableAccessPointMeasurement>, newApms: List<GroupableAccessPointMeasurement>): List<GroupableAccessPoint> {

        // Both lists are sorted by MAC before duplicate detection, and a null macLong throws.
        val sortedOriginal = originalApms.sortedBy { it.macLong!! }.toMutableList()
        val sortedNew = newApms.sortedBy { it.macLong!! }.toMutableList()

        duplicateMap = duplicateApmDetectionService.getDuplicateMap(sortedOriginal, sortedNew)
        // Map keys are ignored here; every new measurement whose uuid appears in any value list is
        // removed.
        for((_, toRemoveList) in duplicateMap) {
            for (toRemove in toRemoveList) {
                val apmsIt = sortedNew.iterator()
                while (apmsIt.hasNext()) {
                    val apm = apmsIt.next()
                    if (apm.uuid == toRemove) {
                        apmsIt.remove()
                    }
                }
            }
        }

        clearOldCollections()
        return groupApmsToApms(sortedOriginal, sortedNew)
    }

    fun getExcludedApms(): Map<String, List<String>> {
        return duplicateMap
    }
}
