package com.weldaza.fma.feature.book

import androidx.compose.runtime.Composable

private class BookingStatusChipContent(private val status: BookingStatus) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Unlike the label content, this adds no theme and relies on the caller's.
        BookingStatusChip(status = status)
    }
}
