/*
 * Deprecated Mist rule that groups two measurements by masked MAC comparison and by the AP name
 * read from information elements. MACs that are equal above the low 12 bits are candidates. If
 * they are also equal above the low 4 bits and share a band, they are the same radio. Otherwise,
 * matching names mean the same AP, while a missing or differing name gives unknown.
 */
package com.sellenia.macgrouping.grouping.vendorrules.mist

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import com.sellenia.macgrouping.informationElementsService
import com.sellenia.macgrouping.informationelements.InformationElementsService

@SuppressWarnings("unused")
@Deprecated(message = "use MistRule2 instead")
class MistRule1 : MatchingRule {

    private val informationElementsService: InformationElementsService = informationElementsService()
    private val mistSameRadioMask: Long = 0xFFFFFFFFFFF0L
    private val mistSimilarApMask: Long = 0xFFFFFFFFF000L

    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio {
         // Both macLong values must be non-null, or the !! operator throws.
         if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, mistSimilarApMask)) {
             if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, mistSameRadioMask)) {
                 if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel )) {
                     return KnownApRadio.knownApRadio()
                 }
             }
             val apm1APName = informationElementsService.getMistApName(apm1)
             val apm2APName = informationElementsService.getMistApName(apm2)
             // A null or empty first name, or any mismatch, gives unknown rather than
             // knownDifferent, because the MAC prefix already matched.
             if (apm1APName.isNullOrEmpty() || apm1APName != apm2APName) {
                 return KnownApRadio.unknown()
             }
             return KnownApRadio.sameAp()
         }
         return KnownApRadio.knownDifferent()
     }

 }
