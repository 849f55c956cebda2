/*
 * Base callback for the HTTP library. It reads the JSON body, accepts it only when the top-level
 * code is 200, parses it into T with fastjson and runs afterParse before the result goes on to
 * onSuccess. Any other code throws. The error path then logs the failure, broadcasts a token error
 * for code 40100010 and passes the code to onErrorCode.
 */
package callback;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.callback.Callback;

import app.messagetip.SyncActions;

import okhttp3.Call;
import okhttp3.Response;

import app.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class JsonCallback<T> extends Callback<T> {

    /**
     * Server code from the last parsed body; it is -1 until a body is parsed or when the body has
     * no code.
     */
    private int code;

    public JsonCallback() {
        code = -1;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        handleError(code, call, e);
    }

    private void handleError(int retCode, Call call, Exception e) {
        Logger.log("http url : " + call.request().url().toString());
        if (e != null) {
            e.printStackTrace();
            Logger.log("http error 2 : " + e.toString());
        }

        // 登录信息过期
        if (retCode == 40100010) {
            SyncActions.sendTokenError();
        }

        onErrorCode(retCode);
    }

    public abstract void onErrorCode(int retCode);

    @Override
    public void onResponse(T response, int id) {
        // Exceptions thrown by onSuccess are caught and dropped, so a failing handler neither
        // crashes nor reaches onError.
        try {
            onSuccess(response);
        } catch (Exception e) {
            // ignore
        }
    }

    public abstract void onSuccess(T response);

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // T is read from the generic superclass, so the callback must be a direct subclass that
        // names T concretely, as the anonymous classes in SyncActions do.
        Type superClass = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        String body = response.body().string();
        JSONObject jsonObject = new JSONObject(body);
        code = jsonObject.optInt("code", -1);
        if (code == 200) {
            T result = JSON.parseObject(body, type);
            afterParse(result);
            return result;
        }
        throw new RuntimeException("http error");
    }

    public void afterParse(T response) {
        // 解析之后回调
    }

}
