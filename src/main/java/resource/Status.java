/*
 * The three load states a Resource can report.
 */
package resource;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING;

    }
