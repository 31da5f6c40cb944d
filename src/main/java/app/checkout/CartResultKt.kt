/*
 * Extension accessors that return a result's cart only when its variant carries that cart model,
 * and null for every other variant.
 */
package app.checkout

import com.lorrenor.consplat.data.CartV2
import com.mindbodyonline.android.api.sales.model.pos.cart.Cart

val CartResult.asCart: Cart?
    get() = when (this) {
        is CartResult.ConnectCartResponse -> this.cart
        else -> null
    }

val CartResult.asCartV2: CartV2?
    get() = when (this) {
        is CartResult.ConsPlatCartResponse -> this.cart
        else -> null
    }
