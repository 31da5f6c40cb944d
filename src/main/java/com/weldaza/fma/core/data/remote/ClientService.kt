package com.weldaza.fma.core.data.remote

import app.lanriria.ClientQuery
import com.weldaza.fma.model.Client

/**
 * Remote data source for fetching a client profile.
 */
interface ClientService {

    /**
     * Fetches a single client by the given query parameters.
     *
     * @param params Query parameters.
     * @return The [Client] from the API.
     */
    suspend fun fetchClient(params: ClientQuery): Client?
}
