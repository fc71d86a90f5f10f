package com.sellenia.macgrouping.grouping.vendorrules.ciscoMeraki

import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

/*
5th char is diff by max two

Note! that when all the other mac address chars are the same and only the last one differs,
then those are most likely the same AP
E.g.
84:01:A8:0F:AD:08 	6 	2437
84:01:A8:0F:AD:0D 	6 	2437
Note also that the 5th character may differ
84:01:A8:0F:AD:08 	6 	2437
84:01:A8:1F:AD:0D 	6 	2437

Rule 2
    - Both MACs must have an OUI in the allowed list
    - Allowed OUI list: 02:18:4A, 02:18:5A, 8A:15:04, 8A:15:14, E2:55:7D, E2:55:6D

    + If the MAC addresses match ignoring the last char, then conclude source is the same AP radio for both.
    + If the MAC addresses 5th char diff by max 2 and everything else but the last char matches,
      then conclude source is the same AP for both.
    + Otherwise the result is unknown.
*/
class CiscoMerakiRule2() : CiscoMerakiCommon(), MatchingRule {
    private val merakiProbablySameRadioMaskRule2 = 0xFFFFFFFFFFF0L
    /**
     * Hides the 5th and last chars. Each allowed OUI pair differs only in its 5th char, such as
     * 02:18:4A against 02:18:5A.
     */
    private val merakiProbablySameApMaskRule2 = 0xFFFF0FFFFFF0L
    // 02:18:4A, 02:18:5A, 8A:15:04, 8A:15:14, E2:55:7D, E2:55:6D
    private val merakiRule2AllowedOuis = arrayOf<Long>( 0x02184A000000L, 0x02185A000000L, 0x8A1504000000L, 0x8A1514000000L, 0xE2557D000000L, 0xE2556D000000L)
    /**
     * Keeps the top three bytes, which hold the OUI.
     */
    private val merakiRule2AllowedOuisMask = 0xFF_FF_FF_00_00_00

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {
        // Both OUIs must be allowed, but they need not be the same one. This lets 8A:15:04 and
        // 8A:15:14 reach the sameAp check.
        if (merakiRule2AllowedOuis.contains(MacResolver.getSignificantValue(apm1.macLong!!, merakiRule2AllowedOuisMask)) &&
            merakiRule2AllowedOuis.contains(MacResolver.getSignificantValue(apm2.macLong!!, merakiRule2AllowedOuisMask))) {
            // Only the last char may differ. For example, ...AD:08 and ...AD:0D count as the same
            // radio.
            if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, merakiProbablySameRadioMaskRule2)) {
                return KnownApRadio.knownApRadio()
            } else if (
                MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, merakiProbablySameApMaskRule2) &&
                is5thCharDifferByMax2(apm1.macLong!!, apm2.macLong!!)
            ) {
                return KnownApRadio.sameAp()
            }
        }
        // Outside the allowed OUIs, or without a match, this rule returns unknown, never
        // knownDifferent.
        return KnownApRadio.unknown()
    }
}
