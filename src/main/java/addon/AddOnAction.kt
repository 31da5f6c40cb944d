/*
 * Two add-on row actions, each carrying its AddOnItem; because the class is sealed, a when over
 * them can be exhaustive.
 */
package addon

import app.service.viewdata.AddOnItem

/** What the user did with an add-on row: picked it (its price is looked up first) or changed its selection. */
sealed class AddOnAction {
    data class Select(val addOn: AddOnItem) : AddOnAction()
    data class Update(val addOn: AddOnItem) : AddOnAction()
}
