package app.text.groups

import kotlin.text.MatchGroup
import kotlin.text.MatchGroupCollection
import kotlin.text.MatchNamedGroupCollection

/**
 * Retrieves a group by its [name] using the [MatchNamedGroupCollection].
 *
 * @see MatchNamedGroupCollection
 * @see MatchGroupCollection.get
 */
fun MatchGroupCollection.getNamedGroup(name: String): MatchGroup? =
    ((this as? MatchNamedGroupCollection)
        ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
            )[name]
