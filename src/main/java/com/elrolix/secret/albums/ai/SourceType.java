/*
 * Enumerates media sources with fixed integer codes, from private (0) to all (3).
 */
package com.elrolix.secret.albums.ai;

public enum SourceType {

    SOURCE_PRIVATE(0), SOURCE_DEVICE(1), SOURCE_THIRD_APP(2), SOURCE_ALL(3);

    int code;

    SourceType(int code){
        this.code = code;
    }

    public int getCode(){
        return code;
    }

}
