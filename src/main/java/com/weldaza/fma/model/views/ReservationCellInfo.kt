/*
 * A mutable holder for one settings row; all text starts null and the arrow hidden, so a screen
 * sets only what applies.
 */
package com.weldaza.fma.model.views

/**
 * One row of the recurring sign-up's settings list: its [title] (repeat, week days, start, end,
 * class count), the chosen value as [text] (with [textDescription] read out instead, when set),
 * and whether the row opens a picker ([isShowArrow]).
 */
class ReservationCellInfo {
    var title: String? = null
    var text: String? = null
    var textDescription: String? = null
    var isShowArrow: Boolean = false
}
