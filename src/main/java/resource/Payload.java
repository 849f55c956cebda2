/*
 * Tags optional data with a kind. value() marks it present, empty() marks it empty even when data
 * is given, and ofNullable() picks by a null check.
 */
package resource;

import android.support.annotation.Nullable;

public class Payload<Data> {

    public Payload(int kind, @Nullable Data data) {
        this.kind = kind;
        this.data = data;
    }

    public static final int KIND_EMPTY = 0;
    public static final int KIND_VALUE = 1;

    /**
     * The constructor overwrites this initializer. kind stays mutable while data is final.
     */
    public int kind = KIND_EMPTY;

    @Nullable
    public final Data data;

    public static <Data> Payload<Data> value(Data data){
        return new Payload<>(KIND_VALUE, data);
    }

    public static <Data> Payload<Data> empty(Data data) {
        return new Payload<>(KIND_EMPTY, data);
    }

    public static <Data> Payload<Data> ofNullable(Data data) {
        return data != null ? value(data) : empty(null);
    }
}
