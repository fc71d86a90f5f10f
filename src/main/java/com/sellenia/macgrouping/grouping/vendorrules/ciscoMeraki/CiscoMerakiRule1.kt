package com.sellenia.macgrouping.grouping.vendorrules.ciscoMeraki

import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

/*
Rule 1
    The first byte of the MAC addresses is ignored.
    + If the rest of the MAC addresses match, then conclude source is the same AP radio for both.
    + If they match with the 5th char masked out and the 5th chars differ by max 2,
      then conclude source is the same AP for both.
    + Otherwise conclude they are different.
*/
class CiscoMerakiRule1() : CiscoMerakiCommon(), MatchingRule {
    /**
     * 40 bits, so the first byte is dropped. For example, 02:11:22:33:44:55 and 8A:11:22:33:44:55
     * count as the same radio.
     */
    private val merakiSameRadioMaskRule1 = 0xFFFFFFFFFFL

    // Instead of checking 5th char same we check that its difference is max 2 and wraps around (1 <-> f)
    private val merakiProbablySameApMaskRule1 = 0xFF0FFFFFFFL

    override fun isMatching(
        apm1: GroupableAccessPointMeasurement,
        apm2: GroupableAccessPointMeasurement
    ): SameApSameRadio {
        // The exact check must come first, because a same-radio pair would also pass the looser
        // test and be reported only as sameAp.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!,merakiSameRadioMaskRule1)) {
            return KnownApRadio.knownApRadio()
        } else if (
            MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, merakiProbablySameApMaskRule1) &&
            is5thCharDifferByMax2(apm1.macLong!!, apm2.macLong!!)
        ) {
            // The mask hides the 5th char and the proximity check bounds it. For example,
            // ...:A2:... against ...:B2:... (diff 1) or ...:F2:... against ...:12:... (wrap) both
            // count as the same AP.
            return KnownApRadio.sameAp()
        }
        // Unlike Rule2, a failed match here is knownDifferent, not unknown.
        return KnownApRadio.knownDifferent()
    }
}
