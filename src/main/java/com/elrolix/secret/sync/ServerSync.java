/*
 * Gathers pending items from every registered sync entity, sorts them and posts at most PAGE_SIZE
 * of them as JSON to the "sync" endpoint, then blocks until the request's callback fires. The
 * reply's items are applied through SyncItemProcessor. When the client had more than one page, or
 * the server sets "hasMoreData", an ACTION_SYNC intent goes to SyncService so the next page is
 * handled by a fresh sync run. A "maxAnchor" of each entity's sync version goes only with the last
 * client page, which includes the case with no client items at all.
 */
package com.elrolix.secret.sync;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.api.ApiUrls;
import com.elrolix.secret.common.download.ResultCallback;
import com.elrolix.secret.common.net.request.PostRequest;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.sync.SyncEntity;
import com.elrolix.secret.common.sync.SyncEntityRegistry;
import com.elrolix.secret.common.sync.SyncItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServerSync {

    /**
     * Page size for pushed items, also sent to the server as "pageCount".
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Each call pushes one page only. With 45 pending items, the first 20 in sorted order are sent
     * with hasMoreClientData true, and later pages come from follow-up runs that gather pending
     * items again.
     */
    public void sync(final Context context) {

        List<SyncEntity> syncEntities = SyncEntityRegistry.getEntities();
        if (syncEntities == null || syncEntities.size() == 0)
        {
            Logger.error("there is no sync entity which register");
            return;
        }

        final List<SyncItem> dataList = new ArrayList<>();
        for (SyncEntity syncEntity : syncEntities)
        {
            List<SyncItem> entityList = syncEntity.getPendingItems();
            if (entityList != null && entityList.size() > 0)
            {
                dataList.addAll(entityList);
            }
        }

        // With nothing pending, an empty "items" array is still posted with hasMoreClientData
        // false, so the anchor is attached and server-side changes can still come back.
        if (dataList.size() == 0)
        {
            pushItems(context, null, false);
            Logger.debug("There is no client data to sync, check server modify data");
            return;
        }

        // Sorting uses SyncItem's own ordering, so the page sent is the first PAGE_SIZE items in
        // that order.
        Collections.sort(dataList);

        Logger.debug("sync items " + dataList.toString());

        List<SyncItem> pushItems = new ArrayList<>();
        if (dataList.size() > PAGE_SIZE)
        {
            for (SyncItem syncItem : dataList)
            {
                if (pushItems.size() >= PAGE_SIZE)
                {
                    break;
                }

                pushItems.add(syncItem);
            }
        }
        else
        {
            pushItems.addAll(dataList);
        }

        pushItems(context, pushItems, dataList.size() > PAGE_SIZE);
    }

    /**
     * Returns false without sending when the "key_device_id" preference or the login account name
     * is empty, or when no JSON could be built. Otherwise it sends and returns true once either
     * callback releases the latch, whatever the outcome.
     */
    private boolean pushItems(final Context context, List<SyncItem> items, final boolean hasMoreClientData) {

        if (TextUtils.isEmpty(Preferences.getString("key_device_id", ""))
                || TextUtils.isEmpty(ServiceRegistry.getLogin().getAccountName(context)))
        {
            Logger.warn("Start to sync to server, but ID is empty");
            return false;
        }

        JSONArray itemArray = new JSONArray();
        if (items != null && items.size() > 0)
        {
            for (SyncItem item : items)
            {
                itemArray.put(item.toJson());
            }
        }

        final CountDownLatch latch = new CountDownLatch(1);
        Map<String, String> params = new HashMap<>();
        params.put("pageCount", String.valueOf(PAGE_SIZE));

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("items", itemArray);
            // The anchor is held back while more client pages remain.
            if (!hasMoreClientData)
            {
                jsonObj.put("maxAnchor", buildMaxAnchor());
            }
        } catch (JSONException e) {
            Logger.error("assemble sync item error", new Object[]{"error", e.getMessage()});
        }

        // The object is empty only if putting "items" failed.
        if (jsonObj.length() == 0)
        {
            Logger.error("cant assemble sync items");
            return false;
        }
        params.put("content", jsonObj.toString());

        PostRequest request = (PostRequest) NetManager.getInstance().newPostRequest().setUrl(ApiUrls.buildUrl("sync"));
        request.setQueryParams(params).enqueue(new ResultCallback() {
            @Override
            public void onSuccess(int responseCode, JSONObject result) {
                // The latch is released before handleResponse runs, so the waiting caller may
                // resume while the reply is still being applied.
                latch.countDown();
                handleResponse(context, result, hasMoreClientData);
            }

            @Override
            public void onFailure(int responseCode, String errorMessage) {
                latch.countDown();
            }
        });

        try {
            // An interrupt ends the wait early and is dropped; the method still returns true.
            latch.await();
        } catch (InterruptedException e) {

        }
        return true;
    }

    /**
     * Applies the server's items first, then decides on another round; a missing "hasMoreData"
     * reads as false through optBoolean.
     */
    private void handleResponse(Context context, JSONObject resultInfo, boolean hasMoreClientData) {

        List<SyncItem> serverUpdateItems = parseItems(resultInfo);
        SyncItemProcessor.processItems(context, serverUpdateItems);

        boolean hasMoreServerData = resultInfo.optBoolean("hasMoreData");
        if (hasMoreClientData || hasMoreServerData)
        {
            Intent intent = new Intent(context, SyncService.class);
            intent.putExtra("action", SyncService.ACTION_SYNC);
            context.startService(intent);

            Logger.debug("has more data, should continue sync, hasMoreClientData:" + hasMoreClientData + ", hasMoreServerData:" + hasMoreServerData);
            return;
        }
    }

    /**
     * Elements for which SyncItem.fromJson returns null are dropped; a missing or empty "items"
     * array gives an empty list.
     */
    private List<SyncItem> parseItems(JSONObject resultInfo) {

        List<SyncItem> serverUpdateItems = new ArrayList<>();
        JSONArray serverItems = resultInfo.optJSONArray("items");
        if (serverItems != null && serverItems.length() > 0)
        {
            for (int i = 0; i < serverItems.length(); i++)
            {
                JSONObject itemInfo = serverItems.optJSONObject(i);
                SyncItem syncItem = SyncItem.fromJson(itemInfo.toString());
                if (syncItem != null)
                {
                    serverUpdateItems.add(syncItem);
                }
            }
        }
        return serverUpdateItems;
    }

    /**
     * Maps each entity name to its sync version. A failed put skips that entity, and when two
     * entities share a name the later value replaces the earlier one.
     */
    private JSONObject buildMaxAnchor() {

        JSONObject jsonObj = new JSONObject();
        List<SyncEntity> syncEntities = SyncEntityRegistry.getEntities();

        if (syncEntities != null) {
            for (SyncEntity syncEntity : syncEntities) {
                try {
                    jsonObj.put(syncEntity.getName(), syncEntity.getSyncVersion());
                } catch (JSONException e) {
                }
            }
        }
        return jsonObj;
    }
}
