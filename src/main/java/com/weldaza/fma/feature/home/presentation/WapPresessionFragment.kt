/*
 * Builds its view in code. It decodes the encodedJson argument from Base64, parses it as a JSON
 * object and adds one TextView per top-level key. The TextViews sit inside a padded vertical
 * layout wrapped in a ScrollView.
 */
package com.weldaza.fma.feature.home.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import encoding.Base64Utils
import org.json.JSONObject

/**
 * A promotion's pre-session page opened from Home ([HomeFragmentDirections.openWapPresession]): the
 * promotion it is given as Base64-encoded JSON, one line per field ("name: value").
 */
class WapPresessionFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // 16dp converted to pixels; at density 2.0 this is 32.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        // Any failure is caught and leaves json null, so the page shows nothing. This covers
        // missing arguments, text that cannot be decoded and invalid JSON.
        val json = runCatching { JSONObject(Base64Utils.decode(requireArguments().getString("encodedJson")).orEmpty()) }.getOrNull()
        json?.keys()?.forEach { key ->
            content.addView(TextView(context).apply { text = "$key: ${json.opt(key)}" })
        }
        return ScrollView(context).apply { addView(content) }
    }
}
