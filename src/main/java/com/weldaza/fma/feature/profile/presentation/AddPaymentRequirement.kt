/*
 * A closed set of three requirement cases, where only the fields case carries data, a SiteSettings
 * value, so exhaustive when checks cover every case.
 */
package com.weldaza.fma.feature.profile.presentation

import settings.SiteSettings

sealed class AddPaymentRequirement {

  object UnavailableRequirement : AddPaymentRequirement()

  data class AddPaymentRequiresFields(val canCreateProfile: SiteSettings) : AddPaymentRequirement()

  object ReadyRequirement : AddPaymentRequirement()
}
