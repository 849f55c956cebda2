/*
 * OkHttp interceptor that reads the Header-Type marker on each request. For the login type, it
 * adds an Authorization header from the stored login token before passing the request on.
 */
package interceptor;

import static interceptor.HeaderTypes.HEADER_TYPE_KEY;
import static interceptor.HeaderTypes.LOGIN;
import static interceptor.HeaderTypes.NONE;
import static interceptor.HeaderTypes.NORMAL;

import android.text.TextUtils;

import com.elrivia.doctorletter.app.AppPreferences;

import constant.PrefKeys;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String headerType = request.headers().get(HEADER_TYPE_KEY);
        // A missing marker counts as normal; the check also keeps a null out of the string switch,
        // which would throw.
        if (TextUtils.isEmpty(headerType)) {
            headerType = NORMAL;
        }
        switch (headerType) {
            case NORMAL:
                break;
            case LOGIN:
                // A missing token gives an empty Authorization value, and the Header-Type header
                // itself stays on the outgoing request.
                builder.header("Authorization", AppPreferences.getString(PrefKeys.LOGIN_TOKEN, ""));
                break;
            case NONE:
                break;
        }
        return chain.proceed(builder.method(request.method(), request.body()).build());
    }
}
