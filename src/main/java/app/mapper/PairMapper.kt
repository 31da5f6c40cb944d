/*
 * Maps a gender option draft to a pair model, passing key, label and value in that order.
 */
package app.mapper

import lanriria.PairModel
import app.params.GenderOptionsDraft

internal fun GenderOptionsDraft.toPairModel(): PairModel {
    return PairModel(key, label, value)
}
