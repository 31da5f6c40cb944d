package com.weldaza.fma.core.domain

/**
 * How a gym orders what it sells: its own order, by name, or by price.
 */
enum class ServiceSortOrder { Default, Alphabetical, Price }
