/*
 * Turns an OkHttp Response into a BaseResponse subclass. parse creates an instance of the result
 * type named by the subclass's generic argument, fills in the request id, status code and headers,
 * and then hands body parsing to parseBody. Any failure is rethrown as IOException. Afterwards the
 * body is closed unless a subclass overrides shouldCloseResponse.
 */
package com.elrolix.secret.log.reporter.response;

import com.elrolix.secret.log.reporter.upload.BaseResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 抽象响应解析
 *
 */
public abstract class AbstractResponseParser<T extends BaseResponse> implements ResponseParser {

    @SuppressWarnings("unchecked")
    @Override
    public T parse(Response response) throws IOException {
        T result = null;
        try {
            // This lookup works only when the concrete class directly extends
            // AbstractResponseParser with a real class argument, e.g. Foo extends
            // AbstractResponseParser<BarResponse>. Otherwise the casts fail and surface as
            // IOException, and newInstance also needs a no-arg constructor.
            Type genType = getClass().getGenericSuperclass();
            Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
            Class<T> classType = (Class<T>) params[0];
            result = classType.newInstance();
            if (result != null) {
                result.setRequestId(response.header("x-log-requestid"));
                result.setStatusCode(response.code());
                result.setHeaders(extractHeaders(response));
                result = parseBody(response, result);
            }
        } catch (Exception e) {
            IOException ioe = new IOException(e.getMessage(), e);
            e.printStackTrace();
            throw ioe;
        } finally {
            // This runs on success and failure alike, so a subclass that still reads the body
            // after parse returns must make shouldCloseResponse return false.
            if (shouldCloseResponse()) {
                closeResponse(response);
            }
        }
        return result;
    }

    public static void closeResponse(Response response) {
        try {
            // Close failures are swallowed so they cannot replace parse's result or exception.
            response.body().close();
        } catch (Exception ex) {
        }
    }

    private Map<String, String> extractHeaders(Response response) {
        Map<String, String> headers = new HashMap<String, String>();
        Headers okhttpHeaders = response.headers();
        for (int i = 0; i < okhttpHeaders.size(); i++) {
            // A header name that appears more than once keeps only its last value, since put
            // overwrites.
            headers.put(okhttpHeaders.name(i), okhttpHeaders.value(i));
        }
        return headers;
    }

    public abstract T parseBody(Response response, T result) throws Exception;

    public boolean shouldCloseResponse() {
        return true;
    }

}
