/*
 * Stand-in for the push SDK's network channel runtime info (anet.channel), which can't be had
 * here: the app always counts as in the foreground.
 */
package anet.channel;

public class GlobalAppRuntimeInfo {

    public static boolean isAppBackground() {
        return false;
    }
}
