/*
 * Returns the fixed version name string and ignores its parameter.
 */
package com.weldaza.fma.core.domain.interactor

import com.weldaza.fma.core.domain.UseCase

class AppVersionName : UseCase<Unit, String> {
    override fun invoke(param: Unit?) = "7.8.7"
}
