/*
 * Classifies MAC pairs under a broad mask that ignores bits 1–3 of octet 1 and the last hex char,
 * then splits on band. Same band with a matching last char means same radio. A different band, an
 * identical octet 1 and last chars one apart mean same AP. Both macLong values and apm1.channel
 * must be non-null, since the !! assertions throw otherwise.
 */
package com.sellenia.macgrouping.grouping.vendorrules.ubiquiti

import com.sellenia.macgrouping.grouping.BandChannelResolver.Companion.isSameBand
import com.sellenia.macgrouping.grouping.MacResolver.Companion.getDiffLongForCharInMacs
import com.sellenia.macgrouping.grouping.MacResolver.Companion.macsWithMasksAreEqual
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.knownDifferent
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.sameAp
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio.Companion.unknown
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

class UbiquitiRule4 : UbiquitiCommon(), MatchingRule {
    /*
           (1) broad rule: MACs equal except bits 1-3 of the first octet and the last hex char
           -> (a) same radio -> last hex char equal too, same band
           -> (b) same AP -> first octet equal, different band, 12th char differs by 1
    */
    private val ubiquitiBroadMaskRule4 = 0xF1FFFFFFFFF0L
    private val ubiquitiSameRadioMaskRule4 = 0xF1FFFFFFFFFFL
    private val ubiquitiSameApMaskRule4 = 0xFFFFFFFFFFF0L

    override fun isMatching(apm1: GroupableAccessPointMeasurement, apm2: GroupableAccessPointMeasurement): SameApSameRadio =

            when {
                !macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ubiquitiBroadMaskRule4) -> knownDifferent()
                macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ubiquitiSameRadioMaskRule4) && isSameBand(apm1.channel!!, apm2.channel) -> knownApRadio()
                // Pairs that fail both tests, such as same band with different last chars, return
                // unknown rather than knownDifferent.
                macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, ubiquitiSameApMaskRule4) && !isSameBand(apm1.channel!!, apm2.channel) -> {
                    when {
                        // For example, last chars 4 and 5 give sameAp, while 4 and 7 give unknown.
                        getDiffLongForCharInMacs(apm1.macLong!!, apm2.macLong!!, 12) == 1L -> sameAp()
                        else -> unknown()
                    }
                }
                else -> unknown()
            }

}
