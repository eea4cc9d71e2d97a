/*
 * OkHttp interceptor that can replace request headers and passes gzip-encoded responses through
 * AppHelper.stripContentEncoding.
 */
package app.support;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public final class GzipDecodingInterceptor implements Interceptor {

    public final Headers headers;

    public GzipDecodingInterceptor(Headers headers){
        this.headers = headers;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Request.Builder.headers replaces every existing request header, so a non-empty set here
        // drops the original ones; null or empty keeps the request's own headers.
        if(headers != null && headers.size() > 0){
            builder.headers(headers);
        }
        String method = request.method();
        RequestBody body = request.body();
        builder.method(method, body);
        Response response = chain.proceed(builder.build());
        Response result = response;
        Headers responseHeaders = response.headers();
        // A Content-Encoding value containing gzip, such as "gzip", sends the response through
        // AppHelper.stripContentEncoding; if that throws, the unmodified response is returned.
        try {
            boolean isGzip = false;
            String encoding = responseHeaders.get("Content-Encoding");
            if (encoding != null) {
                isGzip = responseHeaders.get("Content-Encoding").contains("gzip");
            }
            if(isGzip){
                result = AppHelper.stripContentEncoding(response);
            }
        } catch (Exception e) {

        }

        return result;
    }
}
