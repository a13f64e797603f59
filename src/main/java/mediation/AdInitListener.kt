/*
 * Declares an empty class with no members or supertypes.
 */
package mediation

class AdInitListener
