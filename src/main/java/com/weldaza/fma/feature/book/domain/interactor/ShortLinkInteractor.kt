/*
 * Maps an optional short-link request to the notifier's flow for shortening its URL. A null
 * request yields a flow that emits a single null and completes.
 */
package com.weldaza.fma.feature.book.domain.interactor

import request.ShortLinkRequest
import notifications.BookingNotifier
import com.weldaza.fma.core.domain.FlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class ShortLinkInteractor(
    private val linkShorteningRepository: BookingNotifier,
) : FlowUseCase<ShortLinkRequest?, String?> {
    override fun invoke(param: ShortLinkRequest?): Flow<String?> =
        param?.let { linkShorteningRepository.shortLink(it.url) } ?: flowOf(null)
}
