/*
 * Resolves the FAQ address once: the configured base URL when non-empty, otherwise a fixed
 * fallback.
 */
package app.faq

import config.BaseUrlConfig

object FaqLinks {
    val faqUrl: String = run {
        val baseUrl = BaseUrlConfig.instance.url()

        if (baseUrl.isNotEmpty()) {
            baseUrl
        } else {
            "https://www.faq.example/faq/brandedapp/Android/"
        }
    }
}
