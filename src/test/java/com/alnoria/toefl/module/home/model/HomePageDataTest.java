/*
 * Reads the home statistics answer from the shared StubServer and parses it with Gson into two
 * bean types. One test flattens the plan labels through HomePageDataLocal and checks that each
 * label row, item type 1, comes right before its own plans, type 0. It also checks that setting
 * null yields an empty list. The other test checks that the older HomePageResp reads the same
 * answer with a zero count and an empty plan list.
 */
package com.alnoria.toefl.module.home.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * The home answer of the server parses into the home page's beans, and the grid's list
 * puts each label (item type 1) before its own plans.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageDataTest {

    /**
     * Returns the whole response body: the \A delimiter matches only at the start of the input, so
     * next() yields everything.
     */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL(StubServer.shared().baseUrl() + path).openStream();
             Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void labelsAreFollowedByTheirPlans() throws Exception {
        HomePageData data = new Gson().fromJson(get("/learning/app/statistics/labels/plans"), HomePageData.class);
        HomePageDataLocal local = new HomePageDataLocal();
        local.setPlans(data.getResults().getPlanLabels());
        List<HomePageData.ResultsBean.PlanLabelsBean> rows = local.getPlans();

        StringBuilder order = new StringBuilder();
        for (HomePageData.ResultsBean.PlanLabelsBean row : rows) {
            order.append(row.getItemType()).append(':').append(row.getName()).append(' ');
        }
        // Each row prints as itemType:name, giving two labels, each followed by its own plans.
        assertEquals("1:基础 0:托福基础30天 0:听力突破 1:强化 0:写作强化 ", order.toString());

        // After null, getPlans still returns a list, and that list is empty.
        local.setPlans(null);
        assertEquals(0, local.getPlans().size());
    }

    @Test
    public void olderHomePageReadsTheSameAnswer() throws Exception {
        HomePageResp resp = new Gson().fromJson(get("/learning/app/statistics/labels/plans"), HomePageResp.class);
        assertEquals(0, resp.getResult().getHasDoneNumber());
        assertEquals(0, resp.getResult().getCustomPlanVOS().size());
    }
}
