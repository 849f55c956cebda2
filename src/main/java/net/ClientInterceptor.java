/*
 * Runs inside every call made through the shared OkHttp client: it rewrites marked URLs into
 * authorized ones and stamps a client version header. proceed wraps the work so that only
 * IOException leaves it, and other exceptions are reported to the crash reporter first. Version
 * name and code are looked up lazily from the package manager and cached in two static fields,
 * which either getter fills together.
 */
package net;

import android.content.pm.PackageInfo;

import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.app.LetterApp;
import com.tencent.bugly.crashreport.CrashReport;

import app.util.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import constant.PrefKeys;

public class ClientInterceptor {

    public static Response proceed(Interceptor.Chain chain) throws IOException {
        try {
            return addHeadersAndProceed(chain);
        } catch (IOException ex) {
            Logger.log("http error 1 : " + ex.toString());
            throw ex;
        } catch (Exception exception) {
            Logger.log("http error 2 : " + exception.toString());
            try {
              // Reporting is itself guarded, so a failure inside the crash reporter cannot replace
              // the original error.
              CrashReport.postCatchedException(new RuntimeException(
                      "net exception url : " + chain.request().url().toString() + ", exception : " +
                              exception.toString()));
            } catch (Exception ex2) {
              ex2.printStackTrace();
            }

            // Other exceptions are converted to IOException, the only checked type intercept
            // declares, so they take the normal network-failure path.
            throw new IOException("other exception : " + exception.toString());
        }
    }

    private static String versionName = null;

    public static String getVersionName() {

        // A null name means the value is not loaded yet or the last lookup failed, so a failure is
        // retried on the next call.
        if (null == versionName) {
            try {
                PackageInfo pi = LetterApp.getInstance()
                        .getPackageManager()
                        .getPackageInfo(LetterApp.getInstance().getPackageName(), 0);
                versionName = pi.versionName;
                // Both fields are filled from one PackageInfo, so each getter also primes the
                // other.
                versionCode = pi.versionCode;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return versionName;
    }

    private static int versionCode = 0;

    public static int getVersionCode() {

        // Zero or below counts as not loaded, which triggers the same lookup as getVersionName.
        if (versionCode <= 0) {
            try {
                PackageInfo pi = LetterApp.getInstance()
                        .getPackageManager()
                        .getPackageInfo(LetterApp.getInstance().getPackageName(), 0);

                versionName = pi.versionName;
                versionCode = pi.versionCode;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return versionCode;
    }

    private static Response addHeadersAndProceed(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        
        // Working on the full URL string lets the marker be found wherever it was appended, even
        // after a query string.
        String destUrl = request.url().toString();

        // urls marked as needing login get the marker stripped and the auth token attached
        if (destUrl.contains(Constants.loginMarker)) {
            destUrl = destUrl.replace(Constants.loginMarker, "");

            // With no stored token, the header is sent with an empty value.
            String token = AppPreferences.getString(PrefKeys.LOGIN_TOKEN, "");

            // header replaces any Authorization already on the request instead of adding a second
            // one.
            requestBuilder.header("Authorization", token);
        }
        
        // Added to every request, marked or not, e.g. versionName 1.2 and code 12 give
        // android-1.2-12; if the lookup fails, it reads android-null-0.
        requestBuilder.header("X-Client-Ver", "android-" + getVersionName() + "-" + getVersionCode());

        // The stripped string replaces the URL, so the server never sees the marker.
        return chain.proceed(requestBuilder.url(destUrl).build());
    }
}
