/*
 * Decides whether two Meru measurements come from the same access point and the same radio. It
 * compares the Ethernet MAC that the information elements service reads from each measurement, and
 * then the band of their channels. If any input needed for that comparison is missing, the result
 * is known different.
 */
package com.sellenia.macgrouping.grouping.vendorrules.meru

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import com.sellenia.macgrouping.informationElementsService
import com.sellenia.macgrouping.informationelements.InformationElementsService

class MeruRule1 : MatchingRule {

    private val informationElementsService: InformationElementsService = informationElementsService()

    override fun isRuleAlwaysMatchEqualMacs() = false

    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                   apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {
        val ie1 = apm1.informationElementsIntArray
        val ie2 = apm2.informationElementsIntArray

        // Both information element arrays must be present. Otherwise control falls through to the
        // final knownDifferent, which is the same result as when either Ethernet MAC is null.
        if (ie1 != null && ie2 != null) {
            // Equal Ethernet MACs mean one AP. The same band makes it the same radio, and
            // different bands only the same AP. Different Ethernet MACs mean different APs.
            val apEth1 = informationElementsService.getMeruEthMac(apm1)
            val apEth2 = informationElementsService.getMeruEthMac(apm2)

            if (apEth1 != null && apEth2 != null) {
                return if (apEth1 == apEth2) {
                    when {
                        // Example: equal Ethernet MACs, one on a 2.4 GHz channel and one on a 5
                        // GHz channel, give sameAp rather than knownApRadio.
                        BandChannelResolver.isSameBand(apm1.channel, apm2.channel )  -> KnownApRadio.knownApRadio()
                        else -> KnownApRadio.sameAp()
                    }
                } else {
                    KnownApRadio.knownDifferent()
                }
            }
        }
        return KnownApRadio.knownDifferent()
    }
}
