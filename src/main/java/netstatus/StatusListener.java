/*
 * Declares no methods, so any class can implement it as a marker type.
 */
package netstatus;

public interface StatusListener {
}
