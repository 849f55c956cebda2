/*
 * Wraps a load result with its status, optional data, optional error message and the source it
 * came from. The factories set status and message. source starts as UNSPECIFIED and can be
 * reassigned through its public field, as can status.
 */
package resource;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Resource<T> {

    @NonNull
    public Status status;

    @Nullable
    public final T data;

    @Nullable
    public final String message;

    @NonNull
    public DataSource source;


    public Resource(@NonNull Status status,
                    @Nullable T data,
                    @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
        source = DataSource.UNSPECIFIED;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * The message comes first, and data may still be kept alongside the error.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    /**
     * Equality and hash use status, message and data only, so results that differ just in source
     * compare equal. The exact class must match, so a subclass instance never equals a base
     * instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()){
            return false;
        }

        Resource<?> resource = (Resource<?>) o;

        if (status != resource.status){
            return false;
        }
        if (message != null ? !message.equals(resource.message) : resource.message != null){
            return false;
        }
        return data != null ? data.equals(resource.data) : resource.data == null;
    }

    @Override
    public int hashCode() {
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", from =" + source +
                ", data=" + data +
                '}';
    }
}
