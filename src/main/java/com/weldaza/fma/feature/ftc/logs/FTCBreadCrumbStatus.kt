/*
 * A plain enum with no values attached; its declaration order matches the logged sequence.
 */
package com.weldaza.fma.feature.ftc.logs

/**
 * The stages of an FTC audit operation: each operation logs STARTED, then COMPLETED or FAILED.
 */
enum class FTCBreadCrumbStatus {
    STARTED,
    COMPLETED,
    FAILED,
}
