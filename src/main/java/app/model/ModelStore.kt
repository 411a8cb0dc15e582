/*
 * Declares ModelStore, an interface with no members, for types to implement.
 */
package app.model

interface ModelStore
