/*
 * Builds each generated binding straight from a layout inflated in the app theme, with no binding
 * component, then sets its variable and calls executePendingBindings so the views take the values
 * at once. The views are read back afterwards, including the accessibility role and click action
 * the user item adds, and the item is checked again after its model is set to null.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.R
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.presentation.UserIdentityState
import com.weldaza.fma.imaging.InitialsDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The generated data bindings show, in the layouts written for them, the values they are given. */
@RunWith(AndroidJUnit4::class)
class DataBindingLayoutsTest {

    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)

    private fun inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, null, false)

    @Test
    fun moreTextShowsItsTextAndKeepsTheMoreButtonApart() {
        val binding = ReplaceableTextBinding2(null, inflate(R.layout.view_more_text_view))
        binding.setText("A long class description")
        // Without this the text would be applied only on a later frame, and the assertion below
        // would read the old text.
        binding.executePendingBindings()

        assertEquals("A long class description", binding.replaceableText.text.toString())
        // The titleView field holds the view with the replaceable_text id, which shows the View
        // more string rather than the given text.
        assertEquals(R.id.replaceable_text, binding.titleView.id)
        assertEquals(context.getString(R.string.view_more), binding.titleView.text.toString())
    }

    @Test
    fun userItemShowsNameSelectionInitialsAndAccessibilityInfo() {
        val binding = FamilyAccountItemBindingImpl(null, inflate(R.layout.view_user_item))
        binding.setFamilyAccountViewModel(
            UserIdentityState(IdentityUserId("7"), "Ann", "Ann Lee", "AL", isSelected = true)
        )
        binding.executePendingBindings()

        assertEquals("Ann Lee", binding.nameText.text.toString())
        assertTrue(binding.avatarImage.isSelected)
        // No photo: the initials stand in for it.
        assertEquals("AL", (binding.initialsImage.drawable as InitialsDrawable).initials)

        val info = AccessibilityNodeInfo.obtain()
        // Asks the root to fill a fresh node as an accessibility service would, then wraps it to
        // read the role description and the labelled actions.
        binding.root.onInitializeAccessibilityNodeInfo(info)
        val node = AccessibilityNodeInfoCompat.wrap(info)
        assertEquals(context.getString(R.string.family_member_role), node.roleDescription)
        assertTrue(node.actionList.any {
            it.id == AccessibilityNodeInfo.ACTION_CLICK && it.label == context.getString(R.string.a11y_select_family_member)
        })

        // Setting the model to null resets every bound view rather than leaving the previous
        // values in place.
        binding.setFamilyAccountViewModel(null)
        binding.executePendingBindings()
        assertEquals("", binding.nameText.text.toString())
        assertFalse(binding.avatarImage.isSelected)
        assertNull(binding.initialsImage.drawable)
    }
}
