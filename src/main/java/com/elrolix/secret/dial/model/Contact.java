/*
 * Holds one contact's id, name and phone number, offers the number in normalized form through the
 * shared contact actions, and loads the contact photo once on demand, caching it for later
 * callers.
 */
package com.elrolix.secret.dial.model;

import android.content.Context;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.dial.calls.CallLogManager;
import com.elrolix.secret.dial.notify.ContactActions;

public class Contact implements Cloneable {
    private long id;
    private String name;
    private String phoneNumber;
    private byte [] avatar;

    public interface AvatarCallback {
        void onAvatarLoaded(String phoneNumber, byte[] avatar);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public String getNormalizedPhoneNumber() {
        return ContactActions.normalizePhoneNumber(getPhoneNumber());
    }

    /**
     * The first call reads the photo by contact id on the background executor and caches it; an
     * empty array is stored when there is no photo, so later calls skip the read. The callback
     * then runs on the main thread. Once cached, the callback runs at once on the caller's thread.
     * Each call made while a read is still pending starts another read.
     */
    public void loadAvatar(Context context, AvatarCallback callback) {
        if (avatar == null) {
            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] bytes = CallLogManager.getContactPhoto(context, getId());
                    avatar = bytes == null ? new byte[0] : bytes;
                    if (callback != null) {
                        AppHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAvatarLoaded(getPhoneNumber(), avatar);
                            }
                        });
                    }
                }
            });
        } else if (callback != null) {
            callback.onAvatarLoaded(getPhoneNumber(), avatar);
        }
    }

    public void setPhoneNumber(String phoneNumber){
        this.phoneNumber = phoneNumber;
    }
}
