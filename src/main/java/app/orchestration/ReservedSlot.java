/*
 * Declares an empty class with no fields or methods.
 */
package app.orchestration;

public class ReservedSlot {
}
