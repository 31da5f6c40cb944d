package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.annotation.ColorRes

/** The staff section of a class: its teacher first, then the assistants. */
data class StaffListModel(val staff: List<StaffModel>)

/**
 * One staff row: [isPrimary] for the class's teacher, [isHighlighted] for a substitute the gym shows
 * in red, [isFallback] for a stand-in; [onClick] runs when the row is tapped.
 */
data class StaffModel(
    val name: String,
    val imageUrl: String?,
    val isPrimary: Boolean,
    val isHighlighted: Boolean,
    val isFallback: Boolean,
    @ColorRes val backgroundColor: Int,
    val onClick: () -> Unit,
)
