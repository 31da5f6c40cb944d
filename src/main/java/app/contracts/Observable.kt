package app.contracts

/**
 * Root marker contract of the contracts in this package: something whose state can be watched.
 */
interface Observable
