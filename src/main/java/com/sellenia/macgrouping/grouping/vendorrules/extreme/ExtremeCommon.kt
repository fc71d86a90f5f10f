/*
 * Gives rules a three-valued comparison of vendor data read from information elements:
 * getExtremeApName for names and getExtremeExtraInfo for extra info. Each check returns null when
 * neither measurement has the value, so a rule can report unknown. It returns the result of ==
 * when both have the value, and false when only one has it. The service is obtained once for each
 * rule instance, when that instance is constructed.
 */
package com.sellenia.macgrouping.grouping.vendorrules.extreme

import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.informationElementsService
import com.sellenia.macgrouping.informationelements.InformationElementsService

abstract class ExtremeCommon {
    private val informationElementsService: InformationElementsService = informationElementsService()

    protected fun isExtremeNameMatch(apm1: GroupableAccessPointMeasurement,
                                     apm2: GroupableAccessPointMeasurement) : Boolean? {

        val apm1Name = informationElementsService.getExtremeApName(apm1)
        val apm2Name = informationElementsService.getExtremeApName(apm2)

        if (apm1Name == null && apm2Name == null) {
            return null
        } else if (apm1Name != null && apm2Name != null) {
            return apm1Name == apm2Name
        }
        // For example, a name on apm1 and null on apm2 lands here and reads as a mismatch, not as
        // unknown.
        return false //one does have a name but one doesn't
    }

    protected fun isExtremeExtraInfoMatch(apm1: GroupableAccessPointMeasurement,
                                          apm2: GroupableAccessPointMeasurement) : Boolean? {
        val apm1ExtraInfo = informationElementsService.getExtremeExtraInfo(apm1)
        val apm2ExtraInfo = informationElementsService.getExtremeExtraInfo(apm2)

        if (apm1ExtraInfo == null && apm2ExtraInfo == null) {
            return null
        } else if (apm1ExtraInfo != null && apm2ExtraInfo != null) {
            return apm1ExtraInfo == apm2ExtraInfo
        }
        return false //one does have  extra info but one doesn't
    }
}
