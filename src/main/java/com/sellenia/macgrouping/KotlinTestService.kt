/*
 * Returns fixed strings: a status check and a version label.
 */
package com.sellenia.macgrouping

class KotlinTestService {

    fun test(): String {
        return "okay"
    }

    fun getMacGroupingVersion(): String {
        return "1.0-SNAPSHOT"
    }

}
