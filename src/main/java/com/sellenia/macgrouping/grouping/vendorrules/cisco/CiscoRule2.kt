package com.sellenia.macgrouping.grouping.vendorrules.cisco

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import com.sellenia.macgrouping.informationElementsService

/*
- MAC addresses must be the same, ignoring the last five chars
+ There are common IE with the same Aironet-AP-Name
     0x2c, 0x0c, 0x00, 0x00, 0x2c, 0x03, 0x00, 0x34, 0x41, 0x7a, 0x33, 0x41, 0x50, 0x32, 0x35, 0x30, 0x32, 0x2d, 0x45,
     0x74, 0x68, 0x00, 0x00, 0x00, 0x00, 0x00>
     00 0C 00 00   2C 03 00 34   41 7A 33 41   50 32 35 30   32 2D 45 74   68 00 00 00
     ..             A  z  3A    P  2  5  0    2  -  E  t    h
+ If they have the same (known) channel, then they are from the same AP-Radio
+ If they have different channels from the same channel-band (e.g. 2.4GHz),
  then conclude that they are different AP-Radios.
+ If their channels are not from the same channel-band, then conclude that they are from the same AP.

Example
3C:64:CF:EE:E5:90 	1 	2441
3C:64:CF:EE:E5:9B 	9 	2461
*/
class CiscoRule2: MatchingRule {
    /**
     * Keeps the first seven hex chars. For example, 3C:64:CF:EE:E5:90 and 3C:64:CF:EE:E5:9B share
     * 3C64CFE.
     */
    private val ciscoSimilarApMaskRule2 = 0xfffffff00000L
    private val informationElementsService = informationElementsService()


    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement,
    ): SameApSameRadio {
        // A prefix mismatch rejects the pair before any IE lookup.
        if (!MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                ciscoSimilarApMaskRule2)
        ) return KnownApRadio.knownDifferent()
            // If the names don't match, the channel checks are skipped and the result is unknown.
            if (isAironetNameMatch(apm1, apm2)) {
                if (apm1.channel == apm2.channel) {
                    return KnownApRadio.knownApRadio()
                } else if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel) &&
                        apm1.channel != apm2.channel) {
                    return KnownApRadio.knownDifferent()
                } else if (!BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                    return KnownApRadio.sameAp()
                }
            }
        // If the names match, one of the branches above always returns, so only a name mismatch or
        // a missing name reaches here.
        return KnownApRadio.unknown()
    }

    fun isAironetNameMatch(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): Boolean {
        val name1 = informationElementsService.getAironetApName(apm1)
        val name2 = informationElementsService.getAironetApName(apm2)
        // A null name never matches, so two measurements that both lack the IE are not grouped.
        return name1!=null && name1 == name2
    }
}
