/*
 * Checks that createHtmlLink writes an anchor whose href holds the URL verbatim without quotes and
 * whose body is the given text.
 */
package html

import org.junit.Assert.assertEquals
import org.junit.Test

class HtmlLinkUtilsTest {

    @Test
    fun linkCarriesTheUrlUnquotedAndTheTextAsItsBody() {
        assertEquals(
            "<a href=https://studio.example/waiver>Read the waiver</a>",
            createHtmlLink("https://studio.example/waiver", "Read the waiver")
        )
    }
}
