package com.weldaza.fma.util

import com.mindbodyonline.android.api.sales.model.pos.cart.Cart

/** What the checkout screens share of a purchase under way: the cart. */
class POSCache(var cart: Cart? = null)
