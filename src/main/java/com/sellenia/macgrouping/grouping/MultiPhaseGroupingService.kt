/*
 * Groups access point measurements (GroupableAccessPointMeasurement) into access points with
 * radios, kept per vendor key in apGroupsVendorMap. groupApmsToApms sorts all measurements by MAC
 * and channel, then runs a fixed sequence of phases. Phase 1 groups globally administered MACs by
 * vendor. Later phases attach the collected locally administered MACs to vendor APs, pair them
 * with each other, apply default rules, and finally give every leftover its own AP, each phase
 * shrinking one shared leftover list. Match decisions come from the MatchingRule lists that
 * vendorRuleSelection supplies per phase. The result is the flattened map with AP and radio ids
 * filled in, each original id reused at most once.
 */
package com.sellenia.macgrouping.grouping

import com.sellenia.macgrouping.Logger
import com.sellenia.macgrouping.StatsService
import com.sellenia.macgrouping.informationElementsService
import com.sellenia.macgrouping.log
import com.sellenia.macgrouping.vendorNameService
import com.sellenia.macgrouping.grouping.model.GroupableAccessPoint
import com.sellenia.macgrouping.grouping.model.GroupableAccessPointMeasurement
import com.sellenia.macgrouping.grouping.model.GroupableRadio
import com.sellenia.macgrouping.grouping.vendorrules.DefaultVendorSelectorIpad
import com.sellenia.macgrouping.grouping.vendorrules.MatchingRule
import com.sellenia.macgrouping.informationelements.InformationElementsService
import com.sellenia.macgrouping.vendor.VendorNameResolverService
import com.sellenia.macgrouping.vendor.VendorNames
import kotlin.time.TimeSource

abstract class MultiPhaseGroupingService {
    /**
     * Map key for measurements whose vendor cannot be resolved, and the bucket that holds every AP
     * created in phases 7 and 8.
     */
    private val DEFAULT_VENDOR_NAME_DASH = "-"

    /**
     * Vendor key to the APs built for it. Phases read and grow it, and the final result is its
     * flattened values. groupApmsToApms never clears it, so earlier contents end up in the
     * returned list.
     */
    protected val apGroupsVendorMap = mutableMapOf<String, MutableList<GroupableAccessPoint>>()

    /**
     * Original AP ids already handed to an AP in the final id pass, so no two APs get the same id.
     * Like usedRadioIds, it is cleared only by clearOldCollections.
     */
    protected val usedApIds = mutableListOf<String>()
    protected val usedRadioIds = mutableListOf<String>()

    /**
     * Collects timings and counters. Reset at the start of every groupApmsToApms call, so stats
     * reflects only the latest run.
     */
    protected val statsService = StatsService()

    protected val ID_ORIGINAL_APMS = "originalApms"
    protected val ID_NEW_APMS = "newApms"
    protected val ID_GROUP_APM_FOR_VENDOR_IS_MATCHING = "groupApmForVendor-isMatching"

    /**
     * Source of all rule sets used here: the phase 1 to 5 rule maps, default rules, broad vendor
     * masks and the vendor ignore list for phase 6.
     */
    internal val vendorRuleSelection: DefaultVendorSelectorIpad
    private val vendorNameResolverService: VendorNameResolverService = vendorNameService()
    private val informationElementsService: InformationElementsService = informationElementsService()

    private val log: Logger = log()

    init {
        vendorRuleSelection = DefaultVendorSelectorIpad()
    }

    /**
     * Must run before a new grouping pass. Otherwise APs from the previous pass are merged into
     * and returned with the new result, and their ids count as already used.
     */
    protected fun clearOldCollections() {
        apGroupsVendorMap.clear()
        usedApIds.clear()
        usedRadioIds.clear()
    }

    /**
     * Takes the measurements out of the existing APs and regroups everything from scratch, so the
     * old AP and radio objects are not reused. Previous ids can only return through each
     * measurement's originalApId and originalRadioId.
     */
    protected fun groupApsApmsToAps(
        existingAps: List<GroupableAccessPoint>,
        newApms: List<GroupableAccessPointMeasurement>
    ): List<GroupableAccessPoint> {
        val unsortedApms = mutableListOf<GroupableAccessPointMeasurement>()
        if (existingAps.isNotEmpty()) {
            for (ap in existingAps) {
                for (radio in ap.radios ?: emptyList()) {
                    for (apm in radio.accessPointMeasurements ?: emptyList()) {
                        unsortedApms.add(apm)
                    }
                }
            }
        }

        return groupApmsToApms(unsortedApms, newApms)
    }

    protected fun groupApmsToApms(
        existingApms: List<GroupableAccessPointMeasurement>,
        newApms: List<GroupableAccessPointMeasurement>
    ): List<GroupableAccessPoint> {
        statsService.reset()

        statsService.inc(ID_ORIGINAL_APMS, existingApms.size)
        statsService.inc(ID_NEW_APMS, newApms.size)

        val unprocessedLocallyAdministeredList = mutableListOf<GroupableAccessPointMeasurement>()

        val sortTime = TimeSource.Monotonic.markNow()
        // Sorting by MAC, then channel, keeps one BSSID's channels adjacent and feeds neighbouring
        // MACs in ascending order. groupApmForSpecificVendor relies on this when it searches the
        // newest APs first.
        val apms =
            (newApms.toMutableList() + existingApms).sortedWith(compareBy({ it.macLong }, { it.channel }))
                .toMutableList()

        log.debug("sort done")
        statsService.inc("initial-sort", sortTime.elapsedNow().inWholeMilliseconds)

        val phase1 = TimeSource.Monotonic.markNow()
        // Builds vendor APs from globally administered MACs and moves every locally administered
        // measurement into unprocessedLocallyAdministeredList for the later phases.
        groupOuiVendors(apms, unprocessedLocallyAdministeredList)
        statsService.inc("phase1", phase1.elapsedNow().inWholeMilliseconds)
        statsService.inc("apm-rem-ph1", unprocessedLocallyAdministeredList.size)
        log.debug("phase1 done")

        val phase2 = TimeSource.Monotonic.markNow()
        // Phases 2 and 3 only attach leftovers to APs that already exist in the map. They never
        // create APs.
        groupUngroupedToVendorAps(unprocessedLocallyAdministeredList, vendorRuleSelection.phase2)
        statsService.inc("phase2", phase2.elapsedNow().inWholeMilliseconds)
        statsService.inc("apm-rem-ph2", unprocessedLocallyAdministeredList.size)
        log.debug("phase2 done")

        // group remaining locally administered MAC addresses to existing vendor APs
        val phase3 = TimeSource.Monotonic.markNow()
        groupUngroupedToVendorAps(unprocessedLocallyAdministeredList, vendorRuleSelection.phase3)
        statsService.inc("phase3", phase3.elapsedNow().inWholeMilliseconds)
        statsService.inc("apm-rem-ph3", unprocessedLocallyAdministeredList.size)

        // group remaining locally administered MACs to themselves
        val phase5 = TimeSource.Monotonic.markNow()
        // Phase 5 creates new vendor APs from pairs of leftovers that the rules say belong
        // together.
        groupLocallyAdministeredToThemselves(unprocessedLocallyAdministeredList, vendorRuleSelection.phase5)
        statsService.inc("phase5", phase5.elapsedNow().inWholeMilliseconds)
        statsService.inc("apm-rem-ph5", unprocessedLocallyAdministeredList.size)
        log.debug("phase5 done")

        val phase6 = TimeSource.Monotonic.markNow()
        // Phase 6 matches leftovers against measurements already inside APs, using default locally
        // administered rules, for every vendor not on the ignore list.
        groupUnsupportedVendorsLocallyAdministeredToAps(
            unprocessedLocallyAdministeredList,
            vendorRuleSelection.defaultLocallyAdministeredRules,
            vendorRuleSelection.ignoreVendorsForUnknownPhase
        )
        statsService.inc("phase6", phase6.elapsedNow().inWholeMilliseconds)
        statsService.inc("apm-rem-ph6", unprocessedLocallyAdministeredList.size)
        log.debug("phase6 done")


        val phase7 = TimeSource.Monotonic.markNow()
        // Phase 7 pairs leftovers that share the exact same MAC into new vendor-less APs.
        groupLocallyAdministeredUnsupportedVendorToThemselves(unprocessedLocallyAdministeredList)
        statsService.inc("phase7", phase7.elapsedNow().inWholeMilliseconds)
        statsService.inc("apm-rem-ph7", unprocessedLocallyAdministeredList.size)
        log.debug("phase7 done")


        // create a separate AP for each remaining APM, tagged with the vendor whose broad mask it matches

        val phase8 = TimeSource.Monotonic.markNow()
        var vendorId: String? = null
        // Every phase 8 AP goes into the "-" bucket, even when a broad mask names a vendor. The
        // vendor is recorded only on the AP itself.
        val noVendorList = apGroupsVendorMap.getOrPut(DEFAULT_VENDOR_NAME_DASH) { ArrayList() }
        for (oneLeft in unprocessedLocallyAdministeredList) {
            // Reset for each measurement, so a vendor from the previous iteration never carries
            // over.
            vendorId = null
            // The first vendor, in map iteration order, whose broad mask covers the MAC wins. If
            // no mask matches, the AP gets a null vendor.
            for ((key, value) in vendorRuleSelection.locallyAdministeredBroadMasks) {
                if (value.matchBroadVendorMask(oneLeft.macLong!!)) {
                    if (VendorNames.NAME_MERU == key) {
                        // A Meru match counts only when an Ethernet MAC can be read from the
                        // information elements. Otherwise the search goes on to the next vendor.
                        if (informationElementsService.getMeruEthMac(oneLeft) == null) {
                            continue
                        }
                    }
                    vendorId = key
                    break
                }
            }
            createNewApNewRadio(oneLeft, vendorId, noVendorList)
        }
        statsService.inc("phase8", phase8.elapsedNow().inWholeMilliseconds)

        log.debug("phases done")


        // flatten AP Map

        val aps = mutableListOf<GroupableAccessPoint>()
        // mutableMapOf keeps insertion order, so APs come out grouped by vendor in the order each
        // vendor key was first added.
        aps.addAll(apGroupsVendorMap.values.flatten())

        for (ap in aps) {
            for (radio in ap.radios ?: emptyList()) {
                for (apm in radio.accessPointMeasurements ?: emptyList()) {
                    // The first measurement whose original AP id is still free names the AP.
                    // Example: an AP holding measurements from originals A, A and B becomes A, and
                    // B is not reused here.
                    if (ap.uuid == null && apm.originalApId != null && !usedApIds.contains(apm.originalApId!!)) {
                        ap.uuid = apm.originalApId
                        usedApIds.add(ap.uuid!!)
                    }
                    apm.newApId = ap.uuid

                    // A radio keeps its original id only when the measurement stayed under its
                    // original AP and that radio id is still unused.
                    if (apm.originalApId == apm.newApId &&
                        radio.uuid == null &&
                        apm.originalRadioId != null &&
                        !usedRadioIds.contains(apm.originalRadioId!!)
                    ) {
                        radio.uuid = apm.originalRadioId
                        usedRadioIds.add(radio.uuid!!)
                    }
                    apm.newRadioId = radio.uuid
                }
            }
            // An APM met before its AP or radio took an id gets that id too.
            for (radio in ap.radios ?: emptyList()) {
                for (apm in radio.accessPointMeasurements ?: emptyList()) {
                    apm.newApId = ap.uuid
                    apm.newRadioId = radio.uuid
                }
            }
        }
        log.debug("ap/radio ids updated")

        return aps
    }

    /**
     * Applies the phase 1 sub-phases in order. The first sees every sorted measurement. Each later
     * one takes back the single-BSSID APs of the vendors it has rules for, removes them from the
     * map, and regroups their measurements with its own rules.
     */
    private fun groupOuiVendors(
        apms: List<GroupableAccessPointMeasurement>,
        locallyAdministeredList: MutableList<GroupableAccessPointMeasurement>
    ) {

        var firstIteration = true
        var apmsToProcess = apms

        for (rules in vendorRuleSelection.phase1) {

            // for all iterations except for the first one, process only
            // the subset of APs which have one BSSID only.

            if (!firstIteration) {
                val apmListFromUngrouped = ArrayList<GroupableAccessPointMeasurement>()

                outer@ for ((vendorId, value) in rules) {
                    log.debug("p1 rule for vendor $vendorId")

                    val apList = apGroupsVendorMap[vendorId]
                    val removeList = ArrayList<GroupableAccessPoint>()
                    // Vendors in this sub-phase's rules that have no APs yet contribute nothing.
                    if (apList == null || apList.size <= 0) {
                        continue@outer
                    }
                    for (ap in apList) {

                        val radios = ap.radios ?: emptyList()
                        // Only single-radio APs are candidates. APs with several radios stay as
                        // they are.
                        if (radios.size == 1) {
                            // AP has ONE radio
                            val accessPointMeasurements = ap.radios!![0].accessPointMeasurements ?: emptyList()
                            if (accessPointMeasurements.size == 1) {
                                // AP has one radio with ONE APMs (ie. only 1 BSSID was detected)
                                apmListFromUngrouped.add(ap.radios!![0].accessPointMeasurements!![0])
                                removeList.add(ap)
                                continue
                            }
                            val min: GroupableAccessPointMeasurement? =
                                ap.radios!![0].accessPointMeasurements?.minByOrNull { it.macLong!! }
                            val max: GroupableAccessPointMeasurement? =
                                ap.radios!![0].accessPointMeasurements?.maxByOrNull { it.macLong!! }

                            // When every measurement shares one MAC, minByOrNull and maxByOrNull
                            // both return the first element, so this holds only for one BSSID seen
                            // on several channels.
                            if (min == max) {
                                // AP has just ONE BSSID detected, but with multiple channels
                                apmListFromUngrouped += ap.radios!![0].accessPointMeasurements!!
                                removeList.add(ap)
                            }
                        }
                    }

                    // delete removed list from original Map list of APs
                    apList.removeAll(removeList)
                }

                apmsToProcess = apmListFromUngrouped
            } else {
                firstIteration = false
            }

            // Later sub-phases receive only measurements already in the map, which are globally
            // administered, so only the first sub-phase adds to locallyAdministeredList.
            groupOuiVendorsSubPhase(apmsToProcess, locallyAdministeredList, rules, vendorRuleSelection.defaultRules)
        }
    }

    /**
     * @param rules vendor grouping rules of a single sub-phase
     */
    private fun groupOuiVendorsSubPhase(
        apms: List<GroupableAccessPointMeasurement>,
        locallyAdministeredList: MutableList<GroupableAccessPointMeasurement>,
        rules: Map<String, List<MatchingRule>>,
        defaultRules: List<MatchingRule>
    ) {

        // go through macs:
        //      check the vendor group list
        //      go through list
        //      if found match, add ap and return
        //      else add new ap

        for (apm in apms) {
            // Locally administered MACs carry no usable vendor prefix, so they are set aside for
            // phases 2 to 8.
            if (MacResolver.isLocallyAdministered(apm.macLong!!)) {
                locallyAdministeredList.add(apm)
                continue
            }
            // find out which ap the current apm fits to
            var vendorGroupingRules: List<MatchingRule>?
            var vendorId = vendorNameResolverService.getVendorName(apm.macLong!!)
            vendorGroupingRules = rules[vendorId]

            // Vendors with no sub-phase rules, or an empty rule list, fall back to defaultRules.
            if (vendorGroupingRules == null || vendorGroupingRules.isEmpty()) {
                vendorGroupingRules = defaultRules
            }
            if (vendorId != null && vendorId.isNotEmpty()) {
                groupApmForSpecificVendor(apm, vendorId, vendorGroupingRules)
            } else {
                groupApmForSpecificVendor(apm, DEFAULT_VENDOR_NAME_DASH, vendorGroupingRules)
            }
        }
    }

    private fun groupApmForSpecificVendor(
        apm: GroupableAccessPointMeasurement,
        vendorId: String,
        vendorGroupingRules: List<MatchingRule>
    ) {
        val vendorApList = apGroupsVendorMap.getOrPut(vendorId) {
            mutableListOf()
        }

        // Walks from the newest AP backwards, and the first AP that accepts the measurement ends
        // the search. If none accepts, a new AP with one radio is appended.
        for (x in vendorApList.size - 1 downTo 0) {
            val processedAP = vendorApList[x]
            val added = tryCombineApmToAp(processedAP, apm, vendorGroupingRules, vendorId)
            if (added) {
                return
            }
        }
        createNewApNewRadio(apm, vendorId, vendorApList)
    }

    private fun groupUngroupedToVendorAps(
        locallyAdministeredAPMs: MutableList<GroupableAccessPointMeasurement>,
        phaseRules: List<Map<String, List<MatchingRule>>>
    ) {
        // group locally administered MAC addresses to the existing vendor APs

        val justAddedApms = mutableListOf<GroupableAccessPointMeasurement>()
        // For each leftover, sub-phases are tried in order and vendors in map order. The first AP
        // that accepts it ends all three loops through break@outer.
        for (apm in locallyAdministeredAPMs) {

            outer@ for (subPhaseRules in phaseRules) {

                for ((vendorId, vendorRules) in subPhaseRules) {

                    val broadMaskResolver = vendorRuleSelection.locallyAdministeredBroadMasks[vendorId]
                    // A vendor with a broad mask is skipped when the MAC falls outside it. Vendors
                    // without a mask are not filtered.
                    if (broadMaskResolver != null && !broadMaskResolver.matchBroadVendorMask(apm.macLong!!)) {
                        continue
                    }

                    val aps = apGroupsVendorMap[vendorId] ?: continue

                    for (ap in aps) {

                        val added = tryCombineApmToAp(ap, apm, vendorRules, vendorId)
                        if (added) {
                            justAddedApms.add(apm)
                            break@outer
                        }
                    }
                }
            }
        }

        // Removal happens after the loop, because removing from the list while iterating it would
        // fail.
        locallyAdministeredAPMs.removeAll(justAddedApms)
    }

    /**
     * For each sub-phase, repeatedly takes the head leftover and searches the rest for a partner
     * that a rule puts on the same AP. On a match it builds a new AP from both and sweeps the
     * remaining leftovers into it. Heads without a partner are held back and re-added after the
     * sub-phase.
     */
    private fun groupLocallyAdministeredToThemselves(
        unprocessedLocallyAdministeredList: MutableList<GroupableAccessPointMeasurement>,
        rules: List<Map<String, List<MatchingRule>>>
    ) {
        for (subphaseRules in rules) {

            val nonGroupableAccessPointMeasurements = mutableListOf<GroupableAccessPointMeasurement>()

            // Stops when one item is left, since a lone measurement has no partner to pair with.
            while (unprocessedLocallyAdministeredList.size > 1) {
                var checkApm = unprocessedLocallyAdministeredList[0]

                unprocessedLocallyAdministeredList.remove(checkApm)

                var apCreated = false

                outer@ for ((vendorId, vendorRules) in subphaseRules) {

                    val broadMaskResolver = vendorRuleSelection.locallyAdministeredBroadMasks[vendorId]
                    // The head must fall inside the vendor's broad mask before any partner is
                    // checked.
                    if (broadMaskResolver != null && !broadMaskResolver.matchBroadVendorMask(checkApm.macLong!!)) {
                        continue
                    }

                    for (apm in unprocessedLocallyAdministeredList) {
                        if (broadMaskResolver != null && !broadMaskResolver.matchBroadVendorMask(apm.macLong!!)) {
                            continue
                        }

                        if (VendorNames.NAME_MERU == vendorId) {
                            if (informationElementsService.getMeruEthMac(apm) == null) {
                                continue
                            }
                        }

                        for (rule in vendorRules) {
                            val sameApSameRadio = rule.isMatching(checkApm, apm)
                            if (sameApSameRadio.isApSame) {
                                val vendorApList = apGroupsVendorMap.getOrPut(vendorId) {
                                    mutableListOf()
                                }
                                val ap = createNewApNewRadio(checkApm, vendorId, vendorApList)
                                // A known result puts the partner on the head's radio. An unknown
                                // result that still says same AP gives it a radio of its own.
                                if (sameApSameRadio.resultKnown) {
                                    combineApmToAp(ap, ap.radios!![0], apm, vendorId)
                                } else {
                                    createNewRadioForAp(ap, apm, vendorId)
                                }
                                // Removing from the list being iterated is harmless here, because
                                // break@outer leaves that loop straight after the sweep.
                                unprocessedLocallyAdministeredList.remove(apm)

                                groupApmsToAp(unprocessedLocallyAdministeredList, ap, vendorRules, vendorId)
                                apCreated = true
                                break@outer
                            }

                        }
                    }
                }
                if (!apCreated) {
                    nonGroupableAccessPointMeasurements.add(checkApm)
                }
            }
            unprocessedLocallyAdministeredList.addAll(nonGroupableAccessPointMeasurements)
        }
    }

    private fun groupUnsupportedVendorsLocallyAdministeredToAps(
        unprocessedLocallyAdministeredList: MutableList<GroupableAccessPointMeasurement>,
        defaultLocallyAdministeredRules: List<MatchingRule>,
        ignoreVendors: List<String>
    ) {
        // The vendor loop adds measurements only to existing APs and radios, never new map keys,
        // so iterating the map stays valid.
        for (entry in apGroupsVendorMap) {
            val vendorId = entry.key
            if (ignoreVendors.contains(vendorId)) continue

            val apList = entry.value
            log.debug("p6 rule for vendor $vendorId")

            for (ap in apList) {
                // toList copies are iterated, because createNewRadioForAp and addApm grow these
                // lists during the loop.
                for (radio in (ap.radios ?: emptyList()).toList()) {
                    for (apmFromAp in (radio.accessPointMeasurements ?: emptyList()).toList()) {
                        val justAddedApms = mutableListOf<GroupableAccessPointMeasurement>()
                        for (apm in unprocessedLocallyAdministeredList) {
                            // A leftover with the same MAC as a grouped measurement joins that
                            // radio directly, without rules and without the name lookup that
                            // combineApmToAp performs.
                            if (apm.macLong == apmFromAp.macLong) {
                                radio.addApm(apm)
                                justAddedApms.add(apm)
                                continue
                            }
                            for (rule in defaultLocallyAdministeredRules) {
                                // The leftover is passed first and the grouped measurement second.
                                // Only a same-AP result attaches it, on this radio when the result
                                // is known, else on a new radio.
                                val sameApSameRadio = rule.isMatching(apm, apmFromAp)
                                if (sameApSameRadio.isApSame) {
                                    if (sameApSameRadio.resultKnown) {
                                        combineApmToAp(ap, radio, apm, vendorId)
                                    } else {
                                        createNewRadioForAp(ap, apm, vendorId)
                                    }
                                    justAddedApms.add(apm)
                                    break
                                }
                            }
                        }
                        // Removal is done per grouped measurement, so a leftover attached here is
                        // not matched again by later measurements.
                        unprocessedLocallyAdministeredList.removeAll(justAddedApms)
                    }
                }
            }
        }
    }

    /**
     * Pairs leftovers with identical MAC into new APs in the "-" bucket. Each such AP then absorbs
     * further leftovers through the defaultLocallyAdministeredItself rules. Unpaired heads and the
     * final item stay for phase 8.
     */
    private fun groupLocallyAdministeredUnsupportedVendorToThemselves(unprocessedLocallyAdministeredList: MutableList<GroupableAccessPointMeasurement>) {
        val nonGroupableAccessPointMeasurements = mutableListOf<GroupableAccessPointMeasurement>()
        val vendorApList = apGroupsVendorMap.getOrPut(DEFAULT_VENDOR_NAME_DASH) { mutableListOf() }
        while (unprocessedLocallyAdministeredList.size > 1) {
            val checkApm = unprocessedLocallyAdministeredList[0]
            unprocessedLocallyAdministeredList.remove(checkApm)
            var apCreated = false

            for (apm in unprocessedLocallyAdministeredList) {
                if (apm.macLong != checkApm.macLong) continue
                // The AP is created with a null vendor, so its name can only come from the Aironet
                // fallback in getNameFromApmAndVendor.
                val ap = createNewApNewRadio(checkApm, null, vendorApList)
                combineApmToAp(ap, ap.radios!![0], apm, DEFAULT_VENDOR_NAME_DASH)
                unprocessedLocallyAdministeredList.remove(apm)
                apCreated = true
                groupApmsToAp(
                    unprocessedLocallyAdministeredList,
                    ap,
                    vendorRuleSelection.defaultLocallyAdministeredItself,
                    DEFAULT_VENDOR_NAME_DASH
                )
                break

            }
            if (!apCreated) {
                nonGroupableAccessPointMeasurements.add(checkApm)
            }
        }
        unprocessedLocallyAdministeredList.addAll(nonGroupableAccessPointMeasurements)
    }

    /**
     * Offers every measurement in the list to one AP. Accepted ones are removed after the loop so
     * iteration is not disturbed.
     */
    private fun groupApmsToAp(
        apms: MutableList<GroupableAccessPointMeasurement>,
        ap: GroupableAccessPoint,
        rules: List<MatchingRule>,
        vendorId: String?
    ) {
        val listForRemoval = mutableListOf<GroupableAccessPointMeasurement>()
        for (apm in apms) {
            val added = tryCombineApmToAp(ap, apm, rules, vendorId)
            if (added) listForRemoval.add(apm)
        }
        apms.removeAll(listForRemoval)
    }

    /**
     * Checks each radio, each of its measurements and each rule in order. A loose match joins a
     * radio that already holds the same MAC on the same band. A known rule result decides at once,
     * accept or reject. An unknown same-AP result only sets a flag, which adds the measurement as
     * a new radio after a full scan with no decision. Because the first known result ends the
     * search, the order of rules and measurements changes the outcome.
     */
    private fun tryCombineApmToAp(
        ap: GroupableAccessPoint,
        apm: GroupableAccessPointMeasurement,
        vendorRules: List<MatchingRule>,
        vendorId: String?
    ): Boolean {
        var sameAp = false
        for (radio in ap.radios ?: emptyList()) {
            val apmsOfRadio = radio.accessPointMeasurements ?: emptyList()
            // Computed once per radio and used by the loose path, which needs the MAC already
            // present on this very radio.
            val radioApmMacs = apmsOfRadio.map { it.macLong!! }
            for (apmFromAp in apmsOfRadio) {
                for (vendorGroupingRule in vendorRules) {
                    // exit path (loose search)
                    if (vendorGroupingRule.isRuleAlwaysMatchEqualMacs() &&
                        BandChannelResolver.isSameBand(apm.channel, apmFromAp.channel) &&
                        radioApmMacs.contains(apm.macLong)
                    ) {
                        combineApmToAp(ap, radio, apm, vendorId)
                        return true
                    }

                    // exit path (strict search)
                    val sameApSameRadio = vendorGroupingRule.isMatching(apm, apmFromAp)
                    // Counts isMatching calls in the stats for this run.
                    statsService.inc(ID_GROUP_APM_FOR_VENDOR_IS_MATCHING)
                    if (sameApSameRadio.resultKnown) {
                        if (sameApSameRadio.isApSame) {
                            combineApmToAp(ap, radio, apm, vendorId)
                            return true
                        } else {
                            // must not be matching
                            return false
                        }
                    }
                    if (sameApSameRadio.isApSame) {
                        sameAp = true
                    }
                }
            }
        }
        if (sameAp) {
            createNewRadioForAp(ap, apm, vendorId)
            return true
        }
        return false
    }

    /**
     * Appends the new single-radio AP to the given list and returns it, so callers can keep adding
     * to it.
     */
    private fun createNewApNewRadio(
        apm: GroupableAccessPointMeasurement,
        vendorId: String?,
        vendorApList: MutableList<GroupableAccessPoint>
    ): GroupableAccessPoint {
        val apName = getNameFromApmAndVendor(apm, vendorId)
        val newRadio = GroupableRadio(apm)
        val newAp = GroupableAccessPoint(newRadio, vendorId, apName)
        vendorApList.add(newAp)
        return newAp
    }

    /**
     * Only the first name found is kept. Later measurements never overwrite it.
     */
    private fun createNewRadioForAp(ap: GroupableAccessPoint, apm: GroupableAccessPointMeasurement, vendorId: String?) {
        ap.addNewRadio(apm)
        if (ap.apName == null) {
            ap.apName = getNameFromApmAndVendor(apm, vendorId)
        }
    }

    private fun combineApmToAp(
        ap: GroupableAccessPoint,
        radio: GroupableRadio,
        apm: GroupableAccessPointMeasurement,
        vendorId: String?
    ) {
        radio.addApm(apm)
        if (ap.apName == null) {
            ap.apName = getNameFromApmAndVendor(apm, vendorId)
        }
    }

    /**
     * Reads a vendor-specific name from the measurement's information elements. For Meru, the
     * Ethernet MAC string serves as the name. When the vendor is not one of these five, or its
     * lookup yields null, getAironetApName is tried for any vendor, including null.
     */
    private fun getNameFromApmAndVendor(apm: GroupableAccessPointMeasurement, vendorId: String?): String? {
        var apName: String? = null
        if (VendorNames.NAME_AEROHIVE == vendorId) {
            apName = informationElementsService.getAerohiveApName(apm)
        } else if (VendorNames.NAME_ARUBA == vendorId) {
            apName = informationElementsService.getArubaApName(apm)
        } else if (VendorNames.NAME_EXTREME == vendorId) {
            apName = informationElementsService.getExtremeApName(apm)
        } else if (VendorNames.NAME_MERU == vendorId) {
            apName = informationElementsService.getMeruEthMacAsString(apm)
        } else if (VendorNames.NAME_MIST == vendorId) {
            apName = informationElementsService.getMistApName(apm)
        }
        if (apName == null) {
            apName = informationElementsService.getAironetApName(apm)
        }
        return apName
    }

    /**
     * Formats the counters and timings gathered since the last groupApmsToApms started.
     */
    val stats: String
        get() = statsService.getStats()
}
