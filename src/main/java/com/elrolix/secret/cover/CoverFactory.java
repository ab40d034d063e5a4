package com.elrolix.secret.cover;

import android.content.Context;

import com.elrolix.secret.vault.data.MediaModel.Album;

/**
 * Static factory that maps an album to its cover type. It cannot be instantiated.
 */
public class CoverFactory {

    private CoverFactory() {

    }

    public static CoverSource create(Context context, Album coverInfo) {
        // The albumId checks run first, so ids 100 and 99 get TrashCover and CreateCover whatever
        // their aiType.
        if (coverInfo.albumId == 100L) {
            return new TrashCover(context, coverInfo);
        }
        if (coverInfo.albumId == 99L) {
            return new CreateCover(context, coverInfo);
        }
        BaseCover result;
        // aiType picks the cover. Values 100 to 104 are third-app covers and 110 is the throwback
        // cover; these are separate from albumId 100 above.
        switch (coverInfo.aiType) {
            case 0:
                result = new AllPhotoCover(context, coverInfo);
                break;
            case 1:
                result = new VideoCover(context, coverInfo);
                break;
            case 2:
                result = new PeopleCover(context, coverInfo);
                break;
            case 3:
                result = new LocationCover(context, coverInfo);
                break;
            case 4:
                result = new CollageCover(context, coverInfo);
                break;
            case 5:
                result = new AnimationCover(context, coverInfo);
                break;
            case 6:
                result = new MySelfCover(context, coverInfo);
                break;
            case 7:
                result = new FavoriteCover(context, coverInfo);
                break;
            case 100:
                result = new QqCover(context, coverInfo);
                break;
            case 101:
                result = new WeChatCover(context, coverInfo);
                break;
            case 102:
                result = new WhatsAppCover(context, coverInfo);
                break;
            case 103:
                result = new MomoCover(context, coverInfo);
                break;
            case 104:
                result = new LineCover(context, coverInfo);
                break;
            case 110:
                result = new ThrowbackCover(context, coverInfo);
                break;
            default:
                // Unknown aiType values fall back to BaseCover, which lists the album by its own
                // vault id.
                result = new BaseCover(context, coverInfo);
        }
        return result;
    }

}
