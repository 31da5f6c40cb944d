/*
 * Builds an HTML anchor tag linking urlText to url.
 */
package html

fun createHtmlLink(url: String, urlText: String) =
    "<a href=$url>$urlText</a>"
