/*
 * Prints a message to standard output only when the configured level is at or below that message's
 * threshold.
 */
package com.sellenia.macgrouping

class Logger {

    internal val ALL: Int = 0
    internal val DEBUG: Int = 10
    internal val INFO: Int = 20
    internal val WARN: Int = 30
    internal val ERROR: Int = 40
    internal val FATAL: Int = 50
    internal val OFF: Int = 60

    /**
     * With the default ERROR (40), debug (10) and info (20) calls are dropped and only error
     * prints; OFF (60) silences all three.
     */
    var level = ERROR


    internal fun debug(msg: String) {
        if (level <= DEBUG) {
            println(msg)
        }
    }

    internal fun info(msg: String) {
        if (level <= INFO) {
            println(msg)
        }
    }


    internal fun error(msg: String) {
        if (level <= ERROR) {
            println(msg)
        }
    }


}
