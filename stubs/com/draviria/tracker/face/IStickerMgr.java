// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.face;

import com.draviria.sticker.StickerMgr;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.List;

public interface IStickerMgr extends ActivityChangeCallback {
    List<Sticker> getCurrentStickers();

    List<Sticker> loadCurrentStickersTexture();

    void setSoundController(StickerMgr.SoundController soundController);

    void switchSticker(StickerConfig config);
}
