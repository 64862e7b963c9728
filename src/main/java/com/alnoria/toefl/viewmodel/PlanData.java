/*
 * Gson-mapped holder that carries a study plan and one of its days in the same object. It holds
 * plan metadata and status, goods and payment flags, day-level progress figures, the day's
 * ModuleItem list, per-day lock entries, nested user statistics, and video and audio lists.
 * Several fields read JSON keys with other names through SerializedName. Every method is a plain
 * getter or setter, and some pairs alias one field under two names. Reference fields stay null
 * when the JSON omits their key, because none of them has an initializer.
 */
package com.alnoria.toefl.viewmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 阶段计划子分类 ViewModel
 */
public class PlanData
{
    /**
     * Read from the planName key. getName, setName, getCustomPlanName and setCustomPlanName all
     * read and write this one field.
     */
    @SerializedName("planName")
    private String name;
    private int id;

    private String planSummary;
    private long useStartTime;//开始使用时间(格式为Long型时间戳)
    /**
     * Holds the code as received; no accessor maps it to a named value or checks its range.
     */
    private int planStatus;//计划状态(0：未开通，1：使用中，2：01到期，3：已过期)

    private String expect;
    /**
     * Read from exerciseProcess; dayExerciseProcess and dayProcess are separate fields read by
     * their own names.
     */
    @SerializedName("exerciseProcess")
    private String process;// 学习过程

    /**
     * Gson matches keys letter for letter, so the annotation string must stay exactly as the
     * server sends it.
     */
    @SerializedName("backgroudPic")
    private String planBackgrouPic;//资源
    private int beyondPercent;//超越的人的百分比 (例 19 代表 19% 超越的人)

    /**
     * Filled from the dayExerciseTime key, so it holds whatever unit that key carries; the Java
     * name does not set the unit.
     */
    @SerializedName("dayExerciseTime")
    private long totalExerciseHours;//平均每天的练习时间
    /**
     * Lists in this class, this one included, are null rather than empty when their key is absent,
     * so callers should iterate only after a null check.
     */
    private List<PlanKindName> planDayExerciseKindResultList;

    /**
     * Holds a single PlanDescription.TeacherBean object, not a list, so the JSON value must be an
     * object for Gson to fill it.
     */
    private PlanDescription.TeacherBean teacher;//教授老师列表

    private String goodname;//商品名
    /**
     * Exposed through getGoodid and setGoodid; Gson maps by field name, so the JSON key is goodId.
     */
    private int goodId;//商品ID
    /**
     * Read from the planIsPay key and exposed as getIsPay and setIsPay.
     */
    @SerializedName("planIsPay")
    private int isPay;//计划是否可用
    private long learnDate;//开始时间
    private int undercarriage;//1下架 0未下架
    private String imageAppDetail;//app计划详情背景图片

    /**
     * Inside this class the simple name UserStatitic resolves to the nested PlanData.UserStatitic,
     * not the top-level UserStatitic in this package, so this field has the nested type's fields.
     */
    private UserStatitic userStatitic;//当天学习的情况(题目数量,当天有效时长,计划有效时长)
    private int learnNumber;//学习人数
    /**
     * Read from the planDays key, one DayLock per entry in that array.
     */
    @SerializedName("planDays")
    private List<DayLock> dayLock;//解锁
    private int isRemind;//学习提醒 0 关闭 1打开

    private int totalDayNumber;
    private int expectTime;//每天目标时间分钟
    private String fitPeople;//适合人群
    private String dayExerciseProcess;

    private String dayProcess;

    /**
     * Read from the exercises key but exposed as getModuleItemList and setModuleItemList.
     */
    private List<ModuleItem> exercises;// 模块列表

    private int defaultFollowDayId;

    private String dayName;//第几天的名称
    private int dayId;//第几天的id
    private int dayNumber;//第几天
    private int planTotalDay;//总天数
    private int planTotalExercises;//总共完成练习
    /**
     * An int, unlike the long planTotalDoneTime in the nested UserStatitic; the two are separate
     * fields.
     */
    private int planTotalDoneTime;//总共完成练习时间s
    private int planFinishDayCount;//完成第几天
    /**
     * Stored as an int and read through isShowPage, which returns that int rather than a boolean.
     */
    private int showPage;
    private int dayPlanIsDone; //从天计划是否显示checkBox
    /**
     * Gson honors Expose only when built with excludeFieldsWithoutExposeAnnotation. In that mode
     * this map is never read from JSON, and every field without Expose is skipped entirely. A
     * default Gson ignores the annotation and fills the map like any other field.
     */
    @Expose(deserialize = false)
    private Map<Integer, Integer> map;
    private int hasDone;//数量
    /**
     * A String, unlike the numeric planTotalDoneTime, so callers receive the text as sent.
     */
    private String hasDoneTime;//时长
    private int insistDays;//坚持天数
    private VideoUserStatus videoUserStatus;
    private List<VideosVO> videosVO;
    private List<Audio> audios;

    public List<Audio> getAudios()
    {
        return audios;
    }

    public void setAudios(List<Audio> audios)
    {
        this.audios = audios;
    }

    public List<DayLock> getDayLock()
    {
        return dayLock;
    }

    public VideoUserStatus getVideoUserStatus()
    {
        return videoUserStatus;
    }

    public void setVideoUserStatus(VideoUserStatus videoUserStatus)
    {
        this.videoUserStatus = videoUserStatus;
    }

    public PlanDescription.TeacherBean getTeacher()
    {
        return teacher;
    }

    public void setTeacher(PlanDescription.TeacherBean teacher)
    {
        this.teacher = teacher;
    }

    public List<PlanKindName> getPlanDayExerciseKindResultList()
    {
        return planDayExerciseKindResultList;
    }

    public void setPlanDayExerciseKindResultList(List<PlanKindName> planDayExerciseKindResultList)
    {
        this.planDayExerciseKindResultList = planDayExerciseKindResultList;
    }

    /**
     * Stores the given list reference directly, so later edits to that list show up through
     * getDayLock.
     */
    public void setDayLock(List<DayLock> dayLock)
    {
        this.dayLock = dayLock;
    }

    public String getDayProcess()
    {
        return dayProcess;
    }

    public void setDayProcess(String dayProcess)
    {
        this.dayProcess = dayProcess;
    }

    public String getFitPeople()
    {
        return fitPeople;
    }

    public void setFitPeople(String fitPeople)
    {
        this.fitPeople = fitPeople;
    }

    /**
     * Named getGoodid but reads goodId; Gson works on fields, so this method name has no effect on
     * the JSON mapping.
     */
    public int getGoodid()
    {
        return goodId;
    }

    public void setGoodid(int goodId)
    {
        this.goodId = goodId;
    }

    public String getGoodname()
    {
        return goodname;
    }

    public void setGoodname(String goodname)
    {
        this.goodname = goodname;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getIsPay()
    {
        return isPay;
    }

    public long getLearnDate()
    {
        return learnDate;
    }

    public void setLearnDate(long learnDate)
    {
        this.learnDate = learnDate;
    }

    public long getUseStartTime()
    {
        return useStartTime;
    }

    public void setUseStartTime(long useStartTime)
    {
        this.useStartTime = useStartTime;
    }

    public int getPlanStatus()
    {
        return planStatus;
    }

    public void setPlanStatus(int planStatus)
    {
        this.planStatus = planStatus;
    }

    public void setIsPay(int isPay)
    {
        this.isPay = isPay;
    }

    public int getLearnNumber()
    {
        return learnNumber;
    }

    public void setLearnNumber(int learnNumber)
    {
        this.learnNumber = learnNumber;
    }

    public String getPlanSummary()
    {
        return planSummary;
    }

    public void setPlanSummary(String planSummary)
    {
        this.planSummary = planSummary;
    }

    public int getTotalDayNumber()
    {
        return totalDayNumber;
    }

    public void setTotalDayNumber(int totalDayNumber)
    {
        this.totalDayNumber = totalDayNumber;
    }

    public String getProcess()
    {
        return process;
    }

    public void setProcess(String process)
    {
        this.process = process;
    }

    public String getExpect()
    {
        return expect;
    }

    public void setExpect(String expect)
    {
        this.expect = expect;
    }

    public long getTotalExerciseHours()
    {
        return totalExerciseHours;
    }

    public void setTotalExerciseHours(long totalExerciseHours)
    {
        this.totalExerciseHours = totalExerciseHours;
    }

    public String getHasDoneTime()
    {
        return hasDoneTime;
    }

    public void setHasDoneTime(String hasDoneTime)
    {
        this.hasDoneTime = hasDoneTime;
    }

    public int getBeyondPercent()
    {
        return beyondPercent;
    }

    public void setBeyondPercent(int beyondPercent)
    {
        this.beyondPercent = beyondPercent;
    }

    public String getPlanBackgrouPic()
    {
        return planBackgrouPic;
    }

    public void setPlanBackgrouPic(String planBackgrouPic)
    {
        this.planBackgrouPic = planBackgrouPic;
    }

    public int getHasDone()
    {
        return hasDone;
    }

    public void setHasDone(int hasDone)
    {
        this.hasDone = hasDone;
    }

    public int getInsistDays()
    {
        return insistDays;
    }

    public void setInsistDays(int insistDays)
    {
        this.insistDays = insistDays;
    }

    /**
     * Same field as getName, so a value set through either setter is returned by both getters.
     */
    public String getCustomPlanName()
    {
        return name;
    }

    public void setCustomPlanName(String customPlanName)
    {
        this.name = customPlanName;
    }

    public List<ModuleItem> getModuleItemList()
    {
        return exercises;
    }

    /**
     * Stores the reference itself, so the caller's list and this object share one list.
     */
    public void setModuleItemList(List<ModuleItem> moduleItemList)
    {
        this.exercises = moduleItemList;
    }

    public int getExpectTime()
    {
        return expectTime;
    }

    public void setExpectTime(int expectTime)
    {
        this.expectTime = expectTime;
    }

    public int getDayPlanIsDone()
    {
        return dayPlanIsDone;
    }

    public void setDayPlanIsDone(int dayPlanIsDone)
    {
        this.dayPlanIsDone = dayPlanIsDone;
    }

    public Map<Integer, Integer> getMap()
    {
        return map;
    }

    public void setMap(Map<Integer, Integer> map)
    {
        this.map = map;
    }

    public int getDayId()
    {
        return dayId;
    }

    public void setDayId(int dayId)
    {
        this.dayId = dayId;
    }

    public int getPlanTotalDay()
    {
        return planTotalDay;
    }

    public void setPlanTotalDay(int planTotalDay)
    {
        this.planTotalDay = planTotalDay;
    }

    public int getPlanFinishDayCount()
    {
        return planFinishDayCount;
    }

    public void setPlanFinishDayCount(int planFinishDayCount)
    {
        this.planFinishDayCount = planFinishDayCount;
    }

    public int getPlanTotalExercises()
    {
        return planTotalExercises;
    }

    public void setPlanTotalExercises(int planTotalExercises)
    {
        this.planTotalExercises = planTotalExercises;
    }

    public int getPlanTotalDoneTime()
    {
        return planTotalDoneTime;
    }

    public void setPlanTotalDoneTime(int planTotalDoneTime)
    {
        this.planTotalDoneTime = planTotalDoneTime;
    }

    public String getDayName()
    {
        return dayName;
    }

    public void setDayName(String dayName)
    {
        this.dayName = dayName;
    }

    public int getDayNumber()
    {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber)
    {
        this.dayNumber = dayNumber;
    }

    /**
     * Returns the int showPage value, not a boolean, despite the is prefix.
     */
    public int isShowPage()
    {
        return showPage;
    }

    public void setShowPage(int showPage)
    {
        this.showPage = showPage;
    }

    public String getDayExerciseProcess()
    {
        return dayExerciseProcess;
    }

    public void setDayExerciseProcess(String dayExerciseProcess)
    {
        this.dayExerciseProcess = dayExerciseProcess;
    }

    public int getDefaultFollowDayId()
    {
        return defaultFollowDayId;
    }

    public void setDefaultFollowDayId(int defaultFollowDayId)
    {
        this.defaultFollowDayId = defaultFollowDayId;
    }

    public int getIsRemind()
    {
        return isRemind;
    }

    public void setIsRemind(int isRemind)
    {
        this.isRemind = isRemind;
    }

    public UserStatitic getUserStatitic()
    {
        return userStatitic;
    }

    public void setUserStatitic(UserStatitic userStatitic)
    {
        this.userStatitic = userStatitic;
    }

    public List<VideosVO> getVideosVO()
    {
        return videosVO;
    }

    public void setVideosVO(List<VideosVO> videosVO)
    {
        this.videosVO = videosVO;
    }

    public int getUndercarriage()
    {
        return undercarriage;
    }

    public void setUndercarriage(int undercarriage)
    {
        this.undercarriage = undercarriage;
    }

    /**
     * Alias of getCustomPlanName; both return name.
     */
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getImageAppDetail()
    {
        return imageAppDetail;
    }

    public void setImageAppDetail(String imageAppDetail)
    {
        this.imageAppDetail = imageAppDetail;
    }

    /**
     * Statistics for the plan day and the whole plan, filled from the userStatitic object in the
     * JSON.
     */
    public static class UserStatitic
    {
        /**
         * The field name starts with a capital D, so with Gson's default naming the JSON key must
         * be DayTotalExerciseCount with the same capital letter.
         */
        private int DayTotalExerciseCount;
        private int planTotalFinishExerciseCount;
        /**
         * dayHasDoneTime and planTotalDoneTime are longs, and no unit is fixed in this class.
         */
        private long dayHasDoneTime;
        private long planTotalDoneTime;
        /**
         * Shares the status codes of the outer planStatus; no accessor checks the range.
         */
        private int userStatus;//用户状态，0：未开通，1：使用中 ，2：01到期，3：已过期
        private int isDelete;// 0:不删除，1：删除

        public int getDayTotalExerciseCount()
        {
            return DayTotalExerciseCount;
        }

        public void setDayTotalExerciseCount(int dayTotalExerciseCount)
        {
            // The field name differs in case from the parameter, so no this prefix is needed to
            // avoid shadowing.
            DayTotalExerciseCount = dayTotalExerciseCount;
        }

        public int getPlanTotalFinishExerciseCount()
        {
            return planTotalFinishExerciseCount;
        }

        public void setPlanTotalFinishExerciseCount(int planTotalFinishExerciseCount)
        {
            this.planTotalFinishExerciseCount = planTotalFinishExerciseCount;
        }

        public long getDayHasDoneTime()
        {
            return dayHasDoneTime;
        }

        public void setDayHasDoneTime(long dayHasDoneTime)
        {
            this.dayHasDoneTime = dayHasDoneTime;
        }

        public long getPlanTotalDoneTime()
        {
            return planTotalDoneTime;
        }

        public void setPlanTotalDoneTime(long planTotalDoneTime)
        {
            this.planTotalDoneTime = planTotalDoneTime;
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
}
