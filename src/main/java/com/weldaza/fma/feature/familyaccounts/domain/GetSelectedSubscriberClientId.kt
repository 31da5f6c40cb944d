/*
 * Returns the client id of the selected user business link, or null when no link is selected.
 */
package com.weldaza.fma.feature.familyaccounts.domain

import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedUserBusinessLink

class GetSelectedSubscriberClientId(private val getSelectedUserBusinessLink: GetSelectedUserBusinessLink) : UseCase2<Unit, SubscriberClientId?> {
	override suspend fun invoke(params: Unit?): SubscriberClientId? {
		return getSelectedUserBusinessLink()?.userBusinessLink?.clientId
	}
}
