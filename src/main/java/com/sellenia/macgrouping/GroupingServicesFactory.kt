/*
 * Constructing the factory sets the shared logger to ERROR and fills the global slots with fresh
 * vendor, information-element, duplicate-detection and merge-grouping services, building the
 * vendor resolver from the given lines. The properties then read those slots on each access. They
 * therefore reflect whichever factory was constructed last, since a later factory overwrites every
 * slot.
 */
package com.sellenia.macgrouping

import com.sellenia.macgrouping.duplicateDetection.DuplicateApmDetectionService
import com.sellenia.macgrouping.grouping.MergeGroupingService
import com.sellenia.macgrouping.informationelements.InformationElementsService
import com.sellenia.macgrouping.vendor.VendorNameResolverService

class GroupingServicesFactory(linesEthDat: List<String>) {


    val log: Logger
        get() = com.sellenia.macgrouping.log()
    val vendorService: VendorNameResolverService
        get() = com.sellenia.macgrouping.vendorNameService()
    val mergeGroupingService: MergeGroupingService?
        get() = com.sellenia.macgrouping.mergeGroupingService()
    /**
     * Unlike the other properties, this builds a new MergeGroupingService on every read, separate
     * from the shared one.
     */
    val newMergeGroupingService: MergeGroupingService?
        get() = MergeGroupingService()
    val informationElementService: InformationElementsService
        get() = com.sellenia.macgrouping.informationElementsService()
    val duplicateApmDetectionService: DuplicateApmDetectionService
        get() = com.sellenia.macgrouping.duplicateApmDetectionService()

    init {
        logPrivate.level = logPrivate.ERROR
        vendorNameServicePrivate = VendorNameResolverService(linesEthDat)
        informationElementsServicePrivate = InformationElementsService()
        duplicateApmDetectionServicePrivate = DuplicateApmDetectionService()
        mergeGroupingServicePrivate = MergeGroupingService()
    }
}
