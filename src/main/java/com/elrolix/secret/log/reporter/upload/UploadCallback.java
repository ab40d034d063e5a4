package com.elrolix.secret.log.reporter.upload;

/**
 * 异步请求回调接口。
 *
 * @param <T1> 请求类型
 * @param <T2> 应答类型
 */
public interface UploadCallback<T1 extends BaseRequest, T2 extends BaseResponse> {

    /**
     * T1 and T2 tie each callback to one request and response type pair.
     */
    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, UploadException e);
}
