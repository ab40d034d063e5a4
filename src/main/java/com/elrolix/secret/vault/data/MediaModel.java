package com.elrolix.secret.vault.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrolix.secret.common.sync.SyncRecord;
import com.elrolix.secret.cover.CoverFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaModel {
    /**
     * Items sort by date taken, but equality and hashing use only filePath plus serverInfo. Two items
     * with different ids but the same filePath and serverInfo are equal, so a HashSet keeps one.
     */
    public static class MediaItem extends SyncRecord implements Serializable, Comparable {

        public long mediaId = -1;

        public String name;

        public String filePath;

        public String fileName;

        public String serverInfo;

        public long albumId;

        public long duration;

        public long importTime;

        public String extension;

        public boolean synced;

        public boolean selected;

        public long dateTaken;

        public long fileSize;

        public long deleteTime;

        public MediaType mediaType = MediaType.PHOTO;

        public int level = 0;

        public int isPublic = 0;

        public boolean favorite;

        public String md5;

        public GroupType groupType = GroupType.NORMAL;

        public String vaultName;

        @Override
        public int compareTo(@NonNull Object o) {
            // The argument must be a MediaItem; anything else throws ClassCastException.
            return compareByDateTaken((MediaModel.MediaItem) o);
        }

        /**
         * An explicit extension wins. Otherwise a positive duration gives "mp4" and zero or
         * negative gives "jpg", whatever mediaType says.
         */
        public String getExtension() {
            if (!TextUtils.isEmpty(extension)) {
                return extension;
            }

            return duration > 0 ? "mp4" : "jpg";
        }

        public boolean isVideo() {
            return mediaType == MediaType.VIDEO;
        }

        public boolean isPhoto() {
            return mediaType == MediaType.PHOTO;
        }

        /**
         * Case-insensitive, so "GIF" and "gif" both count.
         */
        public boolean isGif() {
            return !TextUtils.isEmpty(extension) && "gif".equalsIgnoreCase(extension);
        }

        public boolean isOther() {
            return mediaType == MediaType.OTHER;
        }

        public boolean isServerInfoEmpty() {
            return TextUtils.isEmpty(serverInfo);
        }

        @Override
        public boolean equals(Object o) {
            MediaItem comparedItem = (MediaItem) o;
            return comparedItem.buildKey().equals(buildKey());
        }

        @Override
        public int hashCode() {
            return buildKey().hashCode();
        }

        /**
         * Null and empty both become "", and the parts are joined without a separator. filePath "ab"
         * with serverInfo "c" and filePath "a" with serverInfo "bc" both give "abc".
         */
        private String buildKey() {
            String tempFilePath = TextUtils.isEmpty(filePath) ? "" : filePath;
            String tempServerInfo = TextUtils.isEmpty(serverInfo) ? "" : serverInfo;
            return "" + tempFilePath + tempServerInfo;
        }

        public String getServerInfo() {
            return serverInfo;
        }

        /**
         * Explicit comparison rather than subtracting longs, which could overflow int. Equal
         * timestamps compare as 0.
         */
        public int compareByDateTaken(@NonNull MediaItem another) {
            if (dateTaken == another.dateTaken) {
                return 0;
            }

            return dateTaken > another.dateTaken ? 1 : -1;
        }

        @Override
        public String toString() {
            // Shows only the id, "-1" until one is assigned.
            return "" + mediaId;
        }
    }

    public enum GroupType {

        //normal
        NORMAL,

        //people
        PEOPLE,

        //location
        LOCATION
    }

    public enum MediaType {
        PHOTO(1),
        VIDEO(2),
        OTHER(3);

        private int value;

        MediaType(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value other than 1 or 2, including 0, maps to OTHER.
         */
        public static MediaType fromValue(int value) {
            switch (value) {
                case 1:
                    return PHOTO;
                case 2:
                    return VIDEO;
                default:
                    return OTHER;
            }
        }
    }

    /**
     * Albums sort by sortIndex but are equal and hashed by name. name must be non-null for equals
     * and hashCode.
     */
    public static class Album extends SyncRecord implements Serializable, Comparable {

        public int vaultType = 0;

        public int sortIndex;

        public String name;

        public long albumId;

        public boolean hidden;

        public boolean autoBackup;

        public int aiType = Integer.MAX_VALUE;

        public boolean locked;

        public boolean customCover;

        public String coverPath; //multiple file paths separated with ","

        public int level;

        public AlbumStats stats = new AlbumStats();

        public long createTime;

        public int isPublic;

        @Override
        public int compareTo(@NonNull Object o) {
            return compareSortIndex((MediaModel.Album) o);
        }

        public boolean isSystemAlbum() {
            // Tests the id only; isSystemType tests aiType instead.
            return albumId == 100L;
        }

        public boolean equals(Object o) {
            Album comparedItem = (Album) o;
            return comparedItem.name.equals(name);
        }

        /**
         * Appending "" lets a null coverPath compare as the text "null" without throwing. Of the
         * stats, only photoCount is compared.
         */
        public boolean hasChanged(Album album) {
            return !album.name.equals(name) ||
                    album.stats.photoCount != stats.photoCount ||
                    !(album.coverPath + "").equals(coverPath + "") ||
                    album.customCover != customCover ||
                    album.locked != locked;
        }

        /**
         * coverPath must be non-null. "" yields one empty entry, and split drops trailing empties:
         * "1,2," gives ["1","2"].
         */
        public List<String> getCoverPaths() {
            String[] coverPathArray = coverPath.split(",");
            List<String> coverPathList = new ArrayList<>();
            Collections.addAll(coverPathList, coverPathArray);
            return coverPathList;
        }

        //是否可以直接访问
        public boolean isAccessible(Context context) {
            // Hidden albums are never accessible, and no cover is created for them.
            return !hidden && !CoverFactory.create(context, this).requiresUnlock();
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        public boolean isSystemType() {
            // aiType defaults to Integer.MAX_VALUE, so a new album is not a system type until its
            // aiType is set. 103 is not in this list.
            return aiType == 100 || aiType == 101
                    || aiType == 102 || aiType == 104;
        }

        public boolean isActive() {
            // The default vaultType of 0 makes new albums active.
            return vaultType == 0 || vaultType == 1;
        }

        /**
         * Ascending by sortIndex; ties return 0.
         */
        public int compareSortIndex(@NonNull Album another) {
            if (sortIndex < another.sortIndex) {
                return -1;
            }
            if (sortIndex > another.sortIndex) {
                return 1;
            }
            return 0;
        }

        public static class AlbumStats implements Serializable {

            public int photoCount;

            public int videoCount;

            public int otherCount;

            public int sharedCount;

            public int hiddenCount;
        }
    }
}
