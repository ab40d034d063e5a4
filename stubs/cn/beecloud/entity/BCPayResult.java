// Stand-in for the BeeCloud payment SDK's pay result (cn.beecloud:BeeCloud), which no registry serves.
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult {
    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String RESULT_FAIL = "FAIL";
    public static final String RESULT_CANCEL = "CANCEL";

    private final String result;
    private final int errCode;
    private final String detailInfo;

    public BCPayResult(String result, int errCode, String detailInfo) {
        this.result = result;
        this.errCode = errCode;
        this.detailInfo = detailInfo;
    }

    public String getResult() {
        return result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getDetailInfo() {
        return detailInfo;
    }
}
