/*
 * Single-method callback reporting whether any unviewed items remain.
 */
package ui.listener;

public interface ApplyCallback {
    void onResult(boolean hasUnviewed);
}
