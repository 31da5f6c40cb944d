/*
 * Adds a TextWatcher that rewrites a card-number field as space-separated groups of four digits.
 */
package com.weldaza.fma.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Input helpers of the card forms. */
object EditTextUtils {

    /** Groups the digits of a card number in fours as it is typed ("4242 4242 4242 4242"). */
    @JvmStatic
    fun applyCardNumberFormat(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            private var formatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                // replace fires afterTextChanged again; the flag makes that nested call return, so
                // formatting does not recurse.
                if (formatting) return
                // Non-digits are dropped before grouping, so "42424" or "4242-4" both become "4242
                // 4".
                val formatted = s.filter { it.isDigit() }.chunked(4).joinToString(" ")
                // Writing only when the text differs avoids moving the cursor and firing listeners
                // on every keystroke.
                if (formatted != s.toString()) {
                    formatting = true
                    s.replace(0, s.length, formatted)
                    formatting = false
                }
            }
        })
        // Text already in the field is set again, so the new watcher formats it as well.
        editText.text?.let { if (it.isNotEmpty()) editText.setText(it.toString()) }
    }
}
