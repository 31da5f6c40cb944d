/*
 * Supplies the Application itself as the Context, then uses that context to fetch the
 * PaymentConfiguration instance.
 */
package di.paymentsheet

import android.app.Application
import android.content.Context
import com.stripe.android.PaymentConfiguration

internal class PaymentSheetModule {

    fun provideContext(application: Application): Context {
        return application
    }

    fun provideStripe(appContext: Context): PaymentConfiguration {
        return PaymentConfiguration.getInstance(appContext)
    }
}
