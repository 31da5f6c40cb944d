package com.weldaza.fma.feature.book.classes

import androidx.compose.foundation.lazy.LazyListState

/** True once the list is scrolled away from its very top. */
fun isScrolled(listState: LazyListState): Boolean =
    listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
