/*
 * Drives the schedule screens against a ReplacementServer seeded with bob's entries (dt-b1 "Call
 * the steel supplier", dt-b2 "Quarterly report") and an entry of alice's. Each test logs in
 * through AppJobs and opens a screen where a user reaches it: the workbench tab, a web page
 * bridge, the Me tab, the reminder popup or the router. It then presses controls, waits on the
 * main looper and compares screen text with server.state.dailyTasks. The FreshServer rule hands
 * each test its own server through the field. Tests that change server state themselves lock
 * server.state while they do it.
 */
package com.teldadex.zhihui.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.teldadex.zhihui.AppJobs.logIn;
import static com.teldadex.zhihui.AppJobs.open;
import static com.teldadex.zhihui.AppJobs.press;
import static com.teldadex.zhihui.AppJobs.seen;
import static com.teldadex.zhihui.AppJobs.openNext;
import static com.teldadex.zhihui.AppJobs.shown;
import static com.teldadex.zhihui.AppJobs.tap;
import static com.teldadex.zhihui.AppJobs.waitForStarted;
import static com.teldadex.zhihui.AppJobs.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.zhihui.AndroidHostRunner;
import com.teldadex.zhihui.AppJobs;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.common.webview.WebViewJsBridge;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.activity.WeekSummaryActivity;
import com.teldadex.zhihui.main.adapter.MainTabPagerAdapter;
import com.teldadex.zhihui.main.fragment.MyFragment;
import com.teldadex.zhihui.schedule.activity.ScheduleAddActivity;
import com.teldadex.zhihui.schedule.activity.ScheduleDetailActivity;
import com.teldadex.zhihui.schedule.activity.ScheduleListActivity;
import com.teldadex.zhihui.schedule.activity.ScheduleSearchActivity;
import com.teldadex.zhihui.schedule.dialog.CycleWheelView;
import com.teldadex.zhihui.schedule.dialog.FlagPickerDialog;
import com.teldadex.zhihui.schedule.dialog.RemindRepeatDialog;
import com.teldadex.zhihui.schedule.dialog.ReminderPopupWindow;
import com.teldadex.zhihui.schedule.dialog.TaskTimeDialog;
import com.teldadex.zhihui.schedule.dialog.TimePickerDialog;
import com.tencent.smtt.sdk.WebView;
import com.ixtero.laiya.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import localserver.ReplacementServer;
import localserver.ScheduleHandler;

/**
 * The schedule jobs from their screens against the replacement server: the list (complete,
 * delete), adding an entry, viewing and editing one, searching, the reminder popup and the weekly
 * summaries of the Me page.
 */
@RunWith(AndroidHostRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ScheduleJobsTest {

    /**
     * Assigned by the rule's callback before each test; task() and the assertions read its state.
     */
    private ReplacementServer server;

    /** A fresh server (seeded schedule) for each job. */
    @Rule
    public final AppJobs.FreshServer fresh = new AppJobs.FreshServer(s -> server = s);

    @Test
    public void listCompletesAndDeletesEntries() {
        ScheduleListActivity list = openListFromWorkbench();
        RecyclerView deal = list.findViewById(R.id.rvDealList);
        RecyclerView finished = list.findViewById(R.id.rvFinishList);
        TextView dealNumber = list.findViewById(R.id.tvDealNumber);
        TextView finishNumber = list.findViewById(R.id.tvFinishNumber);
        // The seed gives bob two open entries and one finished; waiting for row 1 too ensures both
        // open rows are laid out before reading them.
        waitUntil(() -> "2".equals(dealNumber.getText().toString()) && row(deal, 1) != null);
        assertEquals("1", seen(finishNumber));
        assertEquals("Call the steel supplier", title(row(deal, 0)));
        // the overdue entry comes after the open ones, its time in red
        assertEquals("Quarterly report", title(row(deal, 1)));
        // The list shows time as MM/dd HH:mm; the detail screen shows the same moment as
        // 2024/03/01 09:00 and the server stores 2024-03-01 09:00:00.
        assertEquals("03/01 09:00", seen(row(deal, 1).findViewById(R.id.tvScheduleTime)));

        // tapping the level icon marks the entry done; the list reloads from the server
        press(row(deal, 0).findViewById(R.id.ivLevelIcon));
        waitUntil(() -> "2".equals(finishNumber.getText().toString()));
        assertEquals("1", seen(dealNumber));
        // Counts move from 2 open, 1 finished to 1 open, 2 finished, and the server records status
        // 1 for dt-b1.
        assertEquals(1, task("dt-b1").status);

        // swipe menu delete, confirmed
        waitUntil(() -> row(finished, 1) != null);
        // The title is kept so the server can be checked afterwards for any task still holding it.
        String gone = title(row(finished, 0));
        swipeOpen(finished, row(finished, 0));
        // The first child of the swipe_right menu is the delete action used here.
        press(((ViewGroup) row(finished, 0).findViewById(R.id.swipe_right)).getChildAt(0));
        press(shown(CommonDialog.class).findViewById(R.id.easy_dialog_positive_btn));
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Finished count drops from 2 back to 1 after the delete.
        assertEquals("1", seen(finishNumber));
        for (ScheduleHandler.DailyTask t : server.state.dailyTasks) {
            assertTrue(!t.content.equals(gone));
        }
    }

    @Test
    public void addEntryWithTimeRemindAndRepeat() {
        // a web page's createNewSchedule opens the list, which opens the add screen
        MainActivity main = logIn("bob", "bob123");
        // The web bridge's createNewSchedule needs an activity and a WebView, here the logged-in
        // main screen and a fresh view.
        new WebViewJsBridge(main, new WebView(main)).createNewSchedule();
        ScheduleListActivity list = openNext(main, ScheduleListActivity.class);
        TextView dealNumber = list.findViewById(R.id.tvDealNumber);
        waitUntil(() -> "2".equals(dealNumber.getText().toString()));
        // Advances the main looper 200 ms so delayed work posted by the list runs before
        // waitForStarted reads its started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent request = waitForStarted(list);
        ScheduleAddActivity add = open(ScheduleAddActivity.class, request);
        // a blank entry is refused before any request
        ((EditText) add.findViewById(R.id.etScheduleContent)).setText("   ");
        // Only spaces: the content is refused with a toast, so the trimmed text must be empty to
        // fail.
        press(add.findViewById(R.id.saveDaylyTask));
        assertEquals("日程内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.etScheduleContent)).setText("Ship the order");
        press(add.findViewById(R.id.ivAddCalendar));
        TaskTimeDialog time = shown(TaskTimeDialog.class);
        press(time.findViewById(R.id.timeLayout));
        TimePickerDialog picker = shown(TimePickerDialog.class);
        ((CycleWheelView) picker.findViewById(R.id.hourWheelView)).performItemClick(null, 14, 14);
        ((CycleWheelView) picker.findViewById(R.id.minuteWheelView)).performItemClick(null, 30, 30);
        press(picker.findViewById(R.id.buttonComplete));
        assertEquals("14:30", seen(time.findViewById(R.id.timeValue)));
        // Option at position 2 in the remind list reads 提前5分钟 and is saved as alertTimeType 2;
        // position 2 in the repeat list is saved as repetitionType 2.
        pickOption(time, R.id.remindLayout, 2);
        assertEquals("提前5分钟", seen(time.findViewById(R.id.remindValue)));
        pickOption(time, R.id.repeatLayout, 2);
        press(time.findViewById(R.id.buttonComplete));
        // The shown time is kept as a string, since the server must store exactly it, date
        // included.
        String todoTime = seen(add.findViewById(R.id.tvSelectTime));
        assertTrue(todoTime.endsWith(" 14:30:00"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.repeatIcon).getVisibility());

        press(add.findViewById(R.id.saveDaylyTask));
        waitUntil(add::isFinishing);
        // The add screen was built separately, so its result is delivered to the list by hand,
        // which makes the list reload and count 3 open entries.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitUntil(() -> "3".equals(dealNumber.getText().toString()));
        // The new task is taken as the last one in the server's list.
        ScheduleHandler.DailyTask saved = server.state.dailyTasks.get(server.state.dailyTasks.size() - 1);
        assertEquals("Ship the order", saved.content);
        assertEquals("bob", saved.owner);
        assertEquals(todoTime, saved.todoTime);
        assertEquals(2, saved.alertTimeType);
        assertEquals(2, saved.repetitionType);
    }

    @Test
    public void detailEditsEntry() {
        ScheduleListActivity list = openListFromWorkbench();
        RecyclerView deal = list.findViewById(R.id.rvDealList);
        TextView finishNumber = list.findViewById(R.id.tvFinishNumber);
        waitUntil(() -> row(deal, 1) != null);
        // Row 1 is dt-b2, the overdue Quarterly report entry.
        press(row(deal, 1));
        Intent request = waitForStarted(list);
        ScheduleDetailActivity detail = open(ScheduleDetailActivity.class, request);
        EditText content = detail.findViewById(R.id.etScheduleDetail);
        waitUntil(() -> "Quarterly report".equals(content.getText().toString()));
        assertEquals("2024/03/01 09:00", seen(detail.findViewById(R.id.tvDetailTime)));
        // Confirm stays disabled until something differs from what was loaded.
        assertTrue(!detail.findViewById(R.id.tvChangeConfirm).isEnabled());

        press(detail.findViewById(R.id.ivScheduleFlag));
        // llFlagOne sets the level saved as 3 on the server.
        press(shown(FlagPickerDialog.class).findViewById(R.id.llFlagOne));
        // the text typed back to what was loaded still leaves the level change to save
        content.setText("Quarterly report");
        assertTrue(detail.findViewById(R.id.tvChangeConfirm).isEnabled());
        content.setText("Quarterly report, final");
        // ivScheduleSelect marks the entry done, saved as status 1, which is why finished count
        // goes from 1 to 2 after the result.
        press(detail.findViewById(R.id.ivScheduleSelect));
        press(detail.findViewById(R.id.tvChangeConfirm));
        waitUntil(detail::isFinishing);
        // The detail screen returns the tapped row's position (1) so the list knows which entry
        // changed.
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("click_position", -1));
        ScheduleHandler.DailyTask task = task("dt-b2");
        assertEquals("Quarterly report, final", task.content);
        assertEquals(3, task.level);
        assertEquals(1, task.status);
        // The due time is saved unchanged in the server's yyyy-MM-dd HH:mm:ss form.
        assertEquals("2024-03-01 09:00:00", task.todoTime);
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitUntil(() -> "2".equals(finishNumber.getText().toString()));
    }

    @Test
    public void searchFindsOwnEntries() {
        ScheduleListActivity list = openListFromWorkbench();
        press(list.findViewById(R.id.llScheduleSearch));
        ScheduleSearchActivity search = openNext(list, ScheduleSearchActivity.class);
        EditText input = search.findViewById(R.id.edit_search);
        RecyclerView results = search.findViewById(R.id.rvScheduleSearch);
        View noData = search.findViewById(R.id.rl_no_data_parent);
        // alice's entry is not among bob's
        input.setText("price");
        // Nothing of bob's matches price, so the empty view shows and the result list is hidden.
        waitUntil(() -> noData.getVisibility() == View.VISIBLE && results.getVisibility() == View.GONE);

        input.setText("report");
        waitUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1 && row(results, 0) != null);
        assertEquals("Quarterly report", title(row(results, 0)));
        press(row(results, 0));
        // Tapping a result opens the detail by the entry's uri, dt-b2.
        assertEquals("dt-b2", waitForStarted(search).getStringExtra("schedule_uri"));
    }

    @Test
    public void reminderPopupMarksEntryDone() {
        MainActivity main = logIn("bob", "bob123");
        // The first tab's fragment must have its view before the task is changed and the reminder
        // is awaited.
        Fragment sessions = ((MainTabPagerAdapter) ((ViewPager) main.findViewById(R.id.main_tab_pager)).getAdapter()).getItem(0);
        waitUntil(() -> sessions.getView() != null);
        // the entry is now due in three minutes and reminds five minutes before: the server sends its reminder
        ScheduleHandler.DailyTask task = task("dt-b1");
        synchronized (server.state) {
            // Due 180000 ms (three minutes) from now and reminding five minutes before, so the
            // reminder time is already two minutes past.
            task.todoTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 180000));
            task.alertTimeType = 2;
        }
        waitUntil(() -> latestPopup() instanceof ReminderPopupWindow
                && latestPopup().isShowing());
        PopupWindow popup = latestPopup();
        View content = popup.getContentView();
        assertEquals("Call the steel supplier", seen(content.findViewById(R.id.tvContent)));
        // Completing from the popup closes it and sets the server's status to 1 without opening
        // the list.
        press(content.findViewById(R.id.scheduleComplete));
        waitUntil(() -> !popup.isShowing());
        assertEquals(1, task.status);
    }

    /**
     * The most recent popup the application has shown, whatever its type; callers check the type.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void weekSummariesFromMePage() {
        MainActivity main = logIn("bob", "bob123");
        ViewPager pager = main.findViewById(R.id.main_tab_pager);
        MainTabPagerAdapter tabs = (MainTabPagerAdapter) pager.getAdapter();
        int mine = 0;
        // The Me tab's index is found by type instead of fixed, since the tab count can vary with
        // the menu setting.
        while (!(tabs.getItem(mine) instanceof MyFragment)) {
            mine++;
        }
        Fragment me = AppJobs.openTab(main, mine);
        // cdSummaryPoint is the unread mark for weekly summaries.
        waitUntil(() -> me.getView() != null && me.getView().findViewById(R.id.cdSummaryPoint).getVisibility() == View.VISIBLE);

        press(me.getView().findViewById(R.id.rlWeekSummary));
        Intent request = waitForStarted(main);
        WeekSummaryActivity summaries = open(WeekSummaryActivity.class, request);
        RecyclerView rows = summaries.findViewById(R.id.rvWeekSummary);
        waitUntil(() -> rows.getAdapter().getItemCount() >= 2 && row(rows, 1) != null);
        // The seeded summary is week 11 of 2024, running 03-11 to 03-17.
        assertEquals("第11周", seen(row(rows, 0).findViewById(R.id.tvWeek)));
        assertEquals("2024年", seen(row(rows, 0).findViewById(R.id.tvYear)));
        assertEquals("03月11日-03月17日", seen(row(rows, 0).findViewById(R.id.tvDateDuration)));
        // Opening the summaries is enough for the server to mark bob's as read.
        waitUntil(() -> ScheduleHandler.summariesRead(server.state, "bob"));

        press(row(rows, 0).findViewById(R.id.slRootSummary));
        String url = openNext(summaries, CommonWebActivity.class).getIntent().getStringExtra("url");
        // The detail url carries bob's domain, username, the week's start date, week number and
        // account name.
        assertTrue(url, url.endsWith("/#/summary/detail?fkDomain=org-alpha&username=bob&weekDate=2024-03-11&weekOfYear=11&accountName=Bob"));

        // back on the Me page, the unread mark is gone
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        waitUntil(() -> me.getView().findViewById(R.id.cdSummaryPoint).getVisibility() == View.GONE);
    }

    /** An entry deleted on another device: its status change is refused and reverted; its detail (the reminder's route) fails to load. */
    @Test
    public void entryDeletedElsewhere() {
        ScheduleListActivity list = openListFromWorkbench();
        RecyclerView deal = list.findViewById(R.id.rvDealList);
        waitUntil(() -> row(deal, 0) != null && "Call the steel supplier".equals(title(row(deal, 0))));
        synchronized (server.state) {
            // dt-b1 is removed while its row still shows, as if deleted on another device.
            server.state.dailyTasks.remove(task("dt-b1"));
        }
        press(row(deal, 0).findViewById(R.id.ivLevelIcon));
        // The server answers 日程不存在, the level icon returns to level one, and finished count stays
        // at 1.
        waitUntil(() -> "日程不存在".equals(ShadowToast.getTextOfLatestToast()));
        ImageView level = row(deal, 0).findViewById(R.id.ivLevelIcon);
        assertEquals(R.drawable.ic_level_one, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertEquals("1", seen(list.findViewById(R.id.tvFinishNumber)));

        // Opens the detail by router path with the deleted uri, as the reminder does; the started
        // intent is read from the application.
        ARouter.getInstance().build("/app/ScheduleDetailActivity").withString("schedule_uri", "dt-b1").navigation();
        ScheduleDetailActivity detail = open(ScheduleDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitUntil(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        // A failed load shows the empty view, hides the detail layout and keeps confirm disabled.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.msvEmptyView).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rlDetailLayout).getVisibility());
        assertTrue(!detail.findViewById(R.id.tvChangeConfirm).isEnabled());
    }

    /** Opens the remind or repeat choice of the time dialog and taps the option at that position. */
    private static void pickOption(TaskTimeDialog time, int layoutId, int position) {
        // The dialog must close after the tap, which the final assertion checks.
        press(time.findViewById(layoutId));
        RemindRepeatDialog dialog = shown(RemindRepeatDialog.class);
        RecyclerView options = dialog.findViewById(R.id.recyclerView);
        waitUntil(() -> row(options, position) != null);
        tap(options, row(options, position));
        assertTrue(!dialog.isShowing());
    }

    /**
     * bob, logged in with the server's menu setting showing the workbench as a sixth tab, opens the
     * schedule list from the workbench's 日程清单 app (the conversation list's quick bar, which names
     * it too, stays hidden: SessionListFragment hides it).
     */
    private ScheduleListActivity openListFromWorkbench() {
        // Adds the workbench as a sixth tab and keeps it in bob's setting, so openTab(main, 5)
        // reaches it after login.
        AppJobs.addSixthTab(server, "workbench", "应用");
        AppJobs.keepTabSetting(server, "bob");
        MainActivity main = logIn("bob", "bob123");
        View page = AppJobs.openTab(main, 5).getView();
        RecyclerView apps = page.findViewById(R.id.rvWorkbenchApp);
        // A one-element array lets the wait lambda keep the tile it found.
        View[] app = new View[1];
        waitUntil(() -> (app[0] = app(apps, "日程清单")) != null);
        press(app[0]);
        return openNext(main, ScheduleListActivity.class);
    }

    /** The tile of the workbench app of that name, or null. */
    private static View app(RecyclerView apps, String name) {
        // Only scans the children currently laid out, not every adapter item, so the caller waits
        // until the tile appears.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (name.equals(((TextView) apps.getChildAt(i).findViewById(R.id.tvAppName)).getText().toString())) {
                return apps.getChildAt(i).findViewById(R.id.appLayout);
            }
        }
        return null;
    }

    /** The row at that position as the list has laid it out, or null. */
    private static View row(RecyclerView list, int position) {
        // Idles first so pending layout and replies are done before the lookup.
        AppJobs.idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Swipes the row to the left as a finger does, so that its swipe menu shows. */
    private static void swipeOpen(RecyclerView list, View row) {
        // The touch starts 10 px inside the row's right edge at mid height.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getRight() - 10;
        long down = AppJobs.tapTime();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px, 16 ms apart, carry the finger 200 px left; the up event ends there
        // at 200 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 16, android.view.MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 200, android.view.MotionEvent.ACTION_UP, x - 200, y, 0));
        // 500 ms of looper time lets the menu finish opening before its buttons are pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String title(View row) {
        return seen(row.findViewById(R.id.tvScheduleTitle));
    }

    /**
     * Linear scan by uri; null when none matches, as after a delete.
     */
    private ScheduleHandler.DailyTask task(String uri) {
        for (ScheduleHandler.DailyTask t : server.state.dailyTasks) {
            if (t.uri.equals(uri)) {
                return t;
            }
        }
        return null;
    }
}
