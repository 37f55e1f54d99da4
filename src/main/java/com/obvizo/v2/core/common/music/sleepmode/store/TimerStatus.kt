/*
 * Two states the sleep mode timer can be in, started or stopped.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

enum class TimerStatus{
    STARTED,
    STOPPED
}
