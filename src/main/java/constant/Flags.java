/*
 * Defines two numeric status values inside the Flags.Status inner class.
 */
package constant;

public class Flags {
    public class Status {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }


}
