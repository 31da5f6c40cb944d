package app.databinding

/** The user selection screen's binding: the data binding of layout/fragment_user_selection. */
internal typealias UserSelectionBinding = databinding.UserSelectionBinding
