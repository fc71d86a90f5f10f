/*
 * Classifies a pair of MAC measurements as same radio, same AP, known different or unknown, using
 * masked MAC comparisons and a same-band check on their channels. A first mask gate rejects any
 * pair that differs outside octet 4, the last hex char and the upper seven bits of octet 1. Pairs
 * where both MACs are locally administered are settled in their own branch. Pairs where both MACs
 * are global and on different bands can match on everything but the last hex char. Any other pair
 * is matched by an octet-4 offset taken from the global MAC's last octet.
 */
package com.sellenia.macgrouping.grouping.vendorrules.tplink

import com.sellenia.macgrouping.grouping.BandChannelResolver.Companion.isSameBand
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.MacResolver.Companion.getSignificantValue
import com.sellenia.macgrouping.grouping.MacResolver.Companion.isLocallyAdministered
import com.sellenia.macgrouping.grouping.MacResolver.Companion.macsWithMasksAreEqual
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio
import kotlin.math.abs

class TplinkRule1 : MatchingRule {
    /**
     * Ignores the upper seven bits of octet 1, all of octet 4 and the last hex char.
     */
    private val tplinkSameApMaskRule = 0x1ffff00fff0L

    private val tplinkSameApBothLocallyAdmtMaskRule = 0xfffffff0fff0L //ignores the low half of the 4th octet and the last hex char

    private val tplinkSameRadioBothLocallyAdmMaskRule = 0xfffffffffff0L

    /**
     * Ignores only the upper seven bits of octet 1, which hold the local-administration bit, so a
     * local MAC and a global MAC can still match.
     */
    private val tplinkSameRadioLocallyAdm = 0x1ffffffffffL

    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio = when {
        !macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, tplinkSameApMaskRule) -> KnownApRadio.knownDifferent()
        isLocallyAdministered(apm1.macLong!!) && isLocallyAdministered(apm2.macLong!!) -> when {
            macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, tplinkSameRadioBothLocallyAdmMaskRule) && isSameBand(apm1.channel, apm2.channel) -> KnownApRadio.knownApRadio()
            macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, tplinkSameApBothLocallyAdmtMaskRule) && !isSameBand(apm1.channel, apm2.channel) ->
                when {
                    // Here the MACs can differ only in the low nibble of octet 4, so this needs
                    // neighbouring values such as 0x34 and 0x35.
                    abs(get4thOctet(apm1.macLong!!) - get4thOctet(apm2.macLong!!)) == 1L -> KnownApRadio.sameAp()
                    else -> KnownApRadio.unknown()
                }
            else -> KnownApRadio.knownDifferent()
        }
        !isLocallyAdministered(apm1.macLong!!) && !isLocallyAdministered(apm2.macLong!!) && macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, MacResolver.LAST_HEX_CHAR_OMITTED_MASK) && !isSameBand(apm1.channel, apm2.channel) -> KnownApRadio.sameAp()
        macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, tplinkSameRadioLocallyAdm) && isSameBand(apm1.channel, apm2.channel) -> KnownApRadio.knownApRadio()
        else -> {
            // Pairs where both MACs are local have already returned, so at most one MAC is local
            // here; a global MAC becomes the base.
            val (baseMac, locallyAdmMac) = if (!isLocallyAdministered(apm1.macLong!!)) {
                apm1.macLong!! to apm2.macLong!!
            } else {
                apm2.macLong!! to apm1.macLong!!
            }
            val base4thOctet = get4thOctet(baseMac)
            // The local MAC's octet 4 is expected to equal the base's octet 4 plus the base's last
            // octet, with no wrap. For example, 0x20 plus 0x05 gives 0x25, which means same radio
            // on the same band; 0x24 or 0x26 means same AP on another band. Sums above 0xFF never
            // match.
            when {
                (get4thOctet(locallyAdmMac) == base4thOctet + (baseMac and 0xffL)) && isSameBand(apm1.channel, apm2.channel) -> KnownApRadio.knownApRadio()
                abs(get4thOctet(locallyAdmMac) - (base4thOctet + (baseMac and 0xffL))) == 1L && !isSameBand(apm1.channel, apm2.channel) -> KnownApRadio.sameAp()
                else -> KnownApRadio.knownDifferent()
            }
        }
    }

    private fun get4thOctet(macLong: Long) = getSignificantValue(macLong, 0xff0000L) shr 16
}
