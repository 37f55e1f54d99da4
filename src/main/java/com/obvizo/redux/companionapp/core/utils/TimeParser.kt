package com.obvizo.redux.companionapp.core.utils

object TimeParser {

    /**
     * function to format a millisecond timestamp as hours:minutes:seconds
     */
    fun timestampParser(timestamp : Long): String{
        // Example: 3723000 ms gives 1:2:3; hours wrap at 24 and fields are not zero padded.
        val seconds : Long = timestamp / 1000
        val minutes : Long = seconds / 60
        val hours : Long = minutes / 60
        return "${hours % 24}:${minutes % 60}:${seconds % 60}"
    }

}
