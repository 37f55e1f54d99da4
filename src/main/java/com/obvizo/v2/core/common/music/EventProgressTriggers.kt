/*
 * Progress checkpoints in percent, from 0 to 100, each held in value.
 */
package com.obvizo.v2.core.common.music

enum class EventProgressTriggers(val value: Int) {
    ZERO(0),
    TEN(10),
    QUARTER(25),
    HALF(50),
    THREEQUARTERS(75),
    COMPLETE(100)
}
