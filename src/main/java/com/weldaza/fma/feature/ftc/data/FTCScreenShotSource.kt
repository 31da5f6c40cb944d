/*
 * Two screens are captured, and each writes one fixed PNG name into a contract's folder.
 */
package com.weldaza.fma.feature.ftc.data

/**
 * The screen a contract screenshot was taken on. The value names the image inside the uploaded zip.
 */
enum class FTCScreenShotSource(val fileName: String) {
    CONTRACT_DETAILS("contract_details.png"),
    CART_SCREEN("cart_screen.png"),
}
