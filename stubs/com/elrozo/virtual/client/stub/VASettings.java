// Stand-in for the VirtualApp engine's com.lody.virtual.client.stub.VASettings (renamed com.elrozo.virtual):
// engine switches set before startup. The stand-in keeps them; it redirects no IO and makes no inner shortcuts.
package com.elrozo.virtual.client.stub;

public class VASettings {
    public static boolean ENABLE_IO_REDIRECT = false;
    public static boolean ENABLE_INNER_SHORTCUT = true;
}
