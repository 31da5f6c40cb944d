/*
 * Builds its view in code in two steps. onCreateView shows the group's name from the arguments at
 * once. onViewCreated then loads the group's description and promos in the view's lifecycle scope
 * and appends them below the name. Lookups that fail are caught and simply add nothing.
 */
package com.weldaza.fma.feature.home.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.weldaza.fma.feature.home.domain.interactor.GetPromoGroups
import com.weldaza.fma.feature.home.domain.interactor.GetPromos
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import params.PromoParams

/**
 * A "What's hot" promo group opened from Home ([HomeFragmentDirections.openWapPromoGroup]): its name
 * and description, then its promos in order, each by its title; a promo with a link opens it.
 */
class WapPromoGroupFragment : Fragment() {

    /**
     * Koin resolves both use cases lazily, on first use inside the coroutine.
     */
    private val getPromoGroups: GetPromoGroups by inject()
    private val getPromos: GetPromos by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content.addView(TextView(inflater.context).apply {
            text = requireArguments().getString("promoGroupName")
            textSize = 20f
        })
        return ScrollView(inflater.context).apply { addView(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Relies on onCreateView returning a ScrollView whose only child is the content layout.
        val content = (view as ScrollView).getChildAt(0) as LinearLayout
        val groupId = requireArguments().getLong("promoGroupId")
        // Scoped to the view's lifecycle, so loading stops when the view is destroyed and never
        // adds to a dead layout.
        viewLifecycleOwner.lifecycleScope.launch {
            // The group is found by id in the selected gym's list; a blank or missing description
            // adds no line.
            val group = runCatching { getPromoGroups() }.getOrDefault(emptyList()).firstOrNull { it.id == groupId }
            group?.description?.takeIf { it.isNotBlank() }?.let { content.addView(TextView(view.context).apply { text = it }) }
            // With forceRefresh false, a list that GetPromos already cached for this group is
            // reused without a request.
            val promos = runCatching { getPromos(PromoParams(groupId.toString(), false)) }.getOrDefault(emptyList())
            promos.forEach { promo ->
                content.addView(TextView(view.context).apply {
                    text = promo.title
                    // Each promo gets the layout's top padding (16dp) as space above it.
                    setPadding(0, content.paddingTop, 0, 0)
                    if (promo.link.isNotBlank()) setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(promo.link))) }
                })
            }
        }
    }
}
