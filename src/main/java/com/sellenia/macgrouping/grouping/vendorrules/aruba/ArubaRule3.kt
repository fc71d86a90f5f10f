package com.sellenia.macgrouping.grouping.vendorrules.aruba

import com.sellenia.macgrouping.grouping.BandChannelResolver
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.model.Band
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.vendorrules.KnownApRadio
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.grouping.vendorrules.SameApSameRadio

/**
 * Returns KnownApRadio.knownApRadio if
 * (1) MACs are the same except the four least significant bits of their last digit
 * and the APMeasurements are at the same band.
 *
 * Returns KnownApRadio.sameAp if
 * (1) MACs are the same except for the four least significant bits
 * and the APMeasurements are at different bands, or
 * (2) MACs are the same except for the five least significant bits,
 * the APMeasurements are at different bands and the 11th characters differ by one
 * in the direction expected for the band of the first measurement.
 *
 * Returns KnownApRadio.knownDifferent if
 * (1) MACs are the same except for the five least significant bits,
 * the APMeasurements are at different bands but the 11th characters do not differ as expected.
 *
 * This is an upgrade of ArubaRule1 and ArubaRule2
 *
 */
class ArubaRule3 : MatchingRule {

    /**
     * A null macLong on either measurement throws NullPointerException.
     */
    override fun isMatching(apm1: GroupableAccessPointMeasurement,
                            apm2: GroupableAccessPointMeasurement): SameApSameRadio {
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, arubaSameRadioMask) &&
                BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
            return KnownApRadio.knownApRadio()
        }
        // Uses the same mask as the check above, so every pair equal under it returns here or
        // above: one radio on one band, one AP across bands.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, arubaSameApMaskRule1) &&
                !BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
            return KnownApRadio.sameAp()
        }
        // Reached only when the MACs agree above bit 4 but differ in it, e.g. ...:05 and ...:15.
        if (MacResolver.macsWithMasksAreEqual(apm1.macLong!!, apm2.macLong!!, arubaSameApMaskRule2) &&
                !BandChannelResolver.isSameBand(apm1.channel, apm2.channel)) {
            // A null channel on apm1 throws NullPointerException here.
            val bandOfFirstMac = BandChannelResolver.getBandFromChannel(apm1.channel!!)
            val macFirst = MacResolver.getSignificantValueForChar(apm1.macLong!!, 11)
            val macSecond = MacResolver.getSignificantValueForChar(apm2.macLong!!, 11)
            // With 2.4 GHz first, the second value must be exactly one higher; any other first
            // band expects the first to be higher. For a 2.4 GHz pair both orders therefore accept
            // the same MACs, with the non-2.4 GHz value one higher.
            if (bandOfFirstMac == Band.W2P4GHZ) {
                if (macSecond - macFirst == 1L) {
                    return KnownApRadio.sameAp()
                }
                // A mismatch is a firm "different" verdict, not unknown.
                return KnownApRadio.knownDifferent()
            }
            if (macFirst - macSecond == 1L) {
                return KnownApRadio.sameAp()
            }
            return KnownApRadio.knownDifferent()
        }
        return KnownApRadio.unknown()
    }

    // ARUBA Rule 1
    private val arubaSameRadioMask = 0xfffffffffff0L // 281474976710640

    /**
     * Equals arubaSameRadioMask, so the first two checks differ only in the band test.
     */
    private val arubaSameApMaskRule1 = 0xfffffffffff0L // 281474976710640

    // ARUBA Rule 2
    private val arubaSameApMaskRule2 = 0xfffffffffff0L - 16L // 281474976710624

}
