/*
 * Drives the activity under Robolectric with the stub engine and billing SDK, which write every
 * call to the Android log. The tests check those log lines, toasts and dialogs. Each test launches
 * through setup(), setting the IMSI first where billing depends on it. It then plays the game's
 * side by calling the engine's callRuntimeInterface with a channel name and a parameter.
 */
package org.egret.java.xxxcdzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.jalmero.xxxcdzz.egame.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class xxxcdzzTest {

	/**
	 * Returns the messages logged under tag during this test, in order. The stubs log under
	 * EgretGameEngine and EgamePay.
	 */
	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * A null IMSI makes getSimID return -1, as simIdFollowsImsiPrefix checks.
	 */
	private static void setImsi(String imsi) {
		TelephonyManager telManager = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telManager).setSubscriberId(imsi);
	}

	/**
	 * The IMSI is set before setup(), so the activity already sees it while it is created and
	 * resumed.
	 */
	private static xxxcdzz launch(String imsi) {
		setImsi(imsi);
		return Robolectric.buildActivity(xxxcdzz.class).setup().get();
	}

	/**
	 * Reads the activity's private gameEngine field by reflection.
	 */
	private static EgretGameEngine engine(xxxcdzz activity) {
		return ReflectionHelpers.getField(activity, "gameEngine");
	}

	@Test
	public void launchInitsEngineWithLoadingViewAndChannels() {
		xxxcdzz activity = launch(null);

		List<String> engineLog = log("EgretGameEngine");
		String egretRoot = new File(activity.getFilesDir(), "egret").getAbsolutePath();
		assertTrue(engineLog.contains("option egret.runtime.egretRoot=" + egretRoot));
		// On first launch gameId is local and both the loader and update URLs are empty.
		assertTrue(engineLog.contains("option egret.runtime.gameId=local"));
		assertTrue(engineLog.contains("option egret.runtime.loaderUrl="));
		assertTrue(engineLog.contains("option egret.runtime.updateUrl="));
		assertTrue(engineLog.contains("init"));

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The engine's view must be the first child of the content view.
		assertSame(engine(activity).game_engine_get_view(), content.getChildAt(0));
		assertTrue(activity.findViewById(R.id.bar) instanceof ProgressBar);

		// Each channel the game calls into must be registered with the engine.
		for (String channel : new String[] {"RuntimeInterface", "SY", "GD"}) {
			assertTrue(channel, engineLog.contains("setRuntimeInterface " + channel));
		}
	}

	@Test
	public void runtimeMessageIsLoggedAndAnswered() {
		// RuntimeInterface logs the game's message under the activity's tag and answers on the
		// EgretInterface channel.
		engine(launch(null)).callRuntimeInterface("RuntimeInterface", "hello");

		assertTrue(log(xxxcdzz.TAG).contains("hello"));
		assertTrue(log("EgretGameEngine").contains("callEgretInterface EgretInterface A message from runtime"));
	}

	@Test
	public void telecomPurchasePaysItsAliasAndUnpaidSendsNothing() {
		// An IMSI starting 46003 gives sim id 2, so the purchase reaches EgamePay.pay.
		EgretGameEngine engine = engine(launch("460030123456789"));

		engine.callRuntimeInterface("SY", "7");
		engine.callRuntimeInterface("SY", "14");

		// Index 0 is the init logged at launch, and items 7 and 14 map to TOOL2 and TOOL6. The
		// stub answers payFailed, so the failure toast shows and nothing goes back to the game.
		assertEquals("[pay {toolsAlias=TOOL2}, pay {toolsAlias=TOOL6}]", log("EgamePay").subList(1, 3).toString());
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertFalse(log("EgretGameEngine").toString().contains("callEgretInterface"));
	}

	@Test
	public void payListenerRewardsTheBoughtItemOrToastsCancel() {
		// 46011 also gives sim id 2.
		xxxcdzz activity = launch("460110123456789");
		EgretGameEngine engine = engine(activity);
		EgamePayListener listener = ReflectionHelpers.getField(activity, "listener");
		String[] items = {"7", "13", "14", "4"};
		for (String item : items) {
			engine.callRuntimeInterface("SY", item);
			// The stub never pays, so success is triggered by calling the listener directly after
			// each purchase.
			listener.paySuccess(null);
			assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		}
		List<String> sent = new ArrayList<String>();
		for (String message : log("EgretGameEngine")) {
			if (message.startsWith("callEgretInterface")) {
				sent.add(message);
			}
		}
		// Each success rewards the item requested just before it. Items 7, 13 and 14 each send a
		// message on their own channel, while 4 only gets the success toast.
		assertEquals("[callEgretInterface GiftBag 成功7, callEgretInterface RedEnvelopes 红包13,"
				+ " callEgretInterface Resurrection 14]", sent.toString());

		// A cancel only shows a toast.
		listener.payCancel(null);
		assertEquals("购买取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseWithoutTelecomSimMakesNoPayRequest() {
		// With no IMSI the activity shows the no-SIM toast instead of paying.
		engine(launch(null)).callRuntimeInterface("SY", "7");
		assertEquals("未检测到手机卡", ShadowToast.getTextOfLatestToast());

		// Cleared, so the null check below proves the next two launches show no toast at all.
		ShadowToast.reset();
		// Sim ids 0 and 1 neither show a toast nor pay.
		engine(launch("460000123456789")).callRuntimeInterface("SY", "7");
		engine(launch("460010123456789")).callRuntimeInterface("SY", "7");
		assertNull(ShadowToast.getLatestToast());
		// The log holds only the init call from each of the three launches.
		assertEquals("[init, init, init]", log("EgamePay").toString());
	}

	@Test
	public void simIdFollowsImsiPrefix() {
		Context context = RuntimeEnvironment.getApplication();
		// Each prefix is padded to a full IMSI. For example, 46001 becomes 460010123456789 and
		// must give 1, while 46004, 31026 and a missing IMSI give -1.
		String[] imsis = {"46000", "46007", "46020", "46060", "46002", "46001", "46010", "46006",
				"46003", "46011", "46005", "46004", "31026", null};
		int[] simIds = {0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, -1, -1, -1};
		for (int i = 0; i < imsis.length; i++) {
			setImsi(imsis[i] == null ? null : imsis[i] + "0123456789");
			// The message is the prefix, so a failure names the IMSI.
			assertEquals(imsis[i], simIds[i], xxxcdzz.getSimID(context));
		}
	}

	@Test
	public void moreGamesOpensTheSdkPage() {
		// GD opens the SDK's more-games page for this activity.
		engine(launch(null)).callRuntimeInterface("GD", "");
		assertTrue(log("EgamePay").contains("moreGame " + xxxcdzz.class.getName()));
	}

	@Test
	public void backAsksBeforeLeavingAndOtherKeysGoOn() {
		xxxcdzz activity = launch(null);
		// A key other than back is not consumed and opens no dialog.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed and opens the exit confirmation.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs what the click posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling leaves the activity running and the engine not stopped.
		assertFalse(activity.isFinishing());
		assertFalse(log("EgretGameEngine").contains("onStop"));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Confirming stops the engine and finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(log("EgretGameEngine").contains("onStop"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseAndResumeReachTheEngine() {
		ActivityController<xxxcdzz> controller = Robolectric.buildActivity(xxxcdzz.class).setup();
		// Cleared after setup, so the exact list below proves only the pause and resume calls
		// reach the engine.
		ShadowLog.clear();
		controller.pause().resume();
		assertEquals("[onPause, onResume]", log("EgretGameEngine").toString());
	}

	@Test
	public void runGameAfterHotUpdateStartsWithTheUpdateUrl() {
		xxxcdzz activity = launch(null);
		// Replacing the content first means the final assertSame proves runGameAfterHotUpdate puts
		// the engine's view back.
		activity.setContentView(new View(activity));
		// Cleared, so the options and init below come from this call alone.
		ShadowLog.clear();
		activity.runGameAfterHotUpdate("http://localhost/update");

		List<String> engineLog = log("EgretGameEngine");
		assertTrue(engineLog.contains("option egret.runtime.loaderUrl="));
		// The URL passed in becomes the update URL, while the loader URL stays empty.
		assertTrue(engineLog.contains("option egret.runtime.updateUrl=http://localhost/update"));
		assertTrue(engineLog.contains("init"));
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertSame(engine(activity).game_engine_get_view(), content.getChildAt(0));
	}
}
