/*
 * Wraps a network state code as an event, with a static type code shared by the class.
 */
package com.alnoria.toefl.module.videocache.model;

public class NetStatusEvent {

    private int netStatus;

    public NetStatusEvent(int netStatus){
        this.netStatus = netStatus;
    }

    public static NetStatusEvent createNetStatusEvent(int status){
        return new NetStatusEvent(status);
    }

    private static int type = 12000;

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        NetStatusEvent.type = type;
    }

    public int getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }


    /**
     * Only two states are defined: 2 for no connection and 1 for mobile data only. The constructor
     * and setNetStatus accept any int.
     */
    public interface Status{
        int NET_NO_CONNECT = 2; //无连接网络
        int NET_MOBILE_ONLY = 1;//手机网络
    }
}
