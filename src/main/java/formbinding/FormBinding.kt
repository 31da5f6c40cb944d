/*
 * Extension functions copy one profile form field's state onto its Android views, and can be
 * called again each time new state arrives. The text and check box binders wrap their updates so
 * that programmatic values do not come back as user edits. The option binder rebuilds the adapter
 * on every call and sets its text without filtering.
 */
package formbinding

import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.EditText
import androidx.core.view.isVisible
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.OptInField
import com.weldaza.fma.feature.profile.presentation.OptionField
import com.weldaza.fma.feature.profile.presentation.TextInputField
import com.weldaza.fma.feature.profile.presentation.ToggleField

/*
 * Binders of the profile form's fields onto their views. Each replaces what the view showed; the
 * listener is detached while the value is set, so setting it reports no change back.
 */

/** Shows the options through the adapter [adapterProvider] builds, with the selection as text. */
fun <T> OptionField<T>.bind(
    textInputLayout: TextInputLayout,
    autoCompleteTextView: AutoCompleteTextView,
    adapterProvider: (List<AutoCompleteAdapter.Item<T>>) -> AutoCompleteAdapter<T>,
) {
    // A field that is not required stays visible only while something is selected.
    textInputLayout.isVisible = required || selected != null
    // With no options there is nothing to pick, so the field is disabled even when the state
    // enables it.
    textInputLayout.isEnabled = enabled && options.isNotEmpty()
    textInputLayout.error = error
    val adapter = adapterProvider(options)
    autoCompleteTextView.setAdapter(adapter)
    // The adapter also serves as the validator, so typed text is checked against the offered
    // items.
    autoCompleteTextView.validator = adapter
    // With no options and no selection the disabled label is shown. Otherwise the selected label
    // is shown, or empty text when the chosen label is null.
    val label = if (options.isEmpty() && selected == null) disabledLabel.orEmpty() else selectedLabel.orEmpty()
    // Comparing first avoids resetting text that already matches.
    if (autoCompleteTextView.text.toString() != label) {
        // No filtering while the selection is set, so the drop-down does not open by itself.
        autoCompleteTextView.setText(label, false)
    }
}

/** Text, error, visibility and enabled state of a text input; [textChangedListener] reports edits. */
fun TextInputField.bind(
    textInputLayout: TextInputLayout,
    textInput: EditText,
    textChangedListener: TextWatcher,
) {
    textInputLayout.isVisible = visible
    textInputLayout.isEnabled = enabled
    textInputLayout.error = error
    // Removing a watcher that was never added has no effect, so this also works on the first bind.
    textInput.removeTextChangedListener(textChangedListener)
    // Text equal to the shown one is left alone, so the cursor stays where the user typed.
    if (textInput.text.toString() != text) textInput.setText(text)
    textInput.addTextChangedListener(textChangedListener)
}

/** A check box field: its label, state, error and visibility. */
fun <S> ToggleField<S, Boolean>.bind(
    checkBoxLayout: View,
    materialCheckBox: MaterialCheckBox,
    listener: CompoundButton.OnCheckedChangeListener,
) {
    checkBoxLayout.isVisible = visible
    materialCheckBox.setOnCheckedChangeListener(null)
    materialCheckBox.text = text
    materialCheckBox.isEnabled = enabled
    materialCheckBox.isChecked = checked
    // MaterialCheckBox.error draws the error state on the box itself.
    materialCheckBox.error = error
    materialCheckBox.setOnCheckedChangeListener(listener)
}

/** The opt-in check box. */
fun OptInField.bind(
    checkBoxLayout: View,
    materialCheckBox: MaterialCheckBox,
    listener: CompoundButton.OnCheckedChangeListener,
) {
    checkBoxLayout.isVisible = visible
    materialCheckBox.setOnCheckedChangeListener(null)
    // Unlike the toggle binder, this one leaves the check box's text and error untouched.
    materialCheckBox.isEnabled = enabled
    materialCheckBox.isChecked = checked
    materialCheckBox.setOnCheckedChangeListener(listener)
}
