package com.alnoria.toefl.entity;

public class SaveScorePlanHistoryDetailInfo {
    public int userPlanId;
    public int moduleType;// 0：听力 1：阅读 2：写作 3：口语 4：综合 -30：复述 -31：背诵 -32:sample  -34:纯听背   -35   -36   -37：句子跟读   -38:终极背诵闯关
    public int status;// 1：进行中 2: 报废  3： 已完成 -1：未解锁  4已完成part阅读，未完成part听力
    public int dateSeq; // 正数：作业顺序 -2, 普通阅读期 -3：普通听力期 -4：普通写作期 负数其它状态
    public String moduleName;
    public String moduleRange;
    public long finishTime;

    /**
     * Compares with SaveScorePlanCompleteStatus.LOCKED, which is -1.
     */
    public boolean isLocked() {
        return status == SaveScorePlanCompleteStatus.LOCKED;
    }

    /**
     * Names only -1, 1 and 3. Statuses 2, 4 and any other value give "".
     */
    public static String getStatusName(int status) {
        switch (status) {
            case SaveScorePlanCompleteStatus.LOCKED:
                return "未解锁";
            case SaveScorePlanStatus.ONGOING:
                return "进行中";
            case SaveScorePlanStatus.COMPLETED:
                return "已完成";
        }
        return "";
    }
}
