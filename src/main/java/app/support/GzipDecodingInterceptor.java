package app.support;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

/**
 * Copies the configured headers onto every request. If the response Content-Encoding contains
 * "gzip", the result of AppHelper.stripContentEncoding is returned instead.
 */
public final class GzipDecodingInterceptor implements Interceptor {

    public final Headers headers;

    public GzipDecodingInterceptor(Headers headers){
        this.headers = headers;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newReq = request.newBuilder();
        // A null or empty header set leaves the request's headers unchanged.
        if(headers != null && headers.size() > 0){
            newReq.headers(headers);
        }
        String method = request.method();
        RequestBody body = request.body();
        newReq.method(method, body);
        Response o = chain.proceed(newReq.build());
        Response finalRes = o;
        Headers nH = finalRes.headers();
        // Any exception while checking the encoding returns the response unchanged.
        try {
            boolean isEcGzip = false;
            String ec = nH.get("Content-Encoding");
            if (ec != null) {
                isEcGzip = nH.get("Content-Encoding").contains("gzip");
            }
            if(isEcGzip){
                finalRes = AppHelper.stripContentEncoding(o);
            }
        } catch (Exception e) {

        }

        return finalRes;
    }
}
