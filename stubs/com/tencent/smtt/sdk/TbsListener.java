/*
 * Stand-in for the Tencent X5/TBS SDK download/install listener (com.tencent.smtt.sdk.TbsListener).
 * The stand-in SDK never downloads a core, so nothing calls it.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
