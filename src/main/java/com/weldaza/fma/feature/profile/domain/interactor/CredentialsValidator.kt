/*
 * Passes a unique id and the current site id to the payment method repository's checkUniqueId and
 * returns its Boolean. A null id throws IllegalArgumentException, and a missing site id throws
 * IllegalStateException before the repository is called.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import credentials.CredentialsManager
import app.data.repository.PaymentMethodRepository

class CredentialsValidator(
    private val credentialsManager: CredentialsManager,
    private val repository: PaymentMethodRepository,
) : UseCase2<String,Boolean> {
    override suspend fun invoke(params: String?): Boolean {
        if (params == null) throw IllegalArgumentException()
        // The site id from the credentials manager scopes the check to that site.
        return repository.checkUniqueId(uniqueId = params, siteId = credentialsManager.getCurrentSiteId() ?: throw IllegalStateException("No site is selected"))
    }
}
