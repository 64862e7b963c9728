package com.alnoria.toefl.module.newhome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;
import com.alnoria.toefl.module.plan.NewPlanActivity;
import com.alnoria.toefl.view.activities.login.loginbean.LoginInfoResponse;
import com.alnoria.toefl.viewmodel.PlanDescription;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import stubserver.StartRoutes;
import stubserver.StubServer;

/**
 * The home dashboard shows the user's exercises and time and the plan labels from the
 * server; a plan opens the plan hub, the header card the plan the teacher assigned.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomePageActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.shared();
    }

    @Test
    public void dashboardShowsProgressAndPlansAndOpensThem() throws Exception {
        LoginInfoResponse user = Screens.newUser();
        StartRoutes.exerciseDone(Integer.parseInt(String.valueOf(user.result.getId())), 1011, 600);

        NewHomePageActivity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.rc_list);
        Screens.waitFor(5000, () -> grid.getAdapter().getItemCount() > 1);
        // the header card, then each label followed by its plans: 基础 (2 plans), 强化 (1 plan)
        assertEquals(1 + 2 + 3, grid.getAdapter().getItemCount());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_new_days)).getText().toString());
        assertEquals("10分钟", ((TextView) home.findViewById(R.id.tv_new_count)).getText().toString());
        // the header card and the label rows take the whole row of the four columns
        Screens.waitFor(2000, () -> grid.findViewHolderForAdapterPosition(1) != null);
        assertEquals(grid.getWidth(), home.findViewById(R.id.cd_card).getWidth());
        assertEquals(grid.getWidth(), grid.findViewHolderForAdapterPosition(1).itemView.getWidth());

        // no plan assigned to a new user yet
        Screens.tap(home, R.id.cd_card);
        // the app's toasts carry their text in a custom view
        assertEquals("请联系老师分配学习任务", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());

        // the first plan of the first label
        Screens.waitFor(2000, () -> grid.findViewHolderForAdapterPosition(2) != null);
        Screens.tap(grid.findViewHolderForAdapterPosition(2).itemView);
        Intent plan = shadowOf(home).getNextStartedActivity();
        assertEquals(NewPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("1", String.valueOf(plan.getExtras().get("planId")));
    }

    @Test
    public void aPlanDescriptionReachesTheView() throws Exception {
        Screens.newUser();
        final PlanDescription[] got = new PlanDescription[1];
        NewHomePageView view = (NewHomePageView) Proxy.newProxyInstance(NewHomePageView.class.getClassLoader(),
                new Class<?>[]{NewHomePageView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("bindPlanDescription")) {
                        got[0] = (PlanDescription) args[0];
                    }
                    return null;
                });
        NewHomePagePresenterImpl presenter = new NewHomePagePresenterImpl(Robolectric.buildActivity(NewHomePageActivity.class).setup().get());
        presenter.attachView(view);
        presenter.planDes(2);
        assertTrue(Screens.waitFor(5000, () -> got[0] != null));
        presenter.detachView();
        assertEquals("听力突破", got[0].getName());
    }
}
