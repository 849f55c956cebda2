/*
 * Read-state lookup and marking, keyed by user id.
 */
package readstate;

public interface ReadTracker {
    boolean isRead(final String uid);
    void markUnread(final String uid);
}
