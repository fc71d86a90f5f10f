/*
 * Runs every MatchingRule subclass and every broad vendor mask against hand-picked MAC pairs and
 * checks each against its expected answer. A rule takes two measurements built by apm, using the
 * MAC, channel and optional IE data of a Row. It returns one of four SameApSameRadio answers: same
 * radio, same AP, known different or unknown. A mask takes one MAC as a Long and says whether it
 * falls under its vendor. Both tests build a factory first, and the second shows that masks answer
 * from the vendor list of the latest factory.
 */
package com.sellenia.macgrouping.grouping.vendorrules

import com.sellenia.macgrouping.aironetName
import com.sellenia.macgrouping.apm
import com.sellenia.macgrouping.extremeExtra
import com.sellenia.macgrouping.extremeName
import com.sellenia.macgrouping.factory
import com.sellenia.macgrouping.grouping.MacResolver
import com.sellenia.macgrouping.grouping.vendorrules.adtran.AdtranCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.adtran.AdtranRule1
import com.sellenia.macgrouping.grouping.vendorrules.aerohive.AerohiveRule1
import com.sellenia.macgrouping.grouping.vendorrules.aerohive.AerohiveRule2
import com.sellenia.macgrouping.grouping.vendorrules.aruba.ArubaRule1
import com.sellenia.macgrouping.grouping.vendorrules.aruba.ArubaRule2
import com.sellenia.macgrouping.grouping.vendorrules.aruba.ArubaRule3
import com.sellenia.macgrouping.grouping.vendorrules.asus.AsusRule1
import com.sellenia.macgrouping.grouping.vendorrules.cisco.CiscoRule1
import com.sellenia.macgrouping.grouping.vendorrules.cisco.CiscoRule2
import com.sellenia.macgrouping.grouping.vendorrules.ciscoMeraki.CiscoMerakiCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.ciscoMeraki.CiscoMerakiRule1
import com.sellenia.macgrouping.grouping.vendorrules.ciscoMeraki.CiscoMerakiRule2
import com.sellenia.macgrouping.grouping.vendorrules.dlink.DlinkCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.dlink.DlinkRule1
import com.sellenia.macgrouping.grouping.vendorrules.dlink.DlinkRule2
import com.sellenia.macgrouping.grouping.vendorrules.extreme.ExtremeRule1
import com.sellenia.macgrouping.grouping.vendorrules.extreme.ExtremeRule2
import com.sellenia.macgrouping.grouping.vendorrules.extreme.ExtremeRule4
import com.sellenia.macgrouping.grouping.vendorrules.extreme.ExtremeRule5
import com.sellenia.macgrouping.grouping.vendorrules.fortinet.FortinetCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.fortinet.FortinetRule1
import com.sellenia.macgrouping.grouping.vendorrules.hp.HpRule1
import com.sellenia.macgrouping.grouping.vendorrules.huawei.HuaweiRule1
import com.sellenia.macgrouping.grouping.vendorrules.huawei.HuaweiRule2
import com.sellenia.macgrouping.grouping.vendorrules.lancom.LancomCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.lancom.LancomRule1
import com.sellenia.macgrouping.grouping.vendorrules.meru.MeruCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.meru.MeruRule1
import com.sellenia.macgrouping.grouping.vendorrules.mist.MistRule1
import com.sellenia.macgrouping.grouping.vendorrules.mist.MistRule2
import com.sellenia.macgrouping.grouping.vendorrules.mojo.MojoRule1
import com.sellenia.macgrouping.grouping.vendorrules.ruckus.RuckusRule1
import com.sellenia.macgrouping.grouping.vendorrules.samsung.SamsungRule1
import com.sellenia.macgrouping.grouping.vendorrules.sophos.SophosCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.sophos.SophosRule1
import com.sellenia.macgrouping.grouping.vendorrules.sophos.SophosRule2
import com.sellenia.macgrouping.grouping.vendorrules.tplink.TplinkCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.tplink.TplinkRule1
import com.sellenia.macgrouping.grouping.vendorrules.ubiquiti.UbiquitiCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.ubiquiti.UbiquitiRule1
import com.sellenia.macgrouping.grouping.vendorrules.ubiquiti.UbiquitiRule2
import com.sellenia.macgrouping.grouping.vendorrules.ubiquiti.UbiquitiRule4
import com.sellenia.macgrouping.grouping.vendorrules.ubiquiti.UbiquitiRule5
import com.sellenia.macgrouping.grouping.vendorrules.xirrus.XirrusRule1
import com.sellenia.macgrouping.grouping.vendorrules.zyxel.ZyxelCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.zyxel.ZyxelRule1
import com.sellenia.macgrouping.grouping.vendorrules.zyxel.ZyxelRule3
import com.sellenia.macgrouping.grouping.vendorrules.zyxel.ZyxelRule4
import com.sellenia.macgrouping.meruEth
import com.sellenia.macgrouping.mistName
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

// Job 9: every MatchingRule and every broad vendor mask, a row for each outcome it can give.
class VendorRulesTest {

    /**
     * Expected when both measurements belong to one radio. SameMacRule gives this for an identical
     * MAC even on channels 36 and 6, so a radio here is not tied to one band.
     */
    private val RADIO = KnownApRadio.knownApRadio()
    /**
     * Expected when the measurements share an AP but not a radio. Band often decides:
     * DefaultRuleLastChar gives this for :50 on 36 against :5F on 6, but UNKNOWN for the same MACs
     * on 36 and 40, while :50 and :53 on 36 and 40 are one radio.
     */
    private val AP = KnownApRadio.sameAp()
    /**
     * Expected when the rule rules the pair out. AdtranRule1 gives this for BF:CC:C0 against
     * BF:CD:C0, whose fifth octets differ, while C0 against CF in the last octet stays within one
     * radio or AP.
     */
    private val DIFF = KnownApRadio.knownDifferent()
    /**
     * Expected when the rule cannot tell. The line to DIFF can hinge on IE data alone:
     * ExtremeRule2 gives this for two identical MACs with no IE data, but DIFF when only the first
     * carries a name element.
     */
    private val UNKNOWN = KnownApRadio.unknown()

    /**
     * One case: a rule, two MAC strings with their channels, the expected answer, and optional raw
     * IE data for each side, where null means a measurement without IE data. The filter below
     * compares answers with !=, so SameApSameRadio values from separate calls must be equal by
     * equals, not only by identity.
     */
    private class Row(val rule: MatchingRule, val mac1: String, val ch1: Int, val mac2: String, val ch2: Int,
                      val expected: SameApSameRadio, val ie1: List<Int>? = null, val ie2: List<Int>? = null)

    /**
     * Every row is evaluated before the assertion, so one run names all failing rows instead of
     * stopping at the first.
     */
    @Test
    fun `9 each rule decides whether two measurements share an AP or a radio`() {
        // Called for its effect: it loads VENDOR_LINES into the services every factory shares, so
        // the rows see that list whichever test ran before, including the mask test that narrows
        // it.
        factory()
        // An Aironet name element. CiscoRule2 uses it to tie E5:90 on channel 1 to E5:9B on 36 as
        // one AP. It answers UNKNOWN when the second side names AP-B, and DIFF for E5:9B on
        // channel 9 though both names match. LancomRule1 needs it on both sides for its AP answer.
        val nameA = aironetName("AP-A")
        // An Extreme name element. ExtremeRule2 joins 11:22:30 with 99:22:30, whose fourth octets
        // differ, only through matching names: RADIO on 36 and 40, AP on 6 and 36. ExtremeRule4
        // gives AP for :30 on 6 and :4F on 36 with equal names, DIFF with EXT-B on the second side
        // and UNKNOWN with no names, yet RADIO for the pair on 36 and 40 without any names.
        val extremeA = extremeName("EXT-A")
        // The fifteen bytes 1 to 15 of the extra-information element. ExtremeRule5 links 11:22:30
        // and 1F:22:30 through it. It gives DIFF when the second side carries 2 to 16 instead,
        // UNKNOWN without the element, and UNKNOWN for 21:22:30 even with equal bytes.
        val extraA = extremeExtra((1..15).toList())
        // A Meru Ethernet MAC element naming 00:0C:E6:01:02:03. MeruRule1 ties 11:22:30 and
        // 55:22:30 through it: one radio on 36 and 40, or one AP on 6 and 36. It answers DIFF for
        // two identical MACs in three cases: when the second element names :04, when the second
        // side has an Aironet element instead, or when the first side has none. That last case
        // matches MeruRule1 being the one rule whose isRuleAlwaysMatchEqualMacs is false, as the
        // check after the rows asserts.
        val eth1 = meruEth(listOf(0, 0x0C, 0xE6, 1, 2, 3))
        // A Mist name element. MistRule1 gives AP for :30 and :50 on channel 36 when both sides
        // carry it, and UNKNOWN when only the second does. MistRule2 turns its AP answer for 23:10
        // and 23:30 into DIFF when the names differ.
        val mistA = mistName("Mist-A")
        // The rows run in blocks per rule, with the default rules first. Some answers depend on
        // which MAC sits on which band. ArubaRule3 gives AP for :05 on 6 with :15 on 36 in either
        // order, but DIFF for :05 on 36 with :15 on 6. MojoRule1 gives AP for :70 on 36 with :60
        // on 6, but UNKNOWN for :70 on 6 with :60 on 36. ZyxelRule1 is symmetric: C2 against 00
        // gives RADIO in both orders.
        val rows = listOf(
            Row(DefaultLocallyAdministeredRule(), "02:11:22:33:44:50", 36, "00:11:22:33:44:50", 36, RADIO),
            Row(DefaultLocallyAdministeredRule(), "02:11:22:33:44:50", 6, "00:11:22:33:44:50", 36, AP),
            Row(DefaultLocallyAdministeredRule(), "00:11:22:33:44:50", 36, "00:11:22:33:44:54", 36, RADIO),
            Row(DefaultLocallyAdministeredRule(), "00:11:22:33:44:50", 36, "00:11:22:33:44:55", 36, UNKNOWN),
            Row(DefaultLocallyAdministeredRule(), "02:11:22:33:44:50", 36, "06:11:22:33:44:50", 36, UNKNOWN),
            Row(DefaultRuleLastChar(), "00:11:22:33:44:50", 36, "00:11:22:33:44:53", 40, RADIO),
            Row(DefaultRuleLastChar(), "00:11:22:33:44:50", 36, "00:11:22:33:44:5F", 6, AP),
            Row(DefaultRuleLastChar(), "00:11:22:33:44:50", 36, "00:11:22:33:44:5F", 40, UNKNOWN),
            Row(LastCharDefaultLocallyAdministeredRule(), "02:11:22:33:44:50", 36, "02:11:22:33:44:53", 36, RADIO),
            Row(LastCharDefaultLocallyAdministeredRule(), "02:11:22:33:44:50", 36, "02:11:22:33:44:53", 6, AP),
            Row(LastCharDefaultLocallyAdministeredRule(), "02:11:22:33:44:50", 36, "02:11:22:33:44:53", 40, UNKNOWN),
            Row(LastCharDefaultLocallyAdministeredRule(), "00:11:22:33:44:50", 36, "00:11:22:33:44:51", 36, UNKNOWN),
            Row(SameMacRule(), "00:11:22:33:44:50", 36, "00:11:22:33:44:50", 6, RADIO),
            Row(SameMacRule(), "00:11:22:33:44:50", 36, "00:11:22:33:44:51", 36, UNKNOWN),

            Row(AdtranRule1(), "00:4E:01:BF:CC:C0", 36, "00:4E:01:BF:CC:CF", 40, RADIO),
            Row(AdtranRule1(), "00:4E:01:BF:CC:C0", 6, "00:4E:01:BF:CC:CF", 36, AP),
            Row(AdtranRule1(), "00:4E:01:BF:CC:C0", 36, "00:4E:01:BF:CC:10", 36, UNKNOWN),
            Row(AdtranRule1(), "00:4E:01:BF:CC:C0", 36, "00:4E:01:BF:CD:C0", 36, DIFF),
            Row(AerohiveRule1(), "02:1C:73:6F:55:C0", 36, "02:1C:73:6F:55:C5", 6, RADIO),
            Row(AerohiveRule1(), "02:1C:73:6F:55:C0", 36, "02:1C:73:6F:55:D0", 36, AP),
            Row(AerohiveRule1(), "02:1C:73:6F:55:C0", 36, "02:1C:73:6F:55:00", 36, UNKNOWN),
            Row(AerohiveRule2(), "02:1C:73:49:08:DF", 36, "02:1C:73:49:08:D1", 6, RADIO),
            Row(AerohiveRule2(), "02:1C:73:5C:A1:47", 6, "02:1C:73:5C:A1:5B", 36, AP),
            Row(AerohiveRule2(), "02:1C:73:5C:A1:47", 36, "02:1C:73:5C:A1:5B", 36, UNKNOWN),
            Row(ArubaRule1(), "00:0B:86:AA:BB:A0", 36, "00:0B:86:AA:BB:A7", 40, RADIO),
            Row(ArubaRule1(), "00:0B:86:AA:BB:A0", 6, "00:0B:86:AA:BB:A8", 36, AP),
            Row(ArubaRule1(), "00:0B:86:AA:BB:A0", 36, "00:0B:86:AA:BB:A8", 40, UNKNOWN),
            Row(ArubaRule2(), "00:0B:86:AA:BB:A0", 36, "00:0B:86:AA:BB:AF", 36, RADIO),
            Row(ArubaRule2(), "00:0B:86:AA:BB:A0", 6, "00:0B:86:AA:BB:BF", 36, AP),
            Row(ArubaRule2(), "00:0B:86:AA:BB:A0", 36, "00:0B:86:AA:BB:AF", 40, UNKNOWN),
            Row(ArubaRule3(), "00:0B:86:AA:BB:A0", 36, "00:0B:86:AA:BB:AF", 40, RADIO),
            Row(ArubaRule3(), "00:0B:86:AA:BB:A0", 6, "00:0B:86:AA:BB:AF", 36, AP),
            Row(ArubaRule3(), "00:0B:86:AA:BB:05", 6, "00:0B:86:AA:BB:15", 36, AP),
            Row(ArubaRule3(), "00:0B:86:AA:BB:15", 36, "00:0B:86:AA:BB:05", 6, AP),
            Row(ArubaRule3(), "00:0B:86:AA:BB:05", 36, "00:0B:86:AA:BB:15", 6, DIFF),
            Row(ArubaRule3(), "00:0B:86:AA:BB:05", 6, "00:0B:86:AA:BB:25", 36, UNKNOWN),
            Row(AsusRule1(), "04:D4:C4:11:22:30", 36, "04:D4:C4:11:22:31", 36, RADIO),
            Row(AsusRule1(), "04:D4:C4:11:22:30", 6, "04:D4:C4:11:22:35", 36, AP),
            Row(AsusRule1(), "04:D4:C4:11:22:30", 36, "04:D4:C4:11:22:32", 36, UNKNOWN),
            Row(CiscoRule1(), "00:40:96:11:22:30", 36, "00:40:96:11:22:37", 36, RADIO),
            Row(CiscoRule1(), "00:40:96:11:22:30", 1, "00:40:96:11:22:38", 6, RADIO),
            Row(CiscoRule1(), "00:40:96:11:22:30", 36, "00:40:96:11:22:38", 40, AP),
            Row(CiscoRule1(), "00:40:96:11:22:30", 6, "00:40:96:11:22:3F", 36, AP),
            Row(CiscoRule1(), "00:40:96:11:22:30", 36, "00:40:96:11:22:40", 36, DIFF),
            Row(CiscoRule2(), "3C:64:CF:EE:E5:90", 1, "3C:64:CF:EE:E5:9B", 1, RADIO, nameA, nameA),
            Row(CiscoRule2(), "3C:64:CF:EE:E5:90", 1, "3C:64:CF:EE:E5:9B", 9, DIFF, nameA, nameA),
            Row(CiscoRule2(), "3C:64:CF:EE:E5:90", 1, "3C:64:CF:EE:E5:9B", 36, AP, nameA, nameA),
            Row(CiscoRule2(), "3C:64:CF:EE:E5:90", 1, "3C:64:CF:EE:E5:9B", 36, UNKNOWN, nameA, aironetName("AP-B")),
            Row(CiscoRule2(), "3C:64:CF:EE:E5:90", 1, "3C:64:CF:FE:E5:90", 36, DIFF, nameA, nameA),
            Row(CiscoMerakiRule1(), "02:18:0A:11:22:33", 36, "8A:18:0A:11:22:33", 36, RADIO),
            Row(CiscoMerakiRule1(), "00:18:0A:11:22:33", 36, "00:18:1A:11:22:33", 36, AP),
            Row(CiscoMerakiRule1(), "00:18:FA:11:22:33", 36, "00:18:1A:11:22:33", 36, AP),
            Row(CiscoMerakiRule1(), "00:18:0A:11:22:33", 36, "00:18:4A:11:22:33", 36, DIFF),
            Row(CiscoMerakiRule2(), "02:18:4A:11:22:08", 36, "02:18:4A:11:22:0D", 36, RADIO),
            Row(CiscoMerakiRule2(), "02:18:4A:11:22:08", 36, "02:18:5A:11:22:0D", 36, AP),
            Row(CiscoMerakiRule2(), "02:18:4A:11:22:08", 36, "02:18:4A:11:23:08", 36, UNKNOWN),
            Row(CiscoMerakiRule2(), "84:01:A8:0F:AD:08", 36, "84:01:A8:0F:AD:0D", 36, UNKNOWN),
            Row(DlinkRule1(), "00:05:5D:11:22:30", 36, "00:05:5D:11:22:31", 36, RADIO),
            Row(DlinkRule1(), "00:05:5D:11:22:00", 6, "00:05:5D:11:22:10", 36, AP),
            Row(DlinkRule1(), "00:05:5D:11:22:30", 36, "00:05:5D:11:22:32", 36, UNKNOWN),
            Row(DlinkRule1(), "00:05:5D:11:22:30", 36, "00:05:5D:11:22:50", 36, DIFF),
            Row(DlinkRule2(), "00:05:5D:11:22:30", 36, "02:05:5D:11:22:30", 36, RADIO),
            Row(DlinkRule2(), "00:05:5D:11:22:30", 6, "00:05:5D:11:22:33", 36, AP),
            Row(DlinkRule2(), "00:05:5D:11:22:30", 36, "00:05:5D:11:22:33", 36, UNKNOWN),
            Row(ExtremeRule1(), "00:04:96:11:22:30", 36, "00:04:96:11:22:37", 40, RADIO),
            Row(ExtremeRule1(), "00:04:96:11:22:30", 36, "00:04:96:11:22:38", 36, AP),
            Row(ExtremeRule1(), "00:04:96:11:22:30", 36, "00:04:96:11:22:40", 36, UNKNOWN),
            Row(ExtremeRule2(), "00:04:96:11:22:30", 36, "00:04:96:99:22:30", 40, RADIO, extremeA, extremeA),
            Row(ExtremeRule2(), "00:04:96:11:22:30", 6, "00:04:96:99:22:30", 36, AP, extremeA, extremeA),
            Row(ExtremeRule2(), "00:04:96:11:22:30", 36, "00:04:96:11:22:30", 36, DIFF, extremeA, null),
            Row(ExtremeRule2(), "00:04:96:11:22:30", 36, "00:04:96:11:22:30", 36, UNKNOWN),
            Row(ExtremeRule4(), "00:04:96:11:22:30", 36, "00:04:96:11:22:4F", 40, RADIO),
            Row(ExtremeRule4(), "00:04:96:11:22:30", 6, "00:04:96:11:22:4F", 36, AP, extremeA, extremeA),
            Row(ExtremeRule4(), "00:04:96:11:22:30", 6, "00:04:96:11:22:4F", 36, DIFF, extremeA, extremeName("EXT-B")),
            Row(ExtremeRule4(), "00:04:96:11:22:30", 6, "00:04:96:11:22:4F", 36, UNKNOWN),
            Row(ExtremeRule4(), "00:04:96:11:22:30", 36, "00:04:96:11:23:30", 36, UNKNOWN, extremeA, extremeA),
            Row(ExtremeRule5(), "00:04:96:11:22:30", 36, "00:04:96:1F:22:30", 40, RADIO, extraA, extraA),
            Row(ExtremeRule5(), "00:04:96:11:22:30", 6, "00:04:96:1F:22:30", 36, AP, extraA, extraA),
            Row(ExtremeRule5(), "00:04:96:11:22:30", 6, "00:04:96:1F:22:30", 36, DIFF, extraA, extremeExtra((2..16).toList())),
            Row(ExtremeRule5(), "00:04:96:11:22:30", 36, "00:04:96:1F:22:30", 36, UNKNOWN),
            Row(ExtremeRule5(), "00:04:96:11:22:30", 36, "00:04:96:21:22:30", 36, UNKNOWN, extraA, extraA),
            Row(FortinetRule1(), "00:09:0F:11:22:10", 36, "02:09:0F:11:22:10", 40, RADIO),
            Row(FortinetRule1(), "00:09:0F:11:22:10", 6, "00:09:0F:11:22:10", 36, DIFF),
            Row(FortinetRule1(), "00:09:0F:11:22:10", 6, "00:09:0F:11:22:18", 36, AP),
            Row(FortinetRule1(), "00:09:0F:11:22:10", 6, "00:09:0F:11:22:1A", 36, DIFF),
            Row(HpRule1(), "00:0B:CD:11:22:A0", 36, "00:0B:CD:11:22:A7", 36, RADIO),
            Row(HpRule1(), "00:0B:CD:11:22:A3", 36, "00:0B:CD:11:22:B1", 36, AP),
            Row(HpRule1(), "00:0B:CD:11:22:A3", 36, "00:0B:CD:11:22:C3", 36, UNKNOWN),
            Row(HuaweiRule1(), "00:E0:FC:11:22:3A", 36, "00:E0:FC:11:22:31", 6, RADIO),
            Row(HuaweiRule1(), "00:E0:FC:11:22:3A", 36, "00:E0:FC:11:22:4A", 36, AP),
            Row(HuaweiRule1(), "00:E0:FC:11:22:3A", 36, "00:E0:FC:11:23:3A", 36, DIFF),
            Row(HuaweiRule2(), "00:E0:FC:11:22:3A", 36, "00:E0:FC:11:22:31", 40, RADIO),
            Row(HuaweiRule2(), "00:E0:FC:11:22:3A", 6, "00:E0:FC:11:22:31", 36, AP),
            Row(HuaweiRule2(), "00:E0:FC:11:22:3A", 36, "00:E0:FC:11:22:4A", 36, DIFF),
            Row(LancomRule1(), "00:A0:57:11:22:33", 36, "02:A0:57:11:22:33", 36, RADIO),
            Row(LancomRule1(), "00:A0:57:11:22:33", 6, "00:A0:57:44:55:66", 36, AP, nameA, nameA),
            Row(LancomRule1(), "00:A0:57:11:22:33", 6, "00:A0:57:44:55:66", 36, DIFF, null, nameA),
            Row(LancomRule1(), "00:A0:57:11:22:33", 6, "00:A0:57:44:55:66", 36, UNKNOWN),
            Row(LancomRule1(), "00:A0:57:11:22:33", 36, "00:A0:57:44:55:66", 40, UNKNOWN, nameA, nameA),
            Row(LancomRule1(), "00:A0:57:11:22:33", 6, "00:A1:57:11:22:33", 36, UNKNOWN, nameA, nameA),
            Row(MeruRule1(), "00:0C:E6:11:22:30", 36, "00:0C:E6:55:22:30", 40, RADIO, eth1, eth1),
            Row(MeruRule1(), "00:0C:E6:11:22:30", 6, "00:0C:E6:55:22:30", 36, AP, eth1, eth1),
            Row(MeruRule1(), "00:0C:E6:11:22:30", 36, "00:0C:E6:11:22:30", 36, DIFF, eth1, meruEth(listOf(0, 0x0C, 0xE6, 1, 2, 4))),
            Row(MeruRule1(), "00:0C:E6:11:22:30", 36, "00:0C:E6:11:22:30", 36, DIFF, eth1, nameA),
            Row(MeruRule1(), "00:0C:E6:11:22:30", 36, "00:0C:E6:11:22:30", 36, DIFF, null, eth1),
            Row(MistRule1(), "5C:5B:35:11:22:30", 36, "5C:5B:35:11:22:3F", 40, RADIO),
            Row(MistRule1(), "5C:5B:35:11:22:30", 36, "5C:5B:35:11:22:50", 36, AP, mistA, mistA),
            Row(MistRule1(), "5C:5B:35:11:22:30", 36, "5C:5B:35:11:22:50", 36, UNKNOWN, null, mistA),
            Row(MistRule1(), "5C:5B:35:11:22:30", 36, "5C:5B:35:11:32:30", 36, DIFF),
            Row(MistRule2(), "5C:5B:35:11:23:10", 36, "5C:5B:35:11:23:1F", 40, RADIO),
            Row(MistRule2(), "5C:5B:35:11:23:10", 1, "5C:5B:35:11:23:20", 6, DIFF),
            Row(MistRule2(), "5C:5B:35:11:23:10", 36, "5C:5B:35:11:23:30", 40, AP),
            Row(MistRule2(), "5C:5B:35:11:23:10", 36, "5C:5B:35:11:23:30", 40, DIFF, mistA, mistName("Mist-B")),
            Row(MistRule2(), "5C:5B:35:11:23:10", 36, "5C:5B:35:11:23:40", 40, DIFF),
            Row(MistRule2(), "5C:5B:35:11:23:10", 6, "5C:5B:35:11:23:20", 36, AP),
            Row(MistRule2(), "5C:5B:35:11:23:20", 36, "5C:5B:35:11:23:10", 6, AP),
            Row(MistRule2(), "5C:5B:35:11:23:10", 6, "5C:5B:35:11:23:30", 36, AP),
            Row(MistRule2(), "5C:5B:35:11:23:10", 6, "5C:5B:35:11:23:40", 36, DIFF),
            Row(MistRule2(), "5C:5B:35:11:23:10", 6, "5C:5B:35:11:23:00", 200, DIFF),
            Row(MojoRule1(), "00:11:74:33:45:60", 36, "00:11:74:33:45:6F", 40, RADIO),
            Row(MojoRule1(), "00:11:74:33:45:60", 6, "00:11:74:33:45:70", 36, AP),
            Row(MojoRule1(), "00:11:74:33:45:70", 36, "00:11:74:33:45:60", 6, AP),
            Row(MojoRule1(), "88:B1:E1:33:45:70", 6, "88:B1:E1:33:45:60", 36, AP),
            Row(MojoRule1(), "00:11:74:33:45:70", 6, "00:11:74:33:45:60", 36, UNKNOWN),
            Row(MojoRule1(), "00:11:74:33:45:60", 36, "00:11:74:33:45:70", 40, UNKNOWN),
            Row(MojoRule1(), "00:11:74:33:45:60", 36, "00:11:74:43:45:60", 36, DIFF),
            Row(RuckusRule1(), "00:1F:41:11:22:30", 36, "00:1F:41:21:22:3F", 40, RADIO),
            Row(RuckusRule1(), "00:1F:41:11:22:30", 6, "00:1F:41:21:22:3F", 36, AP),
            Row(RuckusRule1(), "00:1F:41:11:22:30", 36, "00:1F:41:11:22:40", 36, DIFF),
            Row(SamsungRule1(), "00:12:FB:11:22:20", 36, "00:12:FB:11:22:3F", 40, RADIO),
            Row(SamsungRule1(), "00:12:FB:11:22:20", 6, "00:12:FB:11:22:3F", 36, AP),
            Row(SamsungRule1(), "00:12:FB:11:22:20", 36, "00:12:FB:11:22:40", 36, DIFF),
            Row(SophosRule1(), "00:1A:8C:11:22:10", 36, "02:1A:8C:11:22:10", 36, RADIO),
            Row(SophosRule1(), "00:1A:8C:11:22:10", 6, "00:1A:8C:11:22:18", 36, AP),
            Row(SophosRule1(), "00:1A:8C:11:22:10", 6, "00:1A:8C:11:22:19", 36, UNKNOWN),
            Row(SophosRule1(), "00:1A:8C:11:22:10", 36, "00:1A:8C:11:23:10", 36, DIFF),
            Row(SophosRule2(), "00:1A:8C:11:22:10", 36, "00:1A:8C:11:22:17", 40, RADIO),
            Row(SophosRule2(), "00:1A:8C:11:22:10", 36, "00:1A:8C:11:22:18", 40, DIFF),
            Row(SophosRule2(), "00:1A:8C:11:22:10", 6, "00:1A:8C:11:22:1F", 36, AP),
            Row(SophosRule2(), "00:1A:8C:11:22:10", 6, "00:1A:8C:11:22:30", 36, DIFF),
            Row(SophosRule2(), "00:1A:8C:11:22:10", 36, "00:1A:8C:11:23:10", 36, DIFF),
            Row(TplinkRule1(), "50:C7:BF:11:22:30", 36, "50:C7:BF:11:23:30", 36, DIFF),
            Row(TplinkRule1(), "52:C7:BF:11:22:30", 36, "52:C7:BF:11:22:3F", 40, RADIO),
            Row(TplinkRule1(), "52:C7:BF:12:22:30", 6, "52:C7:BF:13:22:30", 36, AP),
            Row(TplinkRule1(), "52:C7:BF:12:22:30", 6, "52:C7:BF:14:22:30", 36, UNKNOWN),
            Row(TplinkRule1(), "52:C7:BF:12:22:30", 36, "52:C7:BF:13:22:30", 40, DIFF),
            Row(TplinkRule1(), "50:C7:BF:11:22:30", 6, "50:C7:BF:11:22:35", 36, AP),
            Row(TplinkRule1(), "50:C7:BF:11:22:30", 36, "52:C7:BF:11:22:30", 40, RADIO),
            Row(TplinkRule1(), "52:C7:BF:15:22:0A", 36, "50:C7:BF:10:22:05", 40, RADIO),
            Row(TplinkRule1(), "50:C7:BF:10:22:05", 6, "52:C7:BF:16:22:0A", 36, AP),
            Row(TplinkRule1(), "50:C7:BF:10:22:05", 36, "52:C7:BF:17:22:0A", 40, DIFF),
            Row(UbiquitiRule1(), "04:18:D6:11:22:33", 36, "04:18:D6:11:22:3A", 36, RADIO),
            Row(UbiquitiRule1(), "44:18:D6:11:22:30", 36, "44:18:D6:11:22:50", 40, AP),
            Row(UbiquitiRule1(), "04:18:D6:12:22:30", 36, "04:18:D6:11:22:30", 40, AP),
            Row(UbiquitiRule1(), "04:18:D6:11:22:30", 36, "04:18:D6:11:22:50", 36, DIFF),
            Row(UbiquitiRule1(), "04:18:D6:11:22:30", 36, "04:18:D6:11:23:30", 36, DIFF),
            Row(UbiquitiRule1(), "24:A4:3C:11:22:30", 36, "24:A4:3C:11:22:31", 36, UNKNOWN),
            Row(UbiquitiRule2(), "24:A4:3C:11:22:33", 36, "26:A4:3C:11:22:33", 6, RADIO),
            Row(UbiquitiRule2(), "24:A4:3C:11:22:33", 36, "24:A4:3C:12:22:33", 36, AP),
            Row(UbiquitiRule2(), "24:A4:3C:1F:22:33", 36, "24:A4:3C:10:22:33", 36, AP),
            Row(UbiquitiRule2(), "24:A4:3C:11:22:33", 36, "24:A4:3C:13:22:33", 36, UNKNOWN),
            Row(UbiquitiRule2(), "24:A4:3C:11:22:33", 36, "24:A4:3C:11:22:34", 36, DIFF),
            Row(UbiquitiRule4(), "24:A4:3C:11:22:33", 36, "2E:A4:3C:11:22:33", 40, RADIO),
            Row(UbiquitiRule4(), "24:A4:3C:11:22:33", 6, "24:A4:3C:11:22:34", 36, AP),
            Row(UbiquitiRule4(), "24:A4:3C:11:22:33", 6, "24:A4:3C:11:22:35", 36, UNKNOWN),
            Row(UbiquitiRule4(), "24:A4:3C:11:22:33", 36, "24:A4:3C:11:22:43", 36, DIFF),
            Row(UbiquitiRule5(), "24:A4:3C:11:22:33", 36, "25:A4:3C:11:22:33", 36, RADIO),
            Row(UbiquitiRule5(), "24:A4:3C:11:22:33", 36, "24:A4:3C:51:22:3F", 36, AP),
            Row(UbiquitiRule5(), "24:A4:3C:11:22:33", 36, "24:A4:3C:61:22:3F", 36, UNKNOWN),
            Row(UbiquitiRule5(), "24:A4:3C:11:22:33", 36, "24:A4:3C:11:22:43", 36, DIFF),
            Row(XirrusRule1(), "00:0F:7D:11:24:00", 36, "00:0F:7D:11:24:0F", 36, RADIO),
            Row(XirrusRule1(), "00:0F:7D:11:24:00", 36, "00:0F:7D:11:24:7F", 40, AP),
            Row(XirrusRule1(), "00:0F:7D:11:24:00", 36, "00:0F:7D:11:24:80", 40, DIFF),
            Row(XirrusRule1(), "00:0F:7D:11:24:00", 36, "00:0F:7D:11:24:10", 36, DIFF),
            Row(XirrusRule1(), "00:0F:7D:11:24:00", 36, "00:0F:7D:11:28:00", 40, DIFF),
            Row(ZyxelRule1(), "C2:13:49:11:22:33", 36, "00:13:49:11:22:33", 36, RADIO),
            Row(ZyxelRule1(), "00:13:49:11:22:33", 36, "C2:13:49:11:22:33", 36, RADIO),
            Row(ZyxelRule1(), "10:13:49:11:22:33", 36, "C2:13:49:11:22:33", 36, UNKNOWN),
            Row(ZyxelRule1(), "C2:13:49:11:22:33", 36, "C6:13:49:11:22:33", 36, UNKNOWN),
            Row(ZyxelRule3(), "02:13:49:11:22:33", 36, "04:13:49:11:22:33", 36, RADIO),
            Row(ZyxelRule3(), "00:13:49:11:22:33", 36, "06:13:49:11:22:33", 36, UNKNOWN),
            Row(ZyxelRule3(), "02:13:49:11:22:33", 36, "06:13:49:11:22:33", 36, UNKNOWN),
            Row(ZyxelRule4(), "00:13:49:11:22:5C", 36, "00:13:49:11:22:5D", 36, AP),
            Row(ZyxelRule4(), "00:13:49:11:22:5C", 36, "00:13:49:11:22:5E", 36, UNKNOWN),
            Row(ZyxelRule4(), "02:5C:00:00:00:50", 36, "00:13:49:11:22:5C", 36, RADIO),
            Row(ZyxelRule4(), "00:13:49:11:22:5C", 36, "02:5C:00:00:00:60", 36, UNKNOWN),
        )
        // Keeps the rows whose answer differs from the expected one, each labelled by rule class
        // and both MAC/channel pairs.
        val failures = rows.filter {
            // Both measurements get a uuid equal to their MAC and the apm defaults for SSID,
            // security and protocols, so only MAC, channel and IE data vary between rows.
            it.rule.isMatching(apm(it.mac1, it.ch1, it.ie1), apm(it.mac2, it.ch2, it.ie2)) != it.expected
        }.map { "${it.rule.javaClass.simpleName} ${it.mac1}/${it.ch1} ${it.mac2}/${it.ch2}" }
        // Comparing with an empty list makes a failure print every failing row at once.
        assertEquals(emptyList<String>(), failures)
        // only Meru's rule keeps equal MACs on one band from joining without asking it
        assertEquals(listOf("MeruRule1"), rows.map { it.rule }.filter { !it.isRuleAlwaysMatchEqualMacs() }.map { it.javaClass.simpleName }.distinct())
    }

    /**
     * Each mask gets a MAC it must accept and, for all but Meru's mask, one it must reject.
     */
    @Test
    fun `9 each broad vendor mask matches the MACs of its vendor's OUIs`() {
        // Reloads VENDOR_LINES, because the masks answer from the list of the latest factory, and
        // the end of this test narrows that list.
        factory()
        // Most accepted MACs keep the listed OUI's second and third octets under another first
        // octet, such as 02:4E:01 for 00:4E:01. Some rejects change the third octet, others only
        // the first, such as 08:05:5D, 01:09:0F, 51:C7:BF and 12:13:49, so not every first octet
        // passes. The CiscoMeraki mask accepts 06:18:FA against the listed 00:18:0A but rejects
        // 06:19:0A. The Zyxel mask accepts 02:FF:49 against 00:13:49, and Meru's accepted MAC
        // shares no octet with 00:0C:E6.
        val masks = listOf(
            AdtranCommonMask() to listOf("02:4E:01:11:22:33" to true, "02:4E:02:11:22:33" to false),
            CiscoMerakiCommonMask() to listOf("06:18:FA:11:22:33" to true, "06:19:0A:11:22:33" to false),
            DlinkCommonMask() to listOf("02:05:5D:11:22:33" to true, "08:05:5D:11:22:33" to false),
            FortinetCommonMask() to listOf("02:09:0F:11:22:33" to true, "01:09:0F:11:22:33" to false),
            LancomCommonMask() to listOf("7A:A0:57:11:22:33" to true, "00:A0:58:11:22:33" to false),
            MeruCommonMask() to listOf("02:AA:BB:CC:DD:EE" to true),
            SophosCommonMask() to listOf("0A:1A:8C:11:22:33" to true, "0A:1A:8D:11:22:33" to false),
            TplinkCommonMask() to listOf("52:C7:BF:11:22:33" to true, "51:C7:BF:11:22:33" to false),
            UbiquitiCommonMask() to listOf("26:A4:3C:11:22:33" to true, "26:A4:3D:11:22:33" to false),
            ZyxelCommonMask() to listOf("02:FF:49:11:22:33" to true, "12:13:49:11:22:33" to false),
        )
        // For each mask, collects the cases whose answer differs from the expected one, labelled
        // by mask class and MAC text; each MAC string is first parsed with MacResolver.asLong.
        val failures = masks.flatMap { (mask, cases) ->
            cases.filter { (mac, matches) -> mask.matchBroadVendorMask(MacResolver.asLong(mac)) != matches }
                .map { "${mask.javaClass.simpleName} ${it.first}" }
        }
        // An empty list means every mask gave every expected answer.
        assertEquals(emptyList<String>(), failures)

        // with no OUI of its vendor in the list a mask matches nothing, not even Meru's empty mask
        factory(listOf("00:0B:86  Aruba"))
        // The MAC that Meru's mask accepted above is now rejected, because the factory just made
        // loaded a list without the 00:0C:E6 line. This is why both tests here create a factory
        // before they check anything.
        assertEquals(false, MeruCommonMask().matchBroadVendorMask(MacResolver.asLong("02:AA:BB:CC:DD:EE")))
    }
}
