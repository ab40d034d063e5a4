/*
 * Collects constants shared across the album screens: a request code, a vault display name, keys
 * for extras or saved values, the file provider authority, action strings for album and vault
 * changes, and integer codes of the album sources. The source values are read from SourceType
 * once, when this class is initialized, so they stay equal to the codes of those enum constants.
 */
package com.elrolix.secret.albums.util;

import com.elrolix.secret.albums.ai.SourceType;

public class AlbumConstants {

    public static final int REQUEST_CODE = 100;

    public static final String VAULT_NAME = "Vault";

    public static final String KEY_VAULT_INFO = "key_vault_info";
    public static final String KEY_PEOPLE_INFO = "key_people_info";
    public static final String KEY_LOCATION_INFO = "key_location_info";
    public static final String KEY_VAULT_LIST_INFO = "key_vault_list_info";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_VAULT_ID = "key_vault_id";
    public static final String KEY_SOURCE = "key_source";
    public static final String KEY_VAULT_ITEM_ID = "key_vault_item_id";
    public static final String KEY_SHOULD_SHOW_BROWSER_TIP = "key_should_show_browser_tip";


    /**
     * AlbumFileUtils.getShareUri passes this authority to FileProvider.getUriForFile; it has to
     * match the authority of the provider declared for the app, or building the URI fails.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.elrolix.secret.fileprovider";

    public static final String ACTION_VAULT_DELETED = "com.elrolix.secret.action.vault.deleted";
    public static final String ACTION_ALBUM_COVER_CHANGED = "com.elrolix.secret.action.album.cover.changed";
    public static final String ACTION_INTERNAL_ALBUM_HIDDEN_CHANGED = "com.elrolix.secret.action.internal.album.hidden.changed";
    public static final String ACTION_DEVICE_ALBUM_HIDDEN_CHANGED = "com.elrolix.secret.action.device.album.hidden.changed";
    public static final String ACTION_ALBUM_ORDER_CHANGED = "com.elrolix.secret.action.album.order.changed";
    public static final String ACTION_ALBUM_FAVORITE_CHANGED = "com.elrolix.secret.action.album.favorite.changed";

    public static final int SOURCE_PRIVATE_VALUE = SourceType.SOURCE_PRIVATE.getCode();
    public static final int SOURCE_DEVICE_VALUE = SourceType.SOURCE_DEVICE.getCode();
    public static final int SOURCE_THIRD_APP_VALUE = SourceType.SOURCE_THIRD_APP.getCode();
    public static final int SOURCE_ALL_VALUE = SourceType.SOURCE_ALL.getCode();

}
