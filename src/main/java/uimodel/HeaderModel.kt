package uimodel

/**
 * The header above a pricing-option list: what is being priced (title), when and where
 * (subtitle), a description and any fine print.
 */
data class HeaderModel(
    val title: CharSequence? = null,
    val subTitle: CharSequence? = null,
    val description: CharSequence? = null,
    val disclaimerText: CharSequence? = null,
)
