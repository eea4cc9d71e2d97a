package app.support;

import T9.C_2;
import T9.E_2;

/**
 * Copies the configured headers onto every request. If the response Content-Encoding contains
 * "gzip", the result of AppHelper.stripContentEncoding is returned instead.
 */
public final class GzipDecodingInterceptor implements T9.t_2 {

    public final T9.q_2 headers;

    public GzipDecodingInterceptor(T9.q_2 headers){
        this.headers = headers;
    }

    @Override
    public final E_2 a(Y9.f_2 chain) {
        F6.q_2 request = chain.e;
        A2.l newReq = request.v();
        // A null or empty header set leaves the request's headers unchanged.
        if(headers != null && headers.size() > 0){
            newReq.d = headers.e();
        }
        String method = (String) request.c;
        C_2 body = (C_2) request.e;
        newReq.i(method, body);
        E_2 o = chain.b(new F6.q_2(newReq));
        E_2 finalRes = o;
        T9.q_2 nH = finalRes.f;
        // Any exception while checking the encoding returns the response unchanged.
        try {
            boolean isEcGzip = false;
            String ec = nH.a("Content-Encoding");
            if (ec != null) {
                isEcGzip = nH.a("Content-Encoding").contains("gzip");
            }
            if(isEcGzip){
                finalRes = AppHelper.stripContentEncoding(o);
            }
        } catch (Exception e) {

        }

        return finalRes;
    }
}
