package com.alnoria.toefl.viewmodel;

/**
 * Gson-mapped model of one day of a plan (PlanData.dayLock): its id, number and whether it is unlocked.
 */
public class DayLock {
    private int dayId;//天计划id
    private int dayNumber;//第几天
    private int lockedNew;//1 解锁 0 未解锁
    private LockedReason lockedReason;//未解锁的理由

    public int getDayId() {
        return dayId;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getLockedNew() {
        return lockedNew;
    }

    public void setLockedNew(int lockedNew) {
        this.lockedNew = lockedNew;
    }

    public LockedReason getLockedReason() {
        return lockedReason;
    }

    public void setLockedReason(LockedReason lockedReason) {
        this.lockedReason = lockedReason;
    }

    /**
     * 未解锁的理由
     */
    public static class LockedReason {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
