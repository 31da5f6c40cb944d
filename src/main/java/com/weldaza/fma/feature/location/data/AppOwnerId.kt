/*
 * Supplies the owner id from an integer resource, read again on every call; invoke ignores its
 * parameter, which may be null.
 */
package com.weldaza.fma.feature.location.data

import android.content.Context
import com.weldaza.fma.R
import usecase.GetOwnerId

/**
 * The owner of this branded app: the business whose locations the app lists. Its id is part of
 * the app's build (R.integer.wap_owner_id).
 */
class AppOwnerId(private val context: Context) : GetOwnerId {
    override fun invoke(params: Unit?): Int = context.resources.getInteger(R.integer.wap_owner_id)
}
