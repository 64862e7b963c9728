/*
 * Drives the save-score plan screens under Robolectric against StubServer: the plan list loads, a
 * started plan opens its first day and its day history, the reloaded list shows the plan in
 * progress, and its reminder shows in settings and in BaofenActivity, where turning it off leaves
 * the server with no reminders. Each step opens the Intent the previous tap started, through
 * Screens.nextStarted and Screens.open, and polls with Screens.waitFor because list and grid data
 * arrive through asynchronous callbacks.
 */
package com.alnoria.toefl.baofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.toefl.R;
import com.alnoria.toefl.Screens;

import com.alnoria.toefl.api.SaveScorePlanServiceContract;
import com.alnoria.toefl.api.ServiceApi;
import com.alnoria.toefl.entity.SaveScorePlanReminder;
import com.alnoria.toefl.view.global.GloableParameters;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SaveScorePlanTest {

    @BeforeClass
    public static void server() {
        // StubServer.shared() is called once before any test, so the shared server exists before
        // the first screen sends a request.
        StubServer.shared();
    }

    /** A plan is started from the plan list, its first day's units and its days are shown. */
    @Test
    public void planStartedFromTheListOpensItsFirstDay() throws Exception {
        Screens.newUser();
        // The controller is kept, not only the activity, so the list can later be taken through
        // pause, stop, restart, start and resume and reload after the daily screens.
        ActivityController<SaveScorePlanListActivity> screen = Robolectric.buildActivity(SaveScorePlanListActivity.class).setup();
        SaveScorePlanListActivity list = screen.get();
        final ListView lv = (ListView) list.findViewById(R.id.lv);
        // Rows are read only once the adapter holds all Plans.COUNT (10) plans.
        assertTrue(Screens.waitFor(5000, count(lv, Plans.COUNT)));

        View writing = lv.getAdapter().getView(3, null, lv);      // 写作保分计划, not started
        assertEquals("写作保分计划", text(writing, R.id.tv_title));
        assertEquals("￥299", text(lv.getAdapter().getView(4, null, lv), R.id.tv_money));   // locked, for sale
        // The tap goes to the ll_tiaozhan area inside row 3, the plan whose title was just
        // checked, not to the row as a whole.
        Screens.tap(Screens.row(lv, 3).findViewById(R.id.ll_tiaozhan));

        Intent day = Screens.nextStarted(list, 5000);
        assertEquals(SaveScoreDailyPlanActivity.class.getName(), day.getComponent().getClassName());
        SaveScoreDailyPlanActivity daily = Screens.open(day);
        AdapterView<?> units = (AdapterView<?>) daily.findViewById(R.id.gridViewDailyPlan);
        assertTrue(Screens.waitFor(5000, count(units, 1)));
        assertEquals("写作保分计划 Day1", ((TextView) daily.findViewById(R.id.title)).getText().toString());
        assertEquals("范文默写", ((TextView) daily.findViewById(R.id.subTitle)).getText().toString());

        Screens.tap(daily, R.id.textViewShowHistory);
        SaveScorePlanDetailActivity detail = Screens.open(Screens.nextStarted(daily, 1000));
        assertTrue(Screens.waitFor(5000, count((AdapterView<?>) detail.findViewById(R.id.gridViewSaveScorePlanDetail), 3)));

        // back on the list, the plan is in progress on its first day
        screen.pause().stop().restart().start().resume();
        // getView is called anew on each poll, because the row text only changes after the list
        // has reloaded on resume.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(lv.getAdapter().getView(3, null, lv), R.id.tv_des).contains("今日是挑战的第1天");
            }
        }));

        // the plan's reminder is on: the settings list holds it, the reminder screen shows it and turns it off
        Screens.tap(list, R.id.textViewAction);     // 设置
        SaveScorePlanSettingsActivity settings = Screens.open(Screens.nextStarted(list, 1000));
        assertTrue(Screens.waitFor(5000, count((AdapterView<?>) settings.findViewById(R.id.listViewSaveScoreSettings), 1)));
        assertEquals(1, reminders().result.size());
        // The freshly fetched reminder is put in GloableParameters.saveScorePlanReminder before
        // BaofenActivity is built, and the screen is expected to show Day1 from it.
        GloableParameters.saveScorePlanReminder = reminders();
        BaofenActivity reminder = Robolectric.buildActivity(BaofenActivity.class).setup().get();
        assertEquals("你目前正在挑战Day1", ((TextView) reminder.findViewById(R.id.tv_3)).getText().toString());
        final CheckBox off = (CheckBox) reminder.findViewById(R.id.cb_baofen);
        Screens.tap(off);
        // The poll waits until the box is checked and the latest dialog is no longer showing; only
        // then is the server asked again, expecting zero reminders.
        assertTrue(Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return off.isChecked() && !ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        assertEquals(0, reminders().result.size());
        Screens.tap(reminder, R.id.iv_exercise);
        assertEquals(SaveScoreDailyPlanActivity.class.getName(), Screens.nextStarted(reminder, 1000).getComponent().getClassName());
    }

    /** The reminders of the signed-in user, as the home screen asks for them. */
    private static SaveScorePlanReminder reminders() throws Exception {
        // A one-element array carries the callback's value out of the anonymous class, since
        // captured locals must be final.
        final SaveScorePlanReminder[] got = new SaveScorePlanReminder[1];
        ServiceApi.getInstance().getServiceContract(SaveScorePlanServiceContract.class).getRemind(
                GloableParameters.userInfo.getToken(), new Callback<SaveScorePlanReminder>() {
                    @Override
                    public void success(SaveScorePlanReminder r, Response response) {
                        got[0] = r;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
        // If the call fails, got[0] stays null, waitFor gives up after 5000 ms and null is
        // returned to the caller.
        Screens.waitFor(5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a poll condition for waitFor; the null check comes first because an AdapterView may
     * not have an adapter yet.
     */
    private static Callable<Boolean> count(final AdapterView<?> view, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getAdapter() != null && view.getAdapter().getCount() == n;
            }
        };
    }
}
