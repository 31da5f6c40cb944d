/*
 * Returns a fixed version label string and ignores its parameter.
 */
package com.weldaza.fma.core.domain.interactor

import com.weldaza.fma.core.domain.UseCase

class AppVersionLabel : UseCase<Unit, String> {
    override fun invoke(param: Unit?) = "v7.8.7"
}
