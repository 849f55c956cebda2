/*
 * String error codes for stream failures, null returned data and missing database records.
 */
package resource;

public class ErrorCode {

    public static final String ERROR_FLOWABLE = "flowable_exception";
    public static final String ERROR_NULL_DATA = "return_data_null";
    public static final String ERROR_NO_RECORD = "database_no_record";

}
