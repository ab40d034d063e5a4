// Stand-in for the BeeCloud payment SDK's result base type (cn.beecloud:BeeCloud), which no registry serves.
package cn.beecloud.async;

public interface BCResult {
}
