/*
 * Gives a tab a Long id widened from its hashCode, so tabs with equal hashCodes get the same id.
 */
package app.mapper2

import com.weldaza.fma.core.domain.Tab

val Tab.itemsId: Long
    get() = this.hashCode().toLong()
