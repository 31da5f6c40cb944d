/*
 * Marker contract that adds no members to Observable.
 */
package app.contracts

interface Configurable : Observable
