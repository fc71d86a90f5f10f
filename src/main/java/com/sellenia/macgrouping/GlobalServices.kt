/*
 * Holds one process-wide Logger and four service slots handed out by the accessor functions. The
 * slots start null and are filled when a GroupingServicesFactory is constructed. Each accessor
 * asserts non-null, so calling one before any factory exists throws a NullPointerException.
 */
package com.sellenia.macgrouping

import com.sellenia.macgrouping.duplicateDetection.DuplicateApmDetectionService
import com.sellenia.macgrouping.grouping.MergeGroupingService
import com.sellenia.macgrouping.informationelements.InformationElementsService
import com.sellenia.macgrouping.vendor.VendorNameResolverService

val logPrivate = Logger()

internal fun log(): Logger {
    return logPrivate
}


/**
 * Public and mutable, so any code can replace or clear this instance directly.
 */
var vendorNameServicePrivate: VendorNameResolverService? = null

internal fun vendorNameService(): VendorNameResolverService {
    return vendorNameServicePrivate!!
}

var informationElementsServicePrivate: InformationElementsService? = null

internal fun informationElementsService(): InformationElementsService {
    return informationElementsServicePrivate!!
}

var duplicateApmDetectionServicePrivate: DuplicateApmDetectionService? = null

internal fun duplicateApmDetectionService(): DuplicateApmDetectionService {
    return duplicateApmDetectionServicePrivate!!
}

var mergeGroupingServicePrivate: MergeGroupingService? = null

internal fun mergeGroupingService(): MergeGroupingService {
    return mergeGroupingServicePrivate!!
}
