/*
 * Declares a checked exception type with no members of its own.
 */
package astral.teffexf;

public class InAppPurchaseException extends Exception {

}
