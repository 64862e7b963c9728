package com.alnoria.toefl.entity;

/**
 * @desc 保存ModuleId的常量类
 */
public class ModuleId {

    // 学前测试 六个模块
    public final static int MODULE_1 = 1;       // 听力OC-第一阶克朗单选 (拆分为听力1-易和听力1-难)
    public final static int MODULE_2 = 2;       // 听力2复述
    public final static int MODULE_3 = 3;       // 听力3精细听力
    public final static int MODULE_4 = 4;       // 词汇熟练度测试
    public final static int MODULE_5 = 5;       // 语法词法-第一阶克朗多选
    /**
     * The numbers in the names are not the ids. MODULE_6 is 8, MODULE_9 is 41, so always compare
     * by value.
     */
    public final static int MODULE_6 = 8;       // 阅读七级-第一阶克朗多选(,分成阅读7级级易与阅读7级难)

    // 隔日门
    public final static int MODULE_7 = 21;      // 听力OC-第一阶克朗单选(隔日门专用)
    public final static int MODULE_8 = 22;      // 语法词法-第一阶克朗多选(隔日门专用)

    // 第 N 节课模块ID
    public final static int MODULE_9 = 41;      // 听力OC-第一阶克朗单选(拆分为听力1-易和听力1-难)
    public final static int MODULE_10 = 42;     // 听力2复述
    public final static int MODULE_11 = 45;     // 词汇熟练度测试
    public final static int MODULE_12 = 61;     // 语法词法-第一阶克朗多选
    public final static int MODULE_13 = 64;     // 阅读七级-第一阶克朗多选(,分成阅读7级级易与阅读7级难)
    public final static int MODULE_14 = 65;     // 阅读七级完形(,分成阅读7级级易与阅读7级难)

    // 考试类型
    public final static int MODULE_15 = 23;     // 听力考试
    /**
     * MODULE_15 and MODULE_16 have the same comment but different ids, 23 and 25. 25 equals
     * OnlineTestTypeId.LISTEN.
     */
    public final static int MODULE_16 = 25;     // 听力考试

    // 阅读课前测
    public final static int MODULE_17 = 66;     // 阅读七级词义辨析

    /**
     * 24 and 26 equal OnlineTestTypeId.SPEAK and READ.
     */
    public final static int MODULE_18 = 24;     // 口语自检
    public final static int MODULE_19 = 26;     // 阅读
    public final static int MODULE_20 = 9;      // 听力OC-第一阶克朗单选 (第一课难度)
    public final static int MODULE_21 = 10;     // 听力OC-第一阶克朗单选 (第一课易度)

    // 新版本口语自检
    public final static int MODULE_22 = 6;      // 口语自检综合口语
    public final static int MODULE_23 = 43;     // 口语自检听后记录与复述

    public final static int MODULE_24 = 67;     //快速判断
    public final static int MODULE_25 = 27;     // 写作自检
    /**
     * MODULE_25 and MODULE_26 share a comment but are 27 and 28. 27 equals OnlineTestTypeId.WRITE.
     */
    public final static int MODULE_26 = 28;     // 写作自检
    public final static int MODULE_27 = 68;     // 直接填空
    public final static int MODULE_28 = 69;     // 再听写
    public final static int MODULE_29 = 70;     // 口语特征音模块

}
