// Stand-in for the Gensee SDK (com.gensee.entity.VodObject): the details of a recorded (VOD) class.
package com.gensee.entity;

public class VodObject {
    private final long duration, storage, startTime, endTime;

    public VodObject(long duration, long storage, long startTime, long endTime) {
        this.duration = duration;
        this.storage = storage;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getDuration() { return duration; }
    public long getStorage() { return storage; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
}
