/*
 * Finds where photos were taken and files them under shared location records; each subclass
 * supplies the queries and the source type for one photo source. detect runs three steps in order:
 * scan photos whose id is above the last checked id, retry ids whose lookup failed, then let the
 * subclass prune deleted photos. Each photo's EXIF GPS tags are converted to decimal degrees on
 * the calling thread. The server lookup runs on a static pool shared by all detectors, through one
 * lazily built fetcher. Results are saved under a class-wide lock, and the last checked id and a
 * comma-separated failed-id list are kept per source in preferences.
 */
package com.elrolix.secret.albums.ai.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;
import android.text.TextUtils;

import com.elrolix.secret.albums.ai.SourceType;
import com.elrolix.secret.albums.ai.location.LocationInfo.Coordinate;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.vault.data.LocationDao;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LocationDetector {

    /**
     * Shared by every detector: 3 core threads, up to 5, and a 512-slot queue. Extra threads start
     * only once the queue is full. When 5 threads are busy and 512 tasks wait, execute throws
     * RejectedExecutionException, which the scan loops catch.
     */
    static final Executor executor;
    private static final String lastCheckKeyPrefix = "key_location_last_check_id_";
    private static final ThreadFactory threadFactory;
    /**
     * Built on first use in fetchLocation and then shared by all detectors; volatile so the
     * double-checked creation publishes a fully built object.
     */
    private static volatile LocationFetcher fetcher;

    static {
        threadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "SafeExecutor-Location #" + this.counter.getAndIncrement());
            }
        };
        executor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS, new LinkedBlockingDeque(512), threadFactory);
    }

    protected Context context;

    public LocationDetector(Context context) {
        this.context = context;
    }

    /**
     * One last-checked key per source, so each source scans on its own.
     */
    private static String getLastCheckKey(SourceType sourceType) {
        return lastCheckKeyPrefix + sourceType.getCode();
    }

    /**
     * Static synchronized locks the class, so the look-up-then-insert is atomic across all
     * detectors and pool threads. Two photos from the same address therefore cannot both create a
     * location row.
     */
    private static synchronized void saveLocation(Context context, MediaItem item, LocationInfo info, int sourceType) {
        long id = findExistingLocation(context, info);
        if (id == -1) {
            // A new row takes this photo's path; -1 from the insert means it failed, and the photo
            // is not linked.
            id = LocationDao.insertLocation(context, item.filePath, info, 0);
            if (id == -1) {
                return;
            }
        } else {
            Logger.warn("location exist, path:" + item.filePath);
        }
        // Links the photo to the new or existing location, with the source code and the current
        // account level.
        LocationDao.insertLocationPhoto(context, id, item, sourceType, AccountState.current.level);
    }

    private static long findExistingLocation(Context context, LocationInfo locationInfo) {
        // Searches locations from every source, so photos from different sources share one record
        // per address.
        List<LocationInfo> existingLocations = LocationDao.getLocations(context, AlbumConstants.SOURCE_ALL_VALUE, 0);
        for (LocationInfo existing : existingLocations) {
            if (existing.containsLocation(locationInfo)) {
                return existing.id;
            }
        }
        return -1;
    }

    private static Coordinate parseExifLocation(String imagePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            // If any of the four tags is missing, the photo has no usable position.
            if (latitude == null || latitudeRef == null || longitude == null || longitudeRef == null) {
                return null;
            }
            try {
                float lat = toDecimalDegrees(latitude, latitudeRef);
                float lng = toDecimalDegrees(longitude, longitudeRef);
                return new Coordinate(lat, lng);
            } catch (IllegalArgumentException e) {
                Logger.error("Extra photo location error", e);
                return null;
            }
        } catch (Exception e) {
            Logger.debug("Extra photo location error", e);
            return null;
        }
    }

    // Converts EXIF "deg/1,min/1,sec/100" rationals to signed decimal degrees.
    private static float toDecimalDegrees(String rawCoordinate, String ref) {
        String[] coordinateSplit = rawCoordinate.split(",");
        String[] hourSplit = coordinateSplit[0].split("/");
        double degree = Double.parseDouble(hourSplit[0].trim()) / Double.parseDouble(hourSplit[1].trim());
        String[] minuteSplit = coordinateSplit[1].split("/");
        double minute = Double.parseDouble(minuteSplit[0].trim()) / Double.parseDouble(minuteSplit[1].trim());
        String[] secondSplit = coordinateSplit[2].split("/");
        double second = Double.parseDouble(secondSplit[0].trim()) / Double.parseDouble(secondSplit[1].trim());
        // Example: "31/1,14/1,3000/100" with ref N gives 31 + 14/60 + 30/3600 = 31.241667; with S
        // it becomes -31.241667.
        double values = degree + minute / 60 + second / 3600;
        if (ref.equals("S") || ref.equals("W")) {
            values = -values;
        }
        return (float) values;
    }

    /**
     * ThirdAppLocationDetector returns false while an app scan runs; the other sources keep this
     * default.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Lookups queued by the first two steps run on the pool, so the retry step only sees failures
     * that finished tasks have already recorded.
     */
    public void detect() {
        detectNewPhotos();
        retryFailedLocations(context);
        cleanDeletedPhotos();
    }

    /**
     * Synchronized on the instance, so two detect calls on one detector cannot scan and store the
     * last id at the same time.
     */
    private synchronized void detectNewPhotos() {
        SharedPreferences sharedPreferences = getPreferences();
        // The default 0 on the first run means every photo of the source is scanned.
        long lastCheckId = sharedPreferences.getLong(getLastCheckKey(getSourceType()), 0);
        List<MediaItem> data = queryPhotosAfter(lastCheckId);
        if (data == null || data.size() == 0) {
            Logger.debug("check location, photos are not changed, sourceType:" + getSourceType().getCode() + ",lastCheckId:" + lastCheckId);
            return;
        }

        Logger.debug("[" + getClass().getSimpleName() + "]" + "start to location detect, data " + data.toString());
        // In id order, so photos past the cap have ids above the stored one and come next time.
        Collections.sort(data, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                return Long.compare(a.mediaId, b.mediaId);
            }
        });
        // Advances past photos that were queued or skipped for lacking EXIF GPS; a rejected photo
        // stops the loop before its id counts.
        long maxId = lastCheckId;
        for (int i = 0; i < data.size(); i++) {
            MediaItem item = data.get(i);
            // Indexes 0 through 200 pass, so a run handles at most 201 photos.
            if (i > 200) {
                break;
            }
            try {
                fetchLocation(context, item);
            } catch (RejectedExecutionException e) {
                // Queue is full; this photo and the later ones are read again on the next run.
                break;
            }
            maxId = Math.max(maxId, item.mediaId);
        }
        // commit writes synchronously. This key lives in the "ai_detect" file, while the failed-id
        // list lives in the app-wide Preferences.
        getPreferences().edit().putLong(getLastCheckKey(getSourceType()), maxId).commit();
    }

    /**
     * The context parameter, not the field, is passed to each lookup.
     */
    public void retryFailedLocations(Context context) {
        String retryIds = getFetchErrorIds();
        if (TextUtils.isEmpty(retryIds)) {
            return;
        }

        // retryIds is the stored comma-separated list, passed as is to the subclass query; the
        // result is iterated without a null check.
        List<MediaItem> items = queryPhotosByIds(retryIds);
        for (MediaItem item : items) {
            try {
                fetchLocation(context, item);
            } catch (RejectedExecutionException e) {
                // Queue is full; the remaining ids stay stored and are retried on a later run.
                break;
            }
        }
        // The list is emptied only when none of its ids match a photo. Otherwise ids leave it one
        // by one as their lookups succeed.
        if (items.size() == 0) {
            Preferences.putString(getFetchErrorKey(), "");
        }
        Logger.debug("re-fetch internal photo location info, ids: " + retryIds);
    }

    protected void fetchLocation(final Context context, final MediaItem item) {
        if (context == null || item == null) {
            return;
        }

        // EXIF is read on the calling thread; only the network lookup goes to the pool.
        final Coordinate coordinate = parseExifLocation(item.filePath);
        if (coordinate == null) {
            Logger.error("Cant extra location info");
            return;
        }

        // Double-checked creation: the unlocked read skips the lock once the fetcher exists, and
        // the locked re-read stops two threads from building it.
        if (fetcher == null) {
            synchronized (LocationDetector.class) {
                if (fetcher == null) {
                    fetcher = LocationFetcherFactory.create(context);
                }
            }
        }

        if (fetcher == null) {
            Logger.error("Cant find location executor");
            return;
        }

        // execute throws RejectedExecutionException when the pool is full; the exception reaches
        // the callers so they can stop their loop.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetcher.fetch(coordinate.latitude, coordinate.longitude, new LocationFetcher.LocationCallback() {
                    @Override
                    public void onSuccess(LocationInfo location) {
                        // A null location means the server answered but the address could not be
                        // read. The id is still cleared, so that photo is not retried.
                        if (location != null) {
                            saveLocation(context, item, location, getSourceType().getCode());
                            Logger.debug("Extra location info: " + location.getAddressKey());
                        } else {
                            Logger.error("Cant fetch location info from server", "id", item.mediaId,
                                    "sourceType", getSourceType().getCode());
                        }
                        clearFetchError(item.mediaId);
                    }

                    @Override
                    public void onError() {
                        // Adds the id to this source's retry list, which retryFailedLocations
                        // reads on a later detect.
                        markFetchError(item.mediaId);
                        Logger.error("Fetch location info from server error, should retry later", "id", item.mediaId);
                    }
                });
            }
        });
    }

    /**
     * Synchronized on the instance because pool threads of one detector may record failures at the
     * same time; without it the read-append-write of the list could lose ids.
     */
    private synchronized void markFetchError(long id) {
        String retryIds = getFetchErrorIds();
        if (!TextUtils.isEmpty(retryIds)) {
            String[] splits = retryIds.split(",");
            Set<String> ids = new HashSet<>(Arrays.asList(splits));
            // Duplicates are skipped: with "12,15" stored, failing 15 leaves the list as is, while
            // failing 20 gives "12,15,20".
            if (ids.contains("" + id)) {
                return;
            }
            retryIds = retryIds + "," + id;
        } else {
            retryIds = "" + id;
        }
        Preferences.putString(getFetchErrorKey(), retryIds);
    }

    /**
     * Shares markFetchError's lock, so removal and append on one source's list never interleave.
     */
    private synchronized void clearFetchError(long id) {
        String retryIds = getFetchErrorIds();
        if (!TextUtils.isEmpty(retryIds)) {
            String[] splits = retryIds.split(",");
            Set<String> ids = new HashSet<>(Arrays.asList(splits));
            if (ids.contains("" + id)) {
                ids.remove("" + id);
            }
            // The list is rebuilt from the HashSet, so order is not kept, and it is rewritten even
            // when the id was absent. With "12,15,20", clearing 15 writes 12 and 20 in set order;
            // clearing the only id writes an empty string.
            StringBuffer buffer = new StringBuffer();
            for (String idItem : ids) {
                buffer.append(idItem);
                buffer.append(",");
            }
            Preferences.putString(getFetchErrorKey(), ids.size() == 0 ? "" : buffer.substring(0, buffer.length() - 1));
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("ai_detect", Context.MODE_PRIVATE);
    }

    private String getFetchErrorIds() {
        return Preferences.getString(getFetchErrorKey(), "");
    }

    /**
     * One failed-id list per source code, so each source retries separately.
     */
    private String getFetchErrorKey() {
        return "location_fetch_error_ids_" + getSourceType().getCode();
    }

    /**
     * Photos of this source with ids above lastCheckId; null or empty means there is nothing new.
     */
    protected abstract List<MediaItem> queryPhotosAfter(long lastCheckId);

    /**
     * retryIds is a comma-separated id list; the result must be non-null.
     */
    protected abstract List<MediaItem> queryPhotosByIds(String retryIds);

    protected abstract SourceType getSourceType();

    /**
     * Removes location links for photos this source no longer has; it runs last in detect.
     */
    public abstract void cleanDeletedPhotos();
}
