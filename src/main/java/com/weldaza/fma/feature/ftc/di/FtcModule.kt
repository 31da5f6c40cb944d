package com.weldaza.fma.feature.ftc.di

import com.weldaza.fma.core.di.FTCConfirmationServiceDefinition
import com.weldaza.fma.core.di.FTCContractScreenshotManagerDefinition
import com.weldaza.fma.core.di.FTCContractServiceDefinition
import com.weldaza.fma.core.di.FTCImageUploadServiceDefinition
import org.koin.dsl.module

/**
 * FTC contract audit: the server calls, the screenshot upload and confirmation, and the screenshot manager.
 */
val ftcModule = module {
    single { FTCContractServiceDefinition(this, it) }
    single { FTCImageUploadServiceDefinition(this, it) }
    single { FTCConfirmationServiceDefinition(this, it) }
    single { FTCContractScreenshotManagerDefinition(this, it) }
}
