/*
 * Marker contract that adds no members to Configurable.
 */
package app.contracts

interface Loadable : Configurable
