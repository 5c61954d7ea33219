package org.egret.java.xxxcdzz;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalmero.xxxcdzz.egame.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class xxxcdzzTest {

	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchInitsEngineWithLoadingViewAndChannels() {
		xxxcdzz activity = Robolectric.buildActivity(xxxcdzz.class).setup().get();
		EgretGameEngine engine = ReflectionHelpers.getField(activity, "gameEngine");

		List<String> engineLog = log("EgretGameEngine");
		String egretRoot = new File(activity.getFilesDir(), "egret").getAbsolutePath();
		assertTrue(engineLog.contains("option egret.runtime.egretRoot=" + egretRoot));
		assertTrue(engineLog.contains("option egret.runtime.gameId=local"));
		assertTrue(engineLog.contains("option egret.runtime.loaderUrl="));
		assertTrue(engineLog.contains("option egret.runtime.updateUrl="));
		assertTrue(engineLog.contains("init"));

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertSame(engine.game_engine_get_view(), content.getChildAt(0));
		assertTrue(activity.findViewById(R.id.bar) instanceof ProgressBar);

		for (String channel : new String[] {"RuntimeInterface", "SY", "GD"}) {
			assertTrue(channel, engineLog.contains("setRuntimeInterface " + channel));
		}
	}
}
