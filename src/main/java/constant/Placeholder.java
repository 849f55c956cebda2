/*
 * Declares an empty public class with no fields or methods.
 */
package constant;

public class Placeholder {
}
