/*
 * Builds the settings screen in code, without a layout file: a ScrollView holding one vertical
 * list, which is cleared and rebuilt whenever the view model's settings change. Tapping a language
 * or calendar reminder row opens a single-choice dialog. The pick goes to the view model and is
 * then saved. Tapping any other row opens the system's app details screen.
 */
package com.weldaza.fma.feature.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.weldaza.fma.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The settings screen, opened from the "More" tab: the app language and the calendar reminder,
 * which are chosen here, and the permissions the app holds, which open the system's settings for
 * the app.
 */
class SettingsFragment : Fragment() {

    private val viewModel: SettingsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast relies on the structure built in onCreateView: the root is the ScrollView and
        // its only child is the list.
        val list = (view as ScrollView).getChildAt(0) as LinearLayout
        viewModel.settings.observe(viewLifecycleOwner) { settings -> showSettings(list, settings) }
        // The settings list this sets up reaches the screen through the observer attached above.
        viewModel.setInitialState(requireContext())
    }

    private fun showSettings(list: LinearLayout, settings: List<SettingItem>) {
        // Each update redraws the whole list, so rows from earlier updates never pile up.
        list.removeAllViews()
        list.addView(text(getString(R.string.title_settings), 22f))
        // groupBy keeps sections in the order they first appear, and each section keeps its items'
        // order.
        settings.groupBy { it.settingType }.forEach { (type, items) ->
            list.addView(text(getString(type.title), 18f))
            items.forEach { item ->
                list.addView(
                    LinearLayout(requireContext()).apply {
                        orientation = LinearLayout.VERTICAL
                        addView(text(getString(item.option.title), 16f))
                        addView(text(item.value, 14f))
                        setOnClickListener { onSettingClicked(item) }
                    },
                )
            }
        }
    }

    private fun onSettingClicked(item: SettingItem) {
        val context = requireContext()
        when (item.option) {
            SettingOption.LANGUAGE -> choose(item, viewModel.getLanguageStrings(context)) {
                viewModel.saveLanguage(context)
            }
            // Null options are shown as empty text, so the dialog never receives a null entry.
            SettingOption.CALENDAR_REMINDER -> choose(item, viewModel.getCalendarReminderOptions(context).map { it.orEmpty() }) {
                viewModel.saveCalendarReminder(context)
            }
            // Permissions are granted or taken back in the system's settings for the app.
            else -> startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)),
            )
        }
    }

    /** Offers [options] for [item]; a pick updates the shown value, then [save] stores it. */
    private fun choose(item: SettingItem, options: List<String>, save: () -> Unit) {
        // indexOf gives -1 when the current value is not among the options, and the dialog then
        // opens with nothing checked.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(item.option.title)
            .setSingleChoiceItems(options.toTypedArray<CharSequence>(), options.indexOf(item.value)) { dialog, which ->
                viewModel.updateSetting(item.option, options[which])
                // The view model is told the pick before save runs, and the dialog closes only
                // after both.
                save()
                dialog.dismiss()
            }
            .show()
    }

    private fun text(value: String, size: Float): TextView = TextView(requireContext()).apply {
        text = value
        // Sizes are in sp, so they follow the user's font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        // This converts 16dp to pixels. At density 2.0 that gives 32 px on the sides and 16 px
        // above and below.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
    }
}
