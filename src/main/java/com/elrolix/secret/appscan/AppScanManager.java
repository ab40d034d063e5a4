/*
 * Runs one scan pass over every vault that is tied to a supported app type and, if any pass
 * inserted media, starts AIService with a check-and-detect action. A static running flag, tested
 * and set under the class lock, turns away a second caller while a pass is in progress, and
 * isRunning exposes that flag. queryAppScanRecords supplies the type-to-vault map that decides
 * which executors the factory builds.
 */
package com.elrolix.secret.appscan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.elrolix.secret.albums.ai.AIService;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.vault.data.AppMediaHelper;
import com.elrolix.secret.vault.data.VaultContract;

import java.util.HashMap;
import java.util.Map;

public final class AppScanManager {

    /**
     * Volatile so isRunning sees writes made on other threads; the check-and-set in startScan
     * happens inside the class lock so that only one caller wins.
     */
    private static volatile boolean running = false;

    /**
     * 需要扫描的AI存在类型: QQ、微信、WhatsApp、LINE
     */
    private static final int[] AI_APP_TYPES = {100, 101, 102, 104};

    /**
     * 用于扫描第三方目录的工作任务
     *
     * @param context 程序上下文
     */
    public static void startScan(Context context) {
        synchronized (AppScanManager.class) {
            if (running) {
                Logger.warn("App scan task is running");
                return;
            } else {
                running = true;
            }
        }

        // try/finally: an exception must not leave running set either.
        try {
        AppMediaHelper.removeInvalidItems(context);

        Map<Integer, Long> existAiTypes = queryAppScanRecords(context);
        if (existAiTypes == null || existAiTypes.size() == 0) {
            running = false;
            Logger.debug("There is no AI app");
            return;
        }

        boolean needStartAIService = false;
        for (int aiType : existAiTypes.keySet()) {
            long appVaultId = existAiTypes.get(aiType);
            AppScanExecutor executor = AppScanExecutorFactory.createExecutor(context, aiType,
                    appVaultId);
            // A type without an executor is logged and skipped, so the remaining types still scan.
            if (executor == null) {
                Logger.error2("Cant find AbsAppScanExecutor", "aiType", aiType);
                continue;
            }
            // Every executor runs even after one reports an insert; a single true is enough to
            // start the service once at the end.
            if (executor.scanAppAlbum()) {
                needStartAIService = true;
            }
        }

        if (needStartAIService) {
            // 扫描到新图片后启动AIService
            Intent intent = new Intent(context, AIService.class);
            intent.putExtra("action", "com.elrolix.secret.action.ai.checkAndDetect");
            context.startService(intent);
            Logger.debug("start to AIService when third app director scan completed");
        }
        } finally {
            running = false;
        }
    }

    /**
     * 查询私密相册系统中存在的前三方软件隐私图的AI隐私相册类型
     *
     * @param context 程序上下文
     * @return 返回私密相册存在的AI软件隐私图的隐私相册类型, <AI类型, vaultsId>
     */
    public static Map<Integer, Long> queryAppScanRecords(Context context) {
        Map<Integer, Long> aiTypes = new HashMap<>();

        StringBuffer aiTypeStr = new StringBuffer();
        for (int type : AI_APP_TYPES) {
            aiTypeStr.append(type);
            aiTypeStr.append(",");
        }

        // Builds "ai_type IN(100,101,102,104)"; the substring drops the trailing comma.
        String selection = "ai_type IN(" + aiTypeStr.substring(0, aiTypeStr.length() - 1) + ")";
        Cursor cursor = context.getContentResolver().query(VaultContract.CONTENT_URI,
                new String[]{"_id", "ai_type"}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long vaultId = cursor.getLong(0);
                // When several vaults share a type, each later row overwrites the earlier one, so
                // only one vault per type is scanned.
                aiTypes.put(cursor.getInt(1), vaultId);
            }
            cursor.close();
        }

        return aiTypes;
    }

    /**
     * 是否正在扫描
     *
     * @return 是否正在处理
     */
    public static boolean isRunning() {
        return running;
    }
}
