/*
 * Flattens plan labels and their nested plans into one list that the home page reads through
 * getPlans.
 */
package com.alnoria.toefl.module.home.model;

import java.util.ArrayList;
import java.util.List;

public class HomePageDataLocal {

    private List<HomePageData.ResultsBean.PlanLabelsBean> plans;

    public List<HomePageData.ResultsBean.PlanLabelsBean> getPlans() {
        return plans;
    }

    public void setPlans(List<HomePageData.ResultsBean.PlanLabelsBean> plans) {
        //拆分原始数据,标签与其下计划展开为一个列表
        List<HomePageData.ResultsBean.PlanLabelsBean> mplans = new ArrayList<>();
        // Null input leaves an empty list; labels A(a1,a2) and B(none) become [A, a1, a2, B].
        if (plans != null) {
            for (int i = 0; i < plans.size(); i++) {
                // Only label rows get type 1, and the caller's objects are changed in place; child
                // plans keep their own type.
                plans.get(i).setItemType(1);
                mplans.add(plans.get(i));
                List<HomePageData.ResultsBean.PlanLabelsBean> plans1 = plans.get(i).getPlans();
                if (plans1 != null) {
                    mplans.addAll(plans1);
                }
            }
        }
        this.plans = mplans;
    }
}
