/*
 * Groups constants in inner classes: three numeric mode values, two user roles and two pay types,
 * used as DictTypes.UserRole.DOCTOR.
 */
package constant;

public class DictTypes {
    public class ModeType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
    }

    public class UserRole {
        public static final String DOCTOR = "doctor";
        public static final String PATIENT = "patient";
    }

    public class PayType {
        public static final String CHARGE = "charge";
        public static final String FREE = "free";
    }
}
