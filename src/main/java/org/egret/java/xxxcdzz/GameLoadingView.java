/*
 * Supplies the engine's loading screen: constructing it inflates R.layout.loading_view straight
 * into this FrameLayout, so the layout's views, bar included, become its children.
 */
package org.egret.java.xxxcdzz;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jalmero.xxxcdzz.egame.R;

/** The view the engine shows while the game loads: R.layout.loading_view and its bar. */
public class GameLoadingView extends FrameLayout {

	public GameLoadingView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.loading_view, this);
	}
}
