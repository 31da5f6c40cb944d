/*
 * Suspending lookup that returns GenderOption values for a GenderOptionsDraft and a required
 * source.
 */
package app.data.repository

import app.params.GenderOptionsDraft
import com.weldaza.fma.core.domain.GenderOption

interface ProductRepository {
    suspend fun getProducts(param: GenderOptionsDraft, source: DataSource2,): List<GenderOption>
}
