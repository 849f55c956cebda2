/*
 * Declares an empty class with no fields, methods or supertype.
 */
package chat.message;

public class UnusedMessageHolder {
}
