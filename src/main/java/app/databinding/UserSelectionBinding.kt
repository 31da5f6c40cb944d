package app.databinding

/** The user selection screen's binding: the fragment shows the same layout as the activity. */
internal typealias UserSelectionBinding = databinding.ActivityUserSelectionBinding
