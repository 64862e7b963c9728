/*
 * Holds a user's plan statistics: a day count, status and delete codes, and a list of per-day
 * DayStatitic entries, all behind plain accessors. Within PlanData the same simple name means
 * PlanData's nested class, not this one.
 */
package com.alnoria.toefl.viewmodel;

import java.util.List;

public class UserStatitic
{
    private int dayCount;
    private int userStatus;//用户状态，0：未开通，1：使用中 ，2：01到期，3：已过期
    private int isDelete;// 0:不删除，1：删除
    private List<DayStatitic> dayStatitic;

    public int getDayCount()
    {
        return dayCount;
    }

    public void setDayCount(int dayCount)
    {
        this.dayCount = dayCount;
    }

    /**
     * Returns the stored list itself, which is null until it is set.
     */
    public List<DayStatitic> getDayStatitic()
    {
        return dayStatitic;
    }

    public void setDayStatitic(List<DayStatitic> dayStatitic)
    {
        this.dayStatitic = dayStatitic;
    }

    public int getUserStatus()
    {
        return userStatus;
    }

    public void setUserStatus(int userStatus)
    {
        this.userStatus = userStatus;
    }

    public int getIsDelete()
    {
        return isDelete;
    }

    public void setIsDelete(int isDelete)
    {
        this.isDelete = isDelete;
    }
}
