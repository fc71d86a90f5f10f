/*
 * Holds the rule configuration for grouping measurements by vendor: fallback rules, a vendor list,
 * a table of broad masks, and phased tables that map a vendor name to the ordered rules for that
 * vendor. Each phase is a list of tiers, and each tier is a map keyed by VendorNames constants, so
 * lookups must use the same strings. The class has no methods and no mutable state. Each instance
 * builds its own rule and mask objects when it is constructed. listOf keeps the order of tiers and
 * of rules within a list, so reordering entries changes the sequence a caller iterates.
 */
package com.sellenia.macgrouping.grouping.vendorrules

import com.sellenia.macgrouping.grouping.vendorrules.adtran.AdtranCommonMask
import com.sellenia.macgrouping.grouping.vendorrules.adtran.AdtranRule1
import com.sellenia.macgrouping.grouping.vendorrules.aerohive.AerohiveRule2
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
import com.sellenia.macgrouping.vendor.VendorNames

class DefaultVendorSelectorIpad {

    /**
     * Holds a single DefaultRuleLastChar, kept as a one-element list in the same shape as the
     * per-vendor rule lists.
     */
    val defaultRules: List<DefaultRuleLastChar> = listOf(DefaultRuleLastChar())
    /**
     * Holds a single DefaultLocallyAdministeredRule, in the same one-element list shape.
     */
    val defaultLocallyAdministeredRules: List<DefaultLocallyAdministeredRule> = listOf(
        DefaultLocallyAdministeredRule()
    )

    /**
     * LastCharDefaultLocallyAdministeredRule matches two locally administered MACs that are equal
     * once the last hex char is masked and that differ by less than 4 in that char. It returns
     * knownApRadio when the channels are equal, unknown when the channels differ but share a band,
     * and sameAp when the bands differ. Example: 02:11:22:33:44:A0 and 02:11:22:33:44:A2 differ by
     * 2 in the last char, so they give sameAp when their channels lie on different bands.
     */
    val defaultLocallyAdministeredItself: List<LastCharDefaultLocallyAdministeredRule> =
        listOf(LastCharDefaultLocallyAdministeredRule())

    /**
     * Names exactly the 22 vendors keyed in the first tier of phase1. This list is kept apart from
     * that map, so adding a vendor to one does not add it to the other.
     */
    val ignoreVendorsForUnknownPhase: List<String> = listOf(
        VendorNames.NAME_ADTRAN,
        VendorNames.NAME_AEROHIVE,
        VendorNames.NAME_ARUBA,
        VendorNames.NAME_ASUS,
        VendorNames.NAME_CISCO,
        VendorNames.NAME_CISCO_MEARKI,
        VendorNames.NAME_DLINK,
        VendorNames.NAME_EXTREME,
        VendorNames.NAME_FORTINET,
        VendorNames.NAME_HP,
        VendorNames.NAME_HUAWEI,
        VendorNames.NAME_LANCOM,
        VendorNames.NAME_MERU,
        VendorNames.NAME_MIST,
        VendorNames.NAME_MOJO,
        VendorNames.NAME_RUCKUS,
        VendorNames.NAME_SAMSUNG,
        VendorNames.NAME_SOPHOS,
        VendorNames.NAME_TPLINK,
        VendorNames.NAME_UBIQUITI,
        VendorNames.NAME_XIRRUS,
        VendorNames.NAME_ZYXEL
    )

    /**
     * Has four tiers, each narrower than the one before. The first holds one rule for every vendor
     * in ignoreVendorsForUnknownPhase. The second holds Cisco, D-Link, Extreme, Huawei, Sophos,
     * Ubiquiti and Zyxel, the third Extreme and Ubiquiti, and the fourth Extreme alone. A vendor
     * can have a different rule in each tier: Extreme lists ExtremeRule5, 1, 2 and 4 across the
     * four tiers, and Zyxel's second-tier list keeps ZyxelRule3 ahead of ZyxelRule1.
     */
    val phase1: List<Map<String, List<MatchingRule>>> = listOf(

        mapOf (
            VendorNames.NAME_ADTRAN to listOf(AdtranRule1()),
            VendorNames.NAME_AEROHIVE to listOf(AerohiveRule2()),
            VendorNames.NAME_ARUBA to listOf(ArubaRule3()),
            VendorNames.NAME_ASUS to listOf(AsusRule1()),
            VendorNames.NAME_CISCO to listOf(CiscoRule1()),
            VendorNames.NAME_CISCO_MEARKI to listOf(CiscoMerakiRule1()),
            VendorNames.NAME_DLINK to listOf(DlinkRule1()),
            VendorNames.NAME_EXTREME to listOf(ExtremeRule5()),
            VendorNames.NAME_FORTINET to listOf(FortinetRule1()),
            VendorNames.NAME_HP to listOf(HpRule1()),
            VendorNames.NAME_HUAWEI to listOf(HuaweiRule2()),
            VendorNames.NAME_LANCOM to listOf(LancomRule1()),
            VendorNames.NAME_MERU to listOf(MeruRule1()),
            VendorNames.NAME_MIST to listOf(MistRule2()),
            VendorNames.NAME_MOJO to listOf(MojoRule1()),
            VendorNames.NAME_RUCKUS to listOf(RuckusRule1()),
            VendorNames.NAME_SAMSUNG to listOf(SamsungRule1()),
            VendorNames.NAME_SOPHOS to listOf(SophosRule2()),
            VendorNames.NAME_TPLINK to listOf(TplinkRule1()),
            VendorNames.NAME_UBIQUITI to listOf(UbiquitiRule2()),
            VendorNames.NAME_XIRRUS to listOf(XirrusRule1()),
            VendorNames.NAME_ZYXEL to listOf(ZyxelRule4())
        ),

        mapOf (
            VendorNames.NAME_CISCO to listOf(CiscoRule2()),
            VendorNames.NAME_DLINK to listOf(DlinkRule2()),
            VendorNames.NAME_EXTREME to listOf(ExtremeRule1()),
            VendorNames.NAME_HUAWEI to listOf(HuaweiRule1()),
            VendorNames.NAME_SOPHOS to listOf(SophosRule1()),
            VendorNames.NAME_UBIQUITI to listOf(UbiquitiRule1()),
            VendorNames.NAME_ZYXEL to listOf(ZyxelRule3(), ZyxelRule1())
        ),

        mapOf (
            VendorNames.NAME_EXTREME to listOf(ExtremeRule2()),
            VendorNames.NAME_UBIQUITI to listOf(UbiquitiRule4())
        ),

        mapOf (
            VendorNames.NAME_EXTREME to listOf(ExtremeRule4())
        )

    )

    /**
     * Maps each of 10 vendors to a single AbstractCommonMask for locally administered MACs, so a
     * vendor has at most one mask. Vendors from phase1 without an entry here, such as Aerohive or
     * Aruba, get nothing from this map.
     */
    val locallyAdministeredBroadMasks: Map<String, AbstractCommonMask> = mapOf (
        VendorNames.NAME_ADTRAN to AdtranCommonMask(),
        VendorNames.NAME_CISCO_MEARKI to CiscoMerakiCommonMask(),
        VendorNames.NAME_FORTINET to FortinetCommonMask(),
        VendorNames.NAME_LANCOM to LancomCommonMask(),
        VendorNames.NAME_SOPHOS to SophosCommonMask(),
        VendorNames.NAME_TPLINK to TplinkCommonMask(),
        VendorNames.NAME_UBIQUITI to UbiquitiCommonMask(),
        VendorNames.NAME_ZYXEL to ZyxelCommonMask(),
        VendorNames.NAME_DLINK to DlinkCommonMask(),
        VendorNames.NAME_MERU to MeruCommonMask()
    )


    /**
     * Has three tiers, all limited to vendors that also have a broad mask. The first lists nine of
     * those ten vendors, all but Meru; the second lists Ubiquiti and Zyxel; the third lists
     * Ubiquiti alone. Here Sophos uses SophosRule1 and D-Link uses DlinkRule2, whereas phase1's
     * first tier lists SophosRule2 and DlinkRule1.
     */
    val phase2: List<Map<String, List<MatchingRule>>> = listOf(

        mapOf (
            VendorNames.NAME_ADTRAN to listOf(AdtranRule1()),
            VendorNames.NAME_CISCO_MEARKI to listOf(CiscoMerakiRule1()),
            VendorNames.NAME_FORTINET to listOf(FortinetRule1()),
            VendorNames.NAME_LANCOM to listOf(LancomRule1()),
            VendorNames.NAME_SOPHOS to listOf(SophosRule1()),
            VendorNames.NAME_TPLINK to listOf(TplinkRule1()),
            VendorNames.NAME_UBIQUITI to listOf(UbiquitiRule2()),
            VendorNames.NAME_ZYXEL to listOf(ZyxelRule4()),
            VendorNames.NAME_DLINK to listOf(DlinkRule2())
        ),

        mapOf (
            VendorNames.NAME_UBIQUITI to listOf(UbiquitiRule4()),
            VendorNames.NAME_ZYXEL to listOf(ZyxelRule3(),
                ZyxelRule1())
        ),

        mapOf (
            VendorNames.NAME_UBIQUITI to listOf(UbiquitiRule5())
        )

    )

    /**
     * Has one tier for Cisco Meraki and Meru, with the same rule classes as phase1's first tier,
     * held in new instances.
     */
    val phase3: List<Map<String, List<MatchingRule>>> = listOf(

        mapOf (
            VendorNames.NAME_CISCO_MEARKI to listOf(CiscoMerakiRule1()),
            VendorNames.NAME_MERU to listOf(MeruRule1())
        )

    )

    /**
     * Has two tiers, with Cisco Meraki on CiscoMerakiRule2 in the first and CiscoMerakiRule1 in
     * the second. D-Link and Meru appear only in the second tier, and Zyxel does not appear at
     * all.
     */
    val phase5: List<Map<String, List<MatchingRule>>> = listOf(

        mapOf (
            VendorNames.NAME_ADTRAN to listOf(AdtranRule1()),
            VendorNames.NAME_CISCO_MEARKI to listOf(CiscoMerakiRule2()),
            VendorNames.NAME_FORTINET to listOf(FortinetRule1()),
            VendorNames.NAME_LANCOM to listOf(LancomRule1()),
            VendorNames.NAME_SOPHOS to listOf(SophosRule1()),
            VendorNames.NAME_TPLINK to listOf(TplinkRule1()),
            VendorNames.NAME_UBIQUITI to listOf(UbiquitiRule2())
        ),

        mapOf (
            VendorNames.NAME_CISCO_MEARKI to listOf(CiscoMerakiRule1()),
            VendorNames.NAME_UBIQUITI to listOf(UbiquitiRule4()),
            VendorNames.NAME_DLINK to listOf(DlinkRule2()),
            VendorNames.NAME_MERU to listOf(MeruRule1())
        )

    )

}
