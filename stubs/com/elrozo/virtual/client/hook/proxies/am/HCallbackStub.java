// Stand-in for the VirtualApp engine's com.lody.virtual.client.hook.proxies.am.HCallbackStub (renamed
// com.elrozo.virtual): the engine's hook on the activity thread's handler. The stand-in launches through the
// platform and installs no handler hook, so there is nothing that can be lost: the environment is never bad and
// inject only records that it was asked for.
package com.elrozo.virtual.client.hook.proxies.am;

public class HCallbackStub {
    private static final HCallbackStub DEFAULT = new HCallbackStub();

    private boolean injected;

    public static HCallbackStub getDefault() {
        return DEFAULT;
    }

    public boolean isEnvBad() {
        return false;
    }

    public void inject() throws Throwable {
        injected = true;
    }
}
