/*
 * Route name strings for tabs and the message list, grouped in nested classes whose fields are
 * static but not final.
 */
package route;

public class RouteNames {

    public class RouteGroup {

    }

    public static class TabRoute {
        public static String HOME = "home";
        public static String DEPOSIT = "deposit";
        public static String WALLET = "wallet";
        public static String WITHDRAW = "withdraw";
    }

    public static class MessageRoute {
        public static String MESSAGE_LIST = "message_list";
    }
}
