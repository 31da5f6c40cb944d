/*
 * A plain enum with no data; declaration order fixes each constant's ordinal.
 */
package com.weldaza.fma.model.enums;

/**
 * What the booking service did with an item of a request (a class, enrollment, appointment or
 * client): nothing, added it, updated it, removed it, or failed.
 */
public enum ActionCode {
    None,
    Added,
    Updated,
    Removed,
    Failed
}
