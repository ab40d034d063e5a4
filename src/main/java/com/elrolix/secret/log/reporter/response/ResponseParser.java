package com.elrolix.secret.log.reporter.response;

import com.elrolix.secret.log.reporter.upload.BaseResponse;

import java.io.IOException;

import okhttp3.Response;

/**
 * 响应体解析
 *
 */
public interface ResponseParser<T extends BaseResponse> {

    /**
     * 解析
     *
     * @param response response
     * @return T
     * @throws IOException IOException
     */
    T parse(Response response) throws IOException;

}
