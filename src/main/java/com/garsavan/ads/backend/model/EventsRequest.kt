/*
 * Wraps a list of events as one serializable request body.
 */
package com.garsavan.ads.backend.model

import kotlinx.serialization.Serializable

@Serializable
internal data class EventsRequest(
    val events: List<Event>,
) {
    /**
     * Prints the events comma-separated between bracket lines; an empty list leaves a blank line
     * between the brackets.
     */
    override fun toString(): String {
        return """
        |EventsRequest:
        |  events: [
        |${events.joinToString(",\n") { it.toString() }}
        |  ]
        """.trimMargin()
    }
}
