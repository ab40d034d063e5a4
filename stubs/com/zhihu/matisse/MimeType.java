/*
 * Stand-in for the patched Matisse MimeType the app used (not served): IMAGES and VIDEO name the
 * wildcard MIME types a share intent takes.
 */
package com.zhihu.matisse;

public enum MimeType {
    IMAGES("image/*"),
    VIDEO("video/*");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
