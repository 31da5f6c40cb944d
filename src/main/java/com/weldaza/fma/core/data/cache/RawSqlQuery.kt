/*
 * Packs SQL text and its positional arguments into a SupportSQLiteQuery. Binding is handed to
 * SimpleSQLiteQuery.bind, which binds the array in order, from the first marker onward.
 */
package com.weldaza.fma.core.data.cache

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * A query built at run time: [sql] with `?` markers, and the [args] bound to them in order.
 * Booleans are bound as 1 and 0.
 */
class RawSqlQuery(
    override val sql: String,
    private val args: Array<Any?>,
) : SupportSQLiteQuery {

    override val argCount: Int get() = args.size

    override fun bindTo(statement: SupportSQLiteProgram) {
        SimpleSQLiteQuery.bind(statement, args)
    }
}
