/*
 * Declares two text labels, a primary and a secondary, for implementers to supply.
 */
package netstatus;

public interface LabelProvider {
    String getPrimaryLabel();
    String getSecondaryLabel();
}
