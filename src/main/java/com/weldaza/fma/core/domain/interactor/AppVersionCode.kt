/*
 * Returns a fixed numeric app version code and ignores its parameter.
 */
package com.weldaza.fma.core.domain.interactor

import com.weldaza.fma.core.domain.UseCase

class AppVersionCode : UseCase<Unit, Long> {
    override fun invoke(param: Unit?) = 780700L
}
