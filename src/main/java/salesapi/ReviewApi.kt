package salesapi

/** The checkout's name for the API that loads the client's billing info: the same class. */
typealias ReviewApi = api.ReviewApi
