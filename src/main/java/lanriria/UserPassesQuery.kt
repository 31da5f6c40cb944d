package lanriria

/** The query of a user's passes at a site: the same as the sorted, paged passes query. */
typealias UserPassesQuery = app.query.PassesSortQuery
