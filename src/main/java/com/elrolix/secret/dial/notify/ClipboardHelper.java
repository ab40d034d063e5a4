/*
 * Wraps the system clipboard in a process-wide singleton. Reads take the first item, or an indexed
 * item, of the primary clip as plain, coerced, styled or HTML text, or give its MIME type. Writes
 * replace the primary clip with a plain-text, HTML, intent, URI or multi-item clip. The clipboard
 * manager comes once from the registry's context, while the context given to the first getInstance
 * call is kept for coercing items. The primary-clip readers return null when there is no primary
 * clip.
 */
package com.elrolix.secret.dial.notify;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elrolix.secret.common.service.ServiceRegistry;

import java.util.List;

// 剪贴板操作
public class ClipboardHelper {

    /**
     * Null when the system gives no clipboard service; isAvailable reports this case.
     */
    private ClipboardManager clipboardManager;
    /**
     * Only the context passed to the first getInstance call is kept; contexts passed later are
     * ignored.
     */
    private Context context;
    private static volatile ClipboardHelper instance;

    private ClipboardHelper(Context context) {
        this.context = context;
        clipboardManager = (ClipboardManager) ServiceRegistry.getContext()
                //获取系统剪贴板
                .getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the context of whichever
     * caller gets there first wins.
     */
    public static ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper(context);
                }
            }
        }
        return instance;
    }

    public boolean isAvailable() {
        return clipboardManager != null;
    }

    public boolean hasPrimaryClip() {
        return clipboardManager.hasPrimaryClip();
    }

    /**
     * 获取剪切板内容(纯文本)
     *
     */
    public String getPrimaryPlainText() {
        if (!hasPrimaryClip()) {
            return null;
        }
        String pasteData = null;
        ClipData clipData = clipboardManager.getPrimaryClip();
        // Both plain and HTML clips are accepted, and only the first item's text is read; for an
        // HTML item, getText gives its plain-text part. Any other MIME type yields null.
        if (clipData != null && (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                || clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))
                ) {
            ClipData.Item item = clipData.getItemAt(0);
            //获取item中的文本内容
            pasteData = item.getText().toString();
        }
        return pasteData;
    }

    /**
     * Gets the first item's plain text.
     */
    public String getPrimaryText(Context context) {
        return getPrimaryTextAt(context, 0);
    }

    /**
     * Gets the item's coerced plain text.
     *
     * @param context Used to coerce a styled text into plain text.
     * @param index Index of the item in the primary clip.
     * @return A plain text representation of the item at given index or null if clipboard is empty.
     */
    public String getPrimaryTextAt(Context context, int index) {
        if (!hasPrimaryClip()) {
            return null;
        }

        ClipData clipData = clipboardManager.getPrimaryClip();

        if (clipData == null) {
            return null;
        }

        // An index at or past the item count yields null; for example, index 1 on a one-item clip
        // returns null. coerceToText also turns URI or intent items into text.
        return clipData.getItemCount() > index ? clipData.getItemAt(index).coerceToText(context).toString() : null;
    }


    /**
     * 设置纯文本到ClipData中
     *
     * @param label 标签
     * @param text 内容
     */
    public void setPlainText(String label, String text) {
        ClipData clipData = ClipData.newPlainText(label, text);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 创建指定文本的HTML ClipData对象。 ClipData的MIME类型为“text / html”。
     * @param text 纯文本形式的内容，供不能处理HTML文本的接收方使用
     * @param htmlText 要存储在ClipData中的HTML文本
     *
     */
    public void setHtmlText(String label, String text, String htmlText) {
        ClipData clipData = ClipData.newHtmlText(label, text, htmlText);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 创建包含指定Intent的ClipData对象。
     * @param intent 存储在ClipData中的意图
     *
     */
    public void setIntent(String label, Intent intent) {
        ClipData clipData = ClipData.newIntent(label, intent);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 创建一个包含uri的ClipData对象。

     */
    public void setUri(ContentResolver contentResolver, String label, Uri uri) {
        ClipData clipData = ClipData.newUri(contentResolver, label, uri);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 从一个或多个ClipData.Item创建一个ClipData并设置到剪贴板。
     * @param mimeTypes 描述数据的MIME类型
     *
     */
    public void setItems(String label, String mimeTypes, List<ClipData.Item> items) {
        if (items == null) {
            throw new NullPointerException("items is null");
        }
        int size = items.size();
        // The first item creates the clip, and the rest are appended in list order; every item
        // shares the one MIME type given.
        ClipData clipData = new ClipData(label, new String[]{mimeTypes}, items.get(0));
        //向剪切板内容中添加item
        for (int i = 1; i < size; i++) {
            clipData.addItem(items.get(i));
        }
        clipboardManager.setPrimaryClip(clipData);
    }

    public CharSequence getPrimaryCoercedText() {
        if (!hasPrimaryClip()) {
            return null;
        }
        // Coercion uses the context stored at construction, not one passed in, unlike
        // getPrimaryTextAt.
        return clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(context);
    }

    public CharSequence getPrimaryStyledText() {
        if (!hasPrimaryClip()) {
            return null;
        }
        return clipboardManager.getPrimaryClip().getItemAt(0).coerceToStyledText(context);
    }

    public CharSequence getPrimaryHtmlText() {
        if (!hasPrimaryClip()) {
            return null;
        }
        return clipboardManager.getPrimaryClip().getItemAt(0).coerceToHtmlText(context);
    }

    /**
     * 返回主ClipData中第一项的MIME类型
     */
    public String getPrimaryMimeType() {
        if (!hasPrimaryClip()) {
            return null;
        }
        // Reads the first MIME type from the clip description without fetching the clip itself.
        return clipboardManager.getPrimaryClipDescription().getMimeType(0);
    }

    /**
     * 返回此剪贴板数据中第一项的MIME类型。
     * @param clipData 剪贴板数据的实例。
     *
     */
    public String getClipMimeType(ClipData clipData) {
        return clipData.getDescription().getMimeType(0);
    }

    /**
     * 返回此剪贴板描述中第一项的MIME类型。
     * @param clipDescription 剪贴板描述的实例。
     *
     */
    public String getDescriptionMimeType(ClipDescription clipDescription) {
        return clipDescription.getMimeType(0);
    }

    /**
     * 清除掉剪贴板中的内容
     */
    public void clearClipboard() {
        try {
            // Clearing writes an empty plain-text clip rather than removing the clip, and any
            // failure is swallowed.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        } catch (Throwable ignore) {
        }
    }
}
