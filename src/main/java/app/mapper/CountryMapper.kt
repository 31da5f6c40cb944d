/*
 * Maps remote country records to domain countries, replacing a null name or code with an empty
 * string; the list form maps each element in order.
 */
package app.mapper

import com.weldaza.fma.core.data.remote.model.Country
import com.weldaza.fma.core.domain.Country2

internal fun Country.toDomainCountry(): Country2 = Country2(
    id = id,
    name = name.orEmpty(),
    code = code.orEmpty(),
    phoneCode = phoneCode
)

internal fun List<Country>.toDomainCountries(): List<Country2> {
    return this.map(Country::toDomainCountry)
}
