/*
 * Kinds of submitted item, each with a string value; UNKNOWN's value is empty.
 */
package com.obvizo.v2.core.submit.manager

enum class SubmitItemType(val value: String) {
    TEXT("article"),
    PHOTO("photo"),
    VIDEO("video"),
    UNKNOWN("");
}
