/*
 * Routes the toolbar's up action through the back-press dispatcher, so registered back callbacks
 * handle it just as they handle the back button.
 */
package com.weldaza.fma.feature.common.activity

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities: the action bar's up button acts as back, so a screen opened on
 * top of another returns to it the same way either button is pressed.
 */
open class BmaAppCompatActivity : AppCompatActivity() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up button's item; returning true ends the menu handling.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Always reports the navigation as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
