// Stand-in for the BeeCloud payment SDK's callback interface (cn.beecloud:BeeCloud), which no registry serves.
package cn.beecloud.async;

public interface BCCallback {
    void done(BCResult result);
}
