/*
 * The two rank statuses a request can filter by.
 */
package com.mindbodyonline.fitmetrix.api.model.param

/**
 * Which client ranks to ask for; sent by name as the status query parameter.
 */
enum class ClientRankStatusParam {
    Active,
    Inactive
}
