/*
 * Stand-in for the push SDK's network channel runtime info (anet.channel), which can't be had
 * here. The app counts as in the foreground unless set otherwise.
 */
package anet.channel;

public class GlobalAppRuntimeInfo {
    private static volatile boolean appBackground;

    public static boolean isAppBackground() {
        return appBackground;
    }

    public static void setBackground(boolean background) {
        appBackground = background;
    }
}
