package com.sellenia.macgrouping.grouping.vendorrules

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement

/**
 * Example:
 * APM 1 = locally administered, mac1
 * APM 2 = locally administered, mac2 (difference mac1 - mac2 < 4 HEX)
 * --> Same AP; same radio on the same channel, different radios on different bands
 */
class LastCharDefaultLocallyAdministeredRule : MatchingRule {

    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio {

        // Both measurements must carry a non-null macLong, or `!!` throws NullPointerException.
        // The MAC of apm2 is only read once the MAC of apm1 is locally administered.
        if (MacResolver.isLocallyAdministered(apm1.macLong!!)) {
            if (MacResolver.isLocallyAdministered(apm2.macLong!!)) {
                // All hex chars but the last must be equal before the last char is compared.
                if (MacResolver.macsWithMasksAreEqual(
                        apm1.macLong!!,
                        apm2.macLong!!,
                        MacResolver.LAST_HEX_CHAR_OMITTED_MASK
                    )
                ) {
                    // Char 12 is compared. For example, last digits 0 and 3 give 3 and pass, while
                    // 0 and 4 give 4 and fail.
                    if (MacResolver.getDiffLongForCharInMacs(
                            apm1.macLong!!,
                            apm2.macLong!!,
                            12
                        ) < 4
                    ) {
                        // one mac differs only in the last char
                        // + both pairs are locally administered
                        // --> 1) either same group/radio or
                        // --> 2) two same AP's
                        if (apm1.channel == apm2.channel) {
                            // case 1) same radio
                            return KnownApRadio.knownApRadio()
                        } else {
                            // Different channels in one band yield unknown. Different bands yield
                            // same AP.
                            if (BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
                                // this rule should never match, if both APMs (last hex digit different)
                                // are using the same band
                                return KnownApRadio.unknown()
                            } else {
                                // case 1) is wrong (same radio rule)
                                // --> same AP, different radios (bands)
                                return KnownApRadio.sameAp()
                            }
                        }
                    }
                }
            }
        }

        // Reached for globally administered MACs and for any failed mask or digit check.
        return KnownApRadio.unknown()

    }
}
