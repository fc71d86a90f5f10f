/*
 * Names the four combinations of the two Boolean flags passed to SameApSameRadio, so rules return
 * a named result instead of a raw pair; each call builds a new object.
 */
package com.sellenia.macgrouping.grouping.vendorrules

class KnownApRadio {

    companion object {
        fun knownApRadio(): SameApSameRadio {
            return SameApSameRadio(true, true)
        }
        fun unknown(): SameApSameRadio {
            return SameApSameRadio(false, false)
        }
        fun sameAp(): SameApSameRadio {
            return SameApSameRadio(false, true)
        }
        fun knownDifferent(): SameApSameRadio {
            return SameApSameRadio(true, false)
        }
    }
}
