// Stand-in for the BeeCloud payment SDK's request parameters (cn.beecloud:BeeCloud), which no registry serves.
package cn.beecloud.entity;

public class BCReqParams {
    public enum BCChannelTypes {
        WX_APP,
        ALI_APP
    }
}
