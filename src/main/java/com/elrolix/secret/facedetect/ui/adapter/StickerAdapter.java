/*
 * Lists stickers in a RecyclerView, downloads and unpacks missing ones when tapped, and reports
 * selection and installation through two listeners. Tapping entry 0 (the "none" item) or a
 * downloaded sticker selects it. Tapping one not yet downloaded starts a FileDownloader task,
 * records it in downloading by name, and shows a spinning icon. When the download completes, the
 * zip is extracted into the sticker folder, the sticker is flagged as downloaded and both
 * listeners are called. The download callback then clears the mark and messages a Handler, which
 * refreshes the row and shows a toast on failure. The selected sticker is a static field shared by
 * every adapter instance.
 */
package com.elrolix.secret.facedetect.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.utils.ZipUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.utils.PathProvider;
import com.elrolix.secret.face.download.DownloadListenerAdapter;
import com.elrolix.secret.calculator.R;
import com.squareup.picasso.Picasso;

import com.elrolix.secret.common.utils.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StickerAdapter extends RecyclerView.Adapter {
    
    public static final int TYPE_NONE = 0;
    
    public static final int TYPE_STICKER = 1;
    
    /**
     * Maps sticker name to URL for downloads in progress. Clicks add entries and download
     * callbacks remove them; stickers that share a name also share one entry.
     */
    private Map<String, String> downloading = new ConcurrentHashMap<>();
    
    private List<StickerConfig> stickers;
    
    private Context context;
    
    private StickerClickListener clickListener;
    
    private StickerApplyListener applyListener;
    
    /**
     * Static, so it outlives any one adapter. bindItem compares it by reference, so an equal but
     * distinct StickerConfig object is not highlighted.
     */
    private static StickerConfig selectedSticker;
    
    /**
     * The same root is used for thumbnail paths and download URLs.
     */
    private static final String stickerDir = PathProvider.getRootDir() + "sticker";
    
    public StickerAdapter(Context context, List<StickerConfig> stickerConfigs,
            StickerClickListener clickListener, StickerApplyListener applyListener) {
        this.context = context;
        this.stickers = stickerConfigs;
        this.clickListener = clickListener;
        this.applyListener = applyListener;
    }
    
    public void addStickers(List<StickerConfig> stickers) {
        // As in addStickers' counterpart for filters, a null list is created lazily, and a null
        // argument adds nothing and skips the refresh.
        if (this.stickers == null) {
            this.stickers = new ArrayList<>();
        }
        
        if (stickers != null) {
            this.stickers.addAll(stickers);
            notifyDataSetChanged();
        }
    }
    
    public void setSelectedSticker(StickerConfig selectedSticker) {
        StickerAdapter.selectedSticker = selectedSticker;
    }
    
    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }
    
    @NonNull
    public StickerViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker, parent, false);
        return new StickerViewHolder(item);
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((StickerViewHolder) holder, position);
    }
    
    public void bindItem(@NonNull StickerViewHolder holder, int position) {
        final StickerConfig sticker = stickers.get(position);
        
        // Every bind creates a new click handler, and with it a new DownloadHandler, which the
        // no-arg Handler constructor ties to the looper of the binding thread.
        holder.root.setOnClickListener(new StickerClickHandler(sticker, position));
        holder.root.setBackgroundResource(sticker == selectedSticker ? R.drawable.sticker_selected
                : R.color.transparent);
        
        // Entry 0 shows a fixed image, cancels any pending Picasso load left on the recycled view,
        // and never shows download icons.
        if (position == 0) {
            Picasso.get().cancelRequest(holder.thumb);
            holder.thumb.setImageResource(R.drawable.filter_none);
            //检查是否下载也不让显示下载中
            hideStatusIcons(holder);
            return;
        }
        
        String stickerPath = stickerDir + File.separator + sticker.getThumb();
        Picasso.get().load(stickerPath).into(holder.thumb);
        if (sticker.isDownloaded()) {
            hideStatusIcons(holder);
        } else {
            // While downloading, the large icon spins and the small one is hidden. Otherwise the
            // small icon shows and any animation left on a recycled view is cleared.
            boolean isDownloading = isDownloading(sticker);
            holder.smallDownloadIcon.setVisibility(isDownloading ? View.GONE : View.VISIBLE);
            holder.downloadIcon.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
            if (isDownloading) {
                startLoadingAnimation(holder.downloadIcon);
            } else {
                stopLoadingAnimation(holder.downloadIcon);
            }
        }
        
    }
    
    private void startLoadingAnimation(View icon) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        icon.startAnimation(animation);
    }
    
    private void stopLoadingAnimation(View icon) {
        icon.clearAnimation();
    }
    
    private void hideStatusIcons(StickerViewHolder holder) {
        holder.smallDownloadIcon.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);
    }
    
    @Override
    public int getItemCount() {
        return stickers == null ? 0 : stickers.size();
    }
    
    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with the row rather than staying with the
        // sticker.
        return position;
    }
    
    private void markDownloading(StickerConfig sticker, String url) {
        downloading.put(sticker.getName(), url);
    }
    
    private void unmarkDownloading(StickerConfig sticker) {
        downloading.remove(sticker.getName());
    }
    
    public boolean isDownloading(StickerConfig sticker) {
        return downloading.containsKey(sticker.getName());
    }
    
    public List<StickerConfig> getStickers() {
        return stickers;
    }
    
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        
        public ImageView thumb;
        
        public ImageView downloadIcon;
        
        public ImageView smallDownloadIcon;
        
        public ViewGroup root;
        
        public StickerViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.image_thumb);
            downloadIcon = (ImageView) itemView.findViewById(R.id.image_download);
            smallDownloadIcon = (ImageView) itemView.findViewById(R.id.image_download_small);
            root = (ViewGroup) itemView.findViewById(R.id.rootItem);
        }
    }
    
    public interface StickerClickListener {
        
        void onStickerSelected(StickerConfig sticker);
    }
    
    public interface StickerApplyListener {
        
        void onStickerApplied(StickerConfig sticker);
    }
    
    private class StickerClickHandler implements View.OnClickListener {
        
        private final Handler handler = new DownloadHandler();
        
        private final StickerConfig sticker;
        
        private final int position;
        
        public StickerClickHandler(StickerConfig sticker, int position) {
            this.sticker = sticker;
            this.position = position;
        }
        
        @Override
        public void onClick(View view) {
            // The order of checks matters: a usable sticker is selected at once, a tap during a
            // download is ignored so no duplicate task starts, and only then is a download
            // started.
            if (sticker.isDownloaded() || position == 0) {
                selectedSticker = sticker;
                // The whole list is redrawn because the row of the previously selected sticker is
                // not known here.
                notifyDataSetChanged();
                clickListener.onStickerSelected(sticker);
                return;
            }
            
            if (isDownloading(sticker)) {
                return;
            }
            
            download(sticker, handler, position);
        }
        
        private void download(final StickerConfig sticker, final Handler handler,
                final int position) {
            final String url = getDownloadUrl(sticker);
            // The mark is set before the refresh is posted, so the rebound row sees isDownloading
            // as true and shows the spinner.
            markDownloading(sticker, url);
            Logger.debug2(String.format("start to download sticker,name:%s,url:%s", sticker.getName(), url));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
            final StickerDownloadCallback downloadCallback = new StickerDownloadCallbackImpl(sticker, handler);
            FileDownloader.setup(StickerAdapter.this.context);
            FileDownloader.getImpl()
                    .create(url)
                    .setPath(new File(Config.getTempPath(), sticker.getDir() + ".zip")
                            .getAbsolutePath())
                    .setListener(new DownloadListenerAdapter() {
                @Override
                protected void completed(BaseDownloadTask task) {
                    installSticker(sticker, new File(task.getPath()), downloadCallback);
                }
                
                @Override
                protected void error(BaseDownloadTask task, Throwable ex) {
                    downloadCallback.onDownloadError(-1);
                }
            })
                    .start();
        }
        
        private void installSticker(StickerConfig sticker, File zipFile,
                StickerDownloadCallback callback) {
            File dstFolder = new File(Config.getStickerPath());
            try {
                // The zip is deleted after both success and failure. On failure the downloaded
                // flag stays false, so a later tap downloads again.
                ZipUtils.unzip(zipFile, dstFolder);
                zipFile.delete();
            } catch (IOException e) {
                callback.onDownloadError(-1);
                zipFile.delete();
                return;
            }
            
            // Order: mark as downloaded, notify applyListener, clear the mark and send message 0,
            // then report the selection to clickListener.
            sticker.setDownloaded(true);
            applyListener.onStickerApplied(sticker);
            callback.onDownloadSuccess();
            clickListener.onStickerSelected(sticker);
        }
        
        private String getDownloadUrl(StickerConfig sticker) {
            return stickerDir + File.separator + sticker.getDir() + ".zip";
        }
        
        private class DownloadHandler extends Handler {
            
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what is 1 only when onDownloadError sent it, which shows the failure toast. Both
                // 0 and 1 refresh the row, so the spinner is swapped for the final icon.
                if (msg.what == 1) {
                    Toaster.makeText(context,
                            context.getString(R.string.failed_to_download), Toast.LENGTH_LONG)
                            .show();
                }
                notifyItemChanged(position);
            }
        }
    }
    
    public interface StickerDownloadCallback {
        
        void onDownloadSuccess();
        
        void onDownloadError(int error);
    }
    
    private class StickerDownloadCallbackImpl implements StickerDownloadCallback {
        
        private final Handler handler;
        
        private final StickerConfig sticker;
        
        public StickerDownloadCallbackImpl(StickerConfig sticker, Handler handler) {
            this.sticker = sticker;
            this.handler = handler;
        }
        
        @Override
        public void onDownloadSuccess() {
            // The mark is cleared before the message is sent, so the rebind that follows no longer
            // sees a download in progress.
            unmarkDownloading(sticker);
            handler.sendEmptyMessage(0);
        }
        
        @Override
        public void onDownloadError(int error) {
            unmarkDownloading(sticker);
            handler.sendEmptyMessage(1);
        }
    }
}
