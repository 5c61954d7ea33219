/*
 * Stand-in for the Egret game engine, which is not rebuilt here. It keeps what the activity
 * hands it and writes each call to android.util.Log under the tag EgretGameEngine; its view only
 * shows the loading view. callRuntimeInterface plays the game's side.
 */
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EgretGameEngine {
	private static final String TAG = "EgretGameEngine";
	private HashMap<String, Object> options;
	private View loadingView;
	private FrameLayout view;
	private final HashMap<String, Object> interfaces = new HashMap<String, Object>();

	public void game_engine_set_options(HashMap<String, Object> options) {
		this.options = options;
	}

	public void game_engine_set_loading_view(View loadingView) {
		this.loadingView = loadingView;
	}

	public void game_engine_init(Context context) {
		for (Map.Entry<String, Object> option : new TreeMap<String, Object>(options).entrySet()) {
			Log.i(TAG, "option " + option.getKey() + "=" + option.getValue());
		}
		Log.i(TAG, "init");
		if (view == null) {
			view = new FrameLayout(context);
			if (loadingView != null) {
				view.addView(loadingView);
			}
		}
	}

	public View game_engine_get_view() {
		return view;
	}

	public void setRuntimeInterface(String name, Object runtimeInterface) {
		Log.i(TAG, "setRuntimeInterface " + name);
		interfaces.put(name, runtimeInterface);
	}

	public void callEgretInterface(String name, String value) {
		Log.i(TAG, "callEgretInterface " + name + " " + value);
	}

	public void game_engine_onPause() {
		Log.i(TAG, "onPause");
	}

	public void game_engine_onResume() {
		Log.i(TAG, "onResume");
	}

	public void game_engine_onStop() {
		Log.i(TAG, "onStop");
	}

	/** The game's side: calls callback(parm) of the interface registered under name. */
	public void callRuntimeInterface(String name, String parm) {
		Object runtimeInterface = interfaces.get(name);
		if (runtimeInterface == null) {
			Log.w(TAG, "no runtime interface " + name);
			return;
		}
		try {
			Method callback = runtimeInterface.getClass().getMethod("callback", String.class);
			callback.setAccessible(true);
			callback.invoke(runtimeInterface, parm);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
