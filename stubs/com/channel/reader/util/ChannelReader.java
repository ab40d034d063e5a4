// Stand-in for the APK channel reader com.channel.reader.util.ChannelReader (a packer's tool that
// reads a channel id written into the signed APK), which no registry serves. This build writes no
// channel into the package, so there is none to read.
package com.channel.reader.util;

import android.content.Context;

public class ChannelReader {

    private ChannelReader() {
    }

    /**
     * The channel id written into the installed APK, or null when it holds none.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
