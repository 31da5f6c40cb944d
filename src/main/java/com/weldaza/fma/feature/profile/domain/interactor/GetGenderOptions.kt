/*
 * Loads the gender options for the selected site. It fetches them only when the required
 * subscriber profile fields include gender, and otherwise returns an empty list. A Volley failure
 * is parsed: error code 105 or the message 'User is required.' turns it into a one-item list from
 * GetFallbackGenderOption, and any other failure is rethrown unchanged.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import com.android.volley.VolleyError
import com.weldaza.fma.core.data.remote.model.ResponseError
import com.weldaza.fma.core.domain.GenderOption
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import app.params.GenderOptionsDraft
import app.params.GetGenderOptionsParam
import parsers.VolleyErrorParser
import app.data.repository.DataSource2
import app.data.repository.ProductRepository

/**
 * Return collection of gender options that are selectable at a site.
 * Falls back to [GetFallbackGenderOption] when the request fails because a user is required.
 */
class GetGenderOptions(
    private val getSelectedLocation: GetSelectedLocation,
    private val genderOptionsRepository: ProductRepository,
    private val getFallbackGenderOption: GetFallbackGenderOption,
    private val volleyErrorParser: VolleyErrorParser,
    private val getRequiredFields: GetRequiredSubscriberProfileFields
) : UseCase2<GetGenderOptionsParam, List<GenderOption>> {

    override suspend fun invoke(param: GetGenderOptionsParam?): List<GenderOption> {
        // A null parameter is rejected outright, unlike in the fallback use case.
        if (param == null) throw IllegalArgumentException()

        val siteId = getSelectedLocation.asSuspending().siteId.toInt()
        val productParam = GenderOptionsDraft(
            siteId,
            param.includeInactive,
            param.includeSystem,
            listOf()
        )
        return try {
            // The required-fields lookup sits inside the try, so a VolleyError from it gets the
            // same fallback handling as the repository call.
            val fields = getRequiredFields()
            if (fields.gender) {
                // The plain cache policy keeps the repository's default caching; forceRefresh
                // bypasses the cache.
                val policy = if (param.forceRefresh) DataSource2.NoCachePolicy else DataSource2.CachePolicy()
                genderOptionsRepository.getProducts(productParam, policy)
            } else {
                listOf()
            }
        } catch (volleyError: VolleyError) {
            val error: ResponseError? = volleyErrorParser.parse(volleyError)
            // Either condition alone is enough; a null parse result matches neither, and the
            // original error is rethrown.
            if (error?.errorCode == 105 ||
                error?.message == "User is required.") {

                listOf(getFallbackGenderOption.invoke())
            } else {
                throw volleyError
            }
        }
    }

    companion object
}
