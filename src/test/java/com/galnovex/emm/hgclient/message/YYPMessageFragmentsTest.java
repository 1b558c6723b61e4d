package com.galnovex.emm.hgclient.message;

import static com.galnovex.emm.hg.HomeScreen.USER;
import static com.galnovex.emm.hg.HomeScreen.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovex.emm.hg.HGHomeActivity;
import com.galnovex.emm.hg.HomeScreen;
import com.galnovex.emm.hgclient.R;
import com.draveto.summer.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.db.sqlite.WhereBuilder;

/** The message tab: the user's messages with unread counts, their detail, deleting by long press. */
@RunWith(RobolectricTestRunner.class)
public class YYPMessageFragmentsTest {

	@Rule
	public final HomeScreen screen = new HomeScreen();

	@Before
	public void setUp() throws Exception {
		// xutils keeps the opened database in a static map, so earlier tests' messages are still there
		new MsgDBSql().delete(WhereBuilder.b("userId", "=", USER));
	}

	/** saves a notification as the push client's MsgManager does */
	private static void push(String appId, String userId, String title, String content) {
		Msg msg = new Msg();
		msg.setMessageName(title);
		msg.setMessageInfo(content);
		msg.setMessageDate(DateUtils.getStringDate());
		msg.setIsRead(1);
		msg.setMessageImage("");
		msg.setAppId(appId);
		msg.setUserId(userId);
		new MsgDBSql().saveSql(msg);
	}

	private static RecyclerView laidOut(RecyclerView list) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** each row's name and unread count */
	private static List<String> rows(RecyclerView list) {
		laidOut(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView count = (TextView) row.findViewById(R.id.msg_cont);
			rows.add(((TextView) row.findViewById(R.id.msg_name)).getText()
					+ (count.getVisibility() == View.VISIBLE ? " " + count.getText() : ""));
		}
		return rows;
	}

	/** the number on the message tab */
	private static String badge(HGHomeActivity home) {
		ViewGroup tabbar = ReflectionHelpers.getField(home, "tabbar");
		return ReflectionHelpers.getField(tabbar.getChildAt(0), "tabBtnNum");
	}

	@Test
	public void aSavedMessageShowsWithItsUnreadCountOpensReadAndIsDeletedByLongPress() throws Exception {
		push("1001", USER, "通关查询", "报关单已放行");
		push("1001", USER, "通关查询", "报关单已申报");
		push("1002", "13900139000", "其他用户", "不应显示");
		HGHomeActivity home = screen.login();
		RecyclerView list = (RecyclerView) home.findViewById(R.id.msg_list);
		// the welcome message saved at the user's first visit, then the newest message of each app
		assertEquals(List.of("消息提醒 1", "通关查询 2"), rows(list));
		assertEquals("3", badge(home));

		assertEquals("报关单已申报", ((TextView) list.getChildAt(1).findViewById(R.id.msg_subscript)).getText().toString());
		list.getChildAt(1).performClick();
		YYPMessageDetailActivity detail = open(home, YYPMessageDetailActivity.class);
		RecyclerView items = laidOut((RecyclerView) detail.findViewById(R.id.msg_detail_list));
		assertEquals(2, items.getChildCount());
		assertEquals("报关单已放行", ((TextView) items.getChildAt(0).findViewById(R.id.msg_name)).getText().toString());
		((Fragment) ReflectionHelpers.getField(home, "mContent")).onResume(); // back on the home screen
		assertEquals(List.of("消息提醒 1", "通关查询"), rows(list));
		assertEquals("1", badge(home));

		list.getChildAt(0).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(List.of("通关查询"), rows(list));
		assertEquals("", badge(home));

		// the row left after the delete opens that app's messages, not the deleted welcome message's
		list.getChildAt(0).performClick();
		assertEquals("1001", shadowOf(home).getNextStartedActivity().getStringExtra(YYPMessageFragments.MSG_LIST));
	}
}
