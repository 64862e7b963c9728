/*
 * Serializable record for one exercise module in a study plan, filled by Gson from JSON. Some
 * fields take other key names through SerializedName: levelOne, levelTwo, kind, moduleName and
 * downLoadZip. Static constants define origin codes, row kinds, module ids, skill types, and
 * arrays that group module ids by skill. Every method is a plain getter or setter with no
 * validation, except getTitle, which joins name and originName. Status fields use different code
 * scales, so check each field's own codes before comparing them.
 */
package com.alnoria.toefl.viewmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * All instance fields are primitives or Strings, so default Java serialization handles an instance
 * with no extra hooks; the static arrays are not part of the serialized state.
 */
public class ModuleItem implements Serializable
{
    /**
     * 当前计划
     */
    public static final int FROM_PLAN = 0;
    /**
     * 历史计划
     */
    public static final int FROM_HISTORY = 1;
    /**
     * 上课前准备
     */
    public static final int FROM_BEFOR_LIVECAST = 2;


    /**
     * These only name the values 0 and 1; setItemType accepts any int, and nothing here checks
     * itemType against them.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_CATEGORY = 1;

    /**
     * 模块Id
     */
    public static final int MODULE_ID_1 = 1;
    /**
     * The skill arrays below use ids 1 to 15, 17 and 18. Ids 16 and 19 to 35 belong to none of
     * them, so a lookup through the arrays finds no skill for those ids.
     */
    public static final int MODULE_ID_2 = 2;
    public static final int MODULE_ID_3 = 3;
    public static final int MODULE_ID_4 = 4;
    public static final int MODULE_ID_5 = 5;
    public static final int MODULE_ID_6 = 6;
    public static final int MODULE_ID_7 = 7;
    public static final int MODULE_ID_8 = 8;
    public static final int MODULE_ID_9 = 9;
    public static final int MODULE_ID_10 = 10;
    public static final int MODULE_ID_11 = 11;
    public static final int MODULE_ID_12 = 12;
    public static final int MODULE_ID_13 = 13;
    public static final int MODULE_ID_14 = 14;
    public static final int MODULE_ID_15 = 15;
    public static final int MODULE_ID_16 = 16;
    public static final int MODULE_ID_17 = 17;
    public static final int MODULE_ID_18 = 18;
    public static final int MODULE_ID_19 = 19;
    public static final int MODULE_ID_20 = 20;
    public static final int MODULE_ID_21 = 21;
    public static final int MODULE_ID_22 = 22;
    public static final int MODULE_ID_23 = 23;
    public static final int MODULE_ID_24 = 24;
    public static final int MODULE_ID_25 = 25;
    public static final int MODULE_ID_26 = 26;
    public static final int MODULE_ID_27 = 27;
    public static final int MODULE_ID_28 = 28;
    public static final int MODULE_ID_29 = 29;
    public static final int MODULE_ID_30 = 30;
    public static final int MODULE_ID_31 = 31;
    public static final int MODULE_ID_32 = 32;
    public static final int MODULE_ID_33 = 33;
    public static final int MODULE_ID_34 = 34;
    public static final int MODULE_ID_35 = 35;

    /**
     * 模块类型值
     */
    public static final int MODULE_TYPE_LISTEN = 1;//听力
    /**
     * Types 1 to 4 each have a matching id array below, but type 5 has none, so any mapping from
     * type to array needs its own case for 5.
     */
    public static final int MODULE_TYPE_SPEAK = 2;//口语
    public static final int MODULE_TYPE_READING = 3;//阅读
    public static final int MODULE_TYPE_WRITTING = 4;//写作
    public static final int MODULE_TYPE_PRElEARNING = 5;//预习

    /**
     * 听力包含的模块
     */
    public static final int[] LISTEN_ARRAY = new int[]{
            MODULE_ID_1, MODULE_ID_2, MODULE_ID_3, MODULE_ID_4, MODULE_ID_5
    };

    /**
     * 口语包括的模块
     */
    public static final int[] SPEAK_ARRAY = new int[]{
            MODULE_ID_6, MODULE_ID_15, MODULE_ID_7, MODULE_ID_8, MODULE_ID_17
    };

    /**
     * 阅读包括的模块
     */
    public static final int[] READING_ARRAY = new int[]{
            MODULE_ID_9, MODULE_ID_10, MODULE_ID_11
    };

    /**
     * 写作包括的模块
     */
    public static final int[] WRITTING_ARRAY = new int[]{
            MODULE_ID_12, MODULE_ID_13, MODULE_ID_14, MODULE_ID_18
    };


    /**
     * Separate from moduleId and groupId; nothing in this class ties the three together.
     */
    private int id;

    private int itemType;

    /**
     * groupId, passage and levelThree hold the levelOne, levelTwo and levelThree keys. Renaming
     * groupId or passage keeps the mapping, but renaming levelThree breaks it because it has no
     * annotation.
     */
    @SerializedName("levelOne")
    private int groupId;

    private int moduleId;
    @SerializedName("levelTwo")
    private int passage;

    private int levelThree;

    /**
     * Comes from the kind key and is independent of moduleType, which Gson reads from a key of its
     * own name.
     */
    @SerializedName("kind")
    private int type;

    /**
     * Public, so it can change without setName; getName and getTitle read it directly.
     */
    @SerializedName("moduleName")
    public String name;

    /**
     * completed uses 0 and 1, while isDone uses 1 and 2, so the same finished state has a
     * different number in each field.
     */
    private int completed;//是否完成 0代表未完成 1完成

    /**
     * FROM_PLAN equals the int default 0, so an entry whose from value was never set reads as a
     * current-plan entry.
     */
    private int from = FROM_PLAN;

    private int crossTime;//导航栏用，每个模块导航栏的时间

    private int imOrDi;

    private int isDone;//是否已经完成(1:未完成 2:已完成)

    private int isMustDo;//是否是必做项（0：非必做 1：必做，必做要检查）

    private int reachTheStandard;//是否达到标准(1:达到标准 0:未达到标准)

    private int customPlanId;

    private int customDayPlanId;

    private int dayOfYear;

    private int skipType;// 0:原生其它    1: 听力精听 2：阅读精读  3:写作直接作答  6: 口语情景回应  5 听力课堂交流

    private long endTime;

    private int planId;

    private String planName;

    /**
     * 填写模块独有数据url
     * 有值则为填写模块
     */
    private String questionUrl;

    /**
     * Read from the downLoadZip key; the Java name does not match that key.
     */
    @SerializedName("downLoadZip")
    private String resourceUrl;

    private String estimateTime;

    private String originName;

    private int moduleType;

    /**
     * exist and downloadPercentage have no annotations; Gson still fills them by field name when
     * the JSON carries such keys.
     */
    private boolean exist = false;

    private int downloadPercentage;

    private String moduleUuid;

    private String title;

    public int getPlanId()
    {
        return planId;
    }

    public void setPlanId(int planId)
    {
        this.planId = planId;
    }

    public String getPlanName()
    {
        return planName;
    }

    public void setPlanName(String planName)
    {
        this.planName = planName;
    }

    public int getDayOfYear()
    {
        return dayOfYear;
    }

    public void setDayOfYear(int dayOfYear)
    {
        this.dayOfYear = dayOfYear;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public int getLevelThree()
    {
        return levelThree;
    }

    public void setLevelThree(int levelThree)
    {
        this.levelThree = levelThree;
    }

    /**
     * Returns the stored code as it is; setFrom does not limit it to the three FROM_ values.
     */
    public int getFrom()
    {
        return from;
    }

    public void setFrom(int from)
    {
        this.from = from;
    }

    public int getModuleId()
    {
        return moduleId;
    }

    public void setModuleId(int moduleId)
    {
        this.moduleId = moduleId;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    public int getPassage()
    {
        return passage;
    }

    public void setPassage(int passage)
    {
        this.passage = passage;
    }

    public String getQuestionUrl()
    {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl)
    {
        this.questionUrl = questionUrl;
    }

    public String getResourceUrl()
    {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl)
    {
        this.resourceUrl = resourceUrl;
    }

    public int getCrossTime()
    {
        return crossTime;
    }

    public void setCrossTime(int crossTime)
    {
        this.crossTime = crossTime;
    }

    public int getCompleted()
    {
        return completed;
    }

    public void setCompleted(int completed)
    {
        this.completed = completed;
    }

    public int getItemType()
    {
        return itemType;
    }

    public void setItemType(int itemType)
    {
        this.itemType = itemType;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Reads the public field, so writes made directly to name show up here as well.
     */
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getDownloadPercentage()
    {
        return downloadPercentage;
    }

    public void setDownloadPercentage(int downloadPercentage)
    {
        this.downloadPercentage = downloadPercentage;
    }

    public boolean isExist()
    {
        return exist;
    }

    public void setExist(boolean exist)
    {
        this.exist = exist;
    }

    public int getModuleType()
    {
        return moduleType;
    }

    public void setModuleType(int moduleType)
    {
        this.moduleType = moduleType;
    }

    public String getOriginName()
    {
        return originName;
    }

    public void setOriginName(String originName)
    {
        this.originName = originName;
    }

    public int getImOrDi()
    {
        return imOrDi;
    }

    public void setImOrDi(int imOrDi)
    {
        this.imOrDi = imOrDi;
    }

    /**
     * Per the field's codes, 1 means not done and 2 means done, so a 0 here means neither code was
     * ever assigned.
     */
    public int getIsDone()
    {
        return isDone;
    }

    public void setIsDone(int isDone)
    {
        this.isDone = isDone;
    }

    public String getEstimateTime()
    {
        return estimateTime;
    }

    public void setEstimateTime(String estimateTime)
    {
        this.estimateTime = estimateTime;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getCustomPlanId()
    {
        return customPlanId;
    }

    public void setCustomPlanId(int customPlanId)
    {
        this.customPlanId = customPlanId;
    }

    public int getCustomDayPlanId()
    {
        return customDayPlanId;
    }

    public void setCustomDayPlanId(int customDayPlanId)
    {
        this.customDayPlanId = customDayPlanId;
    }

    /**
     * 0 is both the code for native other screens and the int default, so an unset skipType reads
     * the same as that code.
     */
    public int getSkipType()
    {
        return skipType;
    }

    public void setSkipType(int skipType)
    {
        this.skipType = skipType;
    }

    /**
     * String concatenation turns a null part into the text null. For example, name "Listening"
     * with originName "Part A" yields "Listening Part A", while originName null yields "Listening
     * null".
     */
    public String getTitle()
    {
        return name + " " + originName;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getIsMustDo()
    {
        return isMustDo;
    }

    public void setIsMustDo(int isMustDo)
    {
        this.isMustDo = isMustDo;
    }

    /**
     * Per the field's codes, 1 means the standard was reached and 0 means it was not; no check
     * limits the value to these two.
     */
    public int getReachTheStandard()
    {
        return reachTheStandard;
    }

    public void setReachTheStandard(int reachTheStandard)
    {
        this.reachTheStandard = reachTheStandard;
    }
}
