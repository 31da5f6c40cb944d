/*
 * Marker contract that adds no members to Configurable, like Loadable.
 */
package app.contracts

interface Refreshable : Configurable
