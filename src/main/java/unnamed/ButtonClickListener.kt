/*
 * Gives ActionClickListener a second name; both names are the same class.
 */
package unnamed

typealias ButtonClickListener = ActionClickListener
