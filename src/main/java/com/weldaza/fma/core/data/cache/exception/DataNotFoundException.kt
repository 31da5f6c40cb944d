package com.weldaza.fma.core.data.cache.exception

/** Thrown when data a use case needs (e.g. the selected identity or a cached profile) is absent. */
class DataNotFoundException(message: String) : Exception(message)
