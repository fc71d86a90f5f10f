package com.sellenia.macgrouping.grouping.vendorrules.lancom

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import com.sellenia.macgrouping.informationElementsService

internal class LancomRule1 : MatchingRule {
    /**
     * Keeps only the second and third bytes.
     */
    private val lancomProbablySameApMaskRule1 = 0x00FFFF000000L
    /**
     * Ignores the first byte only.
     */
    private val lancomSameRadioMaskRule1 = 0x00FFFFFFFFFFL

    private val informationElementsService = informationElementsService()

    /**
     * Both measurements must have a non-null macLong, or !! throws.
     */
    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {

        // macs equal apart from the first byte, on the same channel?
        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                lancomSameRadioMaskRule1
            ) && apm1.channel == apm2.channel
        ) {
            return KnownApRadio.knownApRadio()
        }

        // macs equal in the second and third byte?
        if (MacResolver.macsWithMasksAreEqual(
                apm1.macLong!!,
                apm2.macLong!!,
                lancomProbablySameApMaskRule1
            )
        ) {
            // don't group entries in the same band
            if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                // A same-band pair is left undecided rather than marked different.
                return KnownApRadio.unknown()
            }

            // compare the Aironet AP names
            val apm1Name = informationElementsService.getAironetApName(apm1)
            val apm2Name = informationElementsService.getAironetApName(apm2)
            // With no Aironet name on either side, nothing is concluded.
            if (apm1Name == null && apm2Name == null) {
                // no aironet
                return KnownApRadio.unknown()
            }
            // A name on only one side, or two different names, counts as different APs; ==
            // compares string contents.
            if (apm1Name != null) {
                if (apm1Name == apm2Name) {
                    return KnownApRadio.sameAp()
                }
                // this is a different AP
                return KnownApRadio.knownDifferent()
            }
            // only the second one has an AP name
            return KnownApRadio.knownDifferent()
        }
        return KnownApRadio.unknown()
    }

}
