/*
 * Hosts an Egret game engine in a full-screen Android activity and routes the game's purchase
 * requests to the EgamePay SDK. onCreate builds the engine options, installs the runtime
 * interfaces and starts the engine. It does this either directly or, when hot update is selected,
 * later through runGameAfterHotUpdate. It then registers the "SY" purchase callback and the "GD"
 * more-games callback. A purchase parses the game's item number into the static BuyID and branches
 * on the SIM class from getSimID. Class 2 sends a tool alias to EgamePay.pay, and a successful
 * payment is reported back to the game by DXHZ.
 */
package org.egret.java.xxxcdzz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.jalmero.xxxcdzz.egame.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretframeworknative.engine.EgretGameEngine;

public class xxxcdzz extends Activity {
	/**
	 * Set in onCreate to the current activity; used as the Context for every toast and for
	 * getSimID.
	 */
	private static xxxcdzz instance = null;
	protected static final String TAG = "xxxcdzz";
	private EgretGameEngine gameEngine;
	private boolean bUsingPlugin = false;
	/**
	 * Becomes true only after game_engine_init returns; onPause, onResume and the back-key exit
	 * check it so no engine lifecycle call happens before init.
	 */
	private boolean engineInited = false;


	/**
	 * Chooses in onCreate between starting the engine at once (false) and showing the loading
	 * layout while HotUpdate runs (true).
	 */
	private static boolean UseCustomHotUpdate = false;
	private static final String EGRET_ROOT = "egret";
	/**
	 * Used as the loaderUrl in setLoaderUrl's default mode and appended to the remote base in mode
	 * 1.
	 */
	private static final String EGRET_PUBLISH_ZIP = "game_code_0123456789.zip";
	private String egretRoot;
    private String gameId;
	private String loaderUrl;
	private String updateUrl;
	
	/** Interface for game **/
	private interface IRuntimeInterface {
		public void callback(String parm);
	}
	

	private HotUpdate hotUpdate = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        
        // Engine files live in an "egret" folder under the app's files directory; the path is
        // passed as egret.runtime.egretRoot.
        egretRoot = new File(getFilesDir(), EGRET_ROOT).getAbsolutePath();
        gameId = "local";
    	instance = this;
        gameEngine = new EgretGameEngine();
        
        if (!UseCustomHotUpdate) {
        	
        	// Mode 2 clears both loaderUrl and updateUrl, so getGameOptions passes empty strings
        	// for them.
        	setLoaderUrl(2);
        	HashMap<String, Object> options = getGameOptions();
			gameEngine.game_engine_set_options(options);
			gameEngine.game_engine_set_loading_view(new GameLoadingView(this));
			setInterfaces();
			// engineInited is set only after this call, and the engine view is taken only once
			// init has run.
			gameEngine.game_engine_init(this);
			engineInited = true;
	        View gameEngineView = gameEngine.game_engine_get_view();
	        setContentView(gameEngineView);
	        	        
		} else {

            setContentView(R.layout.loading_view);
			hotUpdate = new HotUpdate(this, gameId);
			hotUpdate.doLoadGame();

			// The loading layout was set just above; without it findViewById would not find the
			// bar and would return null.
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.bar);
			hotUpdate.setProgressBar(progressBar);
		}
        //按运营商分发支付
        SimID = getSimID(instance);
		// SimID is read once, before this callback is registered, and every later purchase reuses
		// it; -1 means no readable subscriber ID or an unlisted prefix, and only a toast is shown.
		gameEngine.setRuntimeInterface("SY", new IRuntimeInterface() {
            @Override
            public void callback(String parm) {

	        	// The game's parameter must be a decimal integer or parseInt throws
	        	// NumberFormatException; "7" sets BuyID 7, and with SimID 2 that sends alias
	        	// TOOL2.
	        	BuyID = Integer.parseInt(parm);
	        	if (SimID == 0) {
					YiDongZhiFu();
				} else if (SimID == 1) {
					LianTongZhiFu();
				} else if(SimID == 2){
					DianXinZhiFu();
				} else {
					Toast.makeText(instance, "未检测到手机卡", Toast.LENGTH_SHORT).show();
				}
	        	
            }
        });
        //初始化支付SDK
        EgamePay.init(this);
        // The parameter is ignored; any call opens the SDK's more-games screen.
        gameEngine.setRuntimeInterface("GD", new IRuntimeInterface() {
            @Override
            public void callback(String parm) {
            	Gdyx();
            }
        });

    }
    //更多游戏

    private void Gdyx() {

		EgamePay.moreGame(this);
	}

   
	/**
	 * Holds getSimID's result: 0, 1 or 2 for the three prefix groups, otherwise -1.
	 */
	public static int SimID = -1;



	/**
	 * Classifies the SIM by the first five digits of the subscriber ID: the first prefix group
	 * returns 0, the second 1, the third 2, and a null ID or any other prefix returns -1. For
	 * example, an ID starting with 46011 returns 2.
	 */
	public static int getSimID(Context context) {

		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		if (null != imsi) {
			if (imsi.startsWith("46000") || imsi.startsWith("46007") || imsi.startsWith("46020") || imsi.startsWith("46060") || imsi.startsWith("46002")) {
				// 中国移动
				return 0;
			} else if (imsi.startsWith("46001") || imsi.startsWith("46010") || imsi.startsWith("46006")) {
				// 中国联通
				return 1;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46011") || imsi.startsWith("46005")) {
				// 中国电信
				return 2;
			} 
		}
		return -1;

	}
	
	// 电信支付
	private void DianXinZhiFu(){
		// Maps the item number to an SDK tool alias; 4, 5, 8 and any other unlisted number leave
		// PayQian at whatever it held before.
		switch (BuyID) {
		case 1:
			PayQian = "TOOL9";
			break;
		case 2:
			PayQian = "TOOL11";
			break;
		case 3:
			PayQian = "TOOL10";
			break;
		case 6:
			PayQian = "TOOL5";
			break;
		case 7:
			PayQian = "TOOL2";
			break;
		case 9:
			PayQian = "TOOL4";
			break;
		case 10:
			PayQian = "TOOL8";
			break;
		case 11:
			PayQian = "TOOL1";
			break;
		case 12:
			PayQian = "TOOL3";
			break;
		case 13:
			PayQian = "TOOL7";
			break;
		case 14:
			PayQian = "TOOL6";
			break;
		default:
			break;
		}

		// The SDK gets only the toolsAlias entry; the outcome arrives through listener.
		Map<String, String> payParams = new HashMap<String, String>();
        payParams.put("toolsAlias",PayQian);
        EgamePay.pay(xxxcdzz.this, payParams, listener);

    }




	//易游支付对应商品码
	private static int BuyID;
	/**
	 * These fields are static, so their values persist across purchases and across activity
	 * instances.
	 */
	private static String PayQian;
	private static String PropName;
	private static int PropPrice;

	// 移动卡：只设置道具名和价格
	private void YiDongZhiFu(){
		// Fills PropName and PropPrice for the item number; for example, 10 gives "VIP礼包" with
		// price 3000. Unlisted numbers keep the previous values.
		switch (BuyID) {
			case 1:
				PropName = "解锁炸弹";
				PropPrice = 900;
				break;
			case 2:
				PropName = "解锁彩虹";
				PropPrice = 1200;
				break;
			case 3:
				PropName = "解锁火焰";
				PropPrice = 1000;
				break;
			case 6:
				PropName = "通关豪礼";
				PropPrice = 2000;
				break;
			case 7:
				PropName = "钻石礼包";
				PropPrice = 2000;
				break;
			case 9:
				PropName = "道具礼包";
				PropPrice = 2000;
				break;
			case 10:
				PropName = "VIP礼包";
				PropPrice = 3000;
				break;
			case 11:
				PropName = "新手礼包";
				PropPrice = 10;
				break;
			case 12:
				PropName = "登陆豪礼";
				PropPrice = 2500;
				break;
			case 13:
				PropName = "红包大礼";
				PropPrice = 2000;
				break;
			case 14:
				PropName = "继续游戏";
				PropPrice = 10;
				break;
			default:
				break;
		}
	}

	// 联通卡：只设置道具名和价格
	private void LianTongZhiFu(){
		// Uses the same item table as YiDongZhiFu and fills the same static fields.
		switch (BuyID) {
			case 1:
				PropName = "解锁炸弹";
				PropPrice = 900;
				break;
			case 2:
				PropName = "解锁彩虹";
				PropPrice = 1200;
				break;
			case 3:
				PropName = "解锁火焰";
				PropPrice = 1000;
				break;
			case 6:
				PropName = "通关豪礼";
				PropPrice = 2000;
				break;
			case 7:
				PropName = "钻石礼包";
				PropPrice = 2000;
				break;
			case 9:
				PropName = "道具礼包";
				PropPrice = 2000;
				break;
			case 10:
				PropName = "VIP礼包";
				PropPrice = 3000;
				break;
			case 11:
				PropName = "新手礼包";
				PropPrice = 10;
				break;
			case 12:
				PropName = "登陆豪礼";
				PropPrice = 2500;
				break;
			case 13:
				PropName = "红包大礼";
				PropPrice = 2000;
				break;
			case 14:
				PropName = "继续游戏";
				PropPrice = 10;
				break;
			default:
				break;
		}
	}


	/**
	 * One listener is shared by every DianXinZhiFu call; each outcome shows a toast.
	 */
	EgamePayListener listener = new EgamePayListener() {

		@Override
		public void paySuccess(Map<String, String> params) {
			//支付成功
			Toast.makeText(instance, "购买成功", Toast.LENGTH_SHORT).show();
			// DXHZ reads the static BuyID, so it reports the item from the most recent SY request.
			DXHZ();
		}

		@Override
		public void payFailed(Map<String, String> params, int errorInt) {
			//支付失败
			Toast.makeText(instance, "购买失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void payCancel(Map<String, String> params) {
			//取消支付
			Toast.makeText(instance, "购买取消", Toast.LENGTH_SHORT).show();
		}
	};


	// 易游支付回调
	private void DXHZ(){
		// Numbers 1–3, 6, 7 and 9–11 call GiftBag with "成功" plus the number (7 gives "成功7").
		// Numbers 12 and 13 call RedEnvelopes with "红包" plus the number, 14 calls Resurrection
		// with "14", and any other number sends nothing.
		switch (BuyID) {
			case 1:
				gameEngine.callEgretInterface("GiftBag", "成功" +BuyID );
				break;
			case 2:
				gameEngine.callEgretInterface("GiftBag", "成功" +BuyID );
				break;
			case 3:
				gameEngine.callEgretInterface("GiftBag", "成功" +BuyID );
				break;
			case 6:
				gameEngine.callEgretInterface("GiftBag", "成功" +BuyID );
				break;
			case 7:
				gameEngine.callEgretInterface("GiftBag", "成功" +BuyID );
				break;
			case 9:
				gameEngine.callEgretInterface("GiftBag", "成功" +BuyID );
				break;
			case 10:
				gameEngine.callEgretInterface("GiftBag", "成功" +BuyID );
				break;
			case 11:
				gameEngine.callEgretInterface("GiftBag", "成功" +BuyID );
				break;
			case 12:
				gameEngine.callEgretInterface("RedEnvelopes", "红包" +BuyID );
				break;
			case 13:
				gameEngine.callEgretInterface("RedEnvelopes", "红包" +BuyID );
				break;
			case 14:
				//复活
				gameEngine.callEgretInterface("Resurrection", ""+BuyID );
				break;
			default:
				break;
		}
	}

	/**
	 * Repeats onCreate's immediate-start steps for the hot-update path: it clears loaderUrl, puts
	 * the given updateUrl into the options, and puts the engine view in place of the loading
	 * layout. No loading view is set here.
	 */
	public void runGameAfterHotUpdate(String _updateUrl){
    	loaderUrl = "";
    	updateUrl = _updateUrl;
    	HashMap<String, Object> options = getGameOptions();
    	gameEngine.game_engine_set_options(options);
    	setInterfaces();
    	gameEngine.game_engine_init(this);
    	engineInited = true;
        View gameEngineView = gameEngine.game_engine_get_view();
        setContentView(gameEngineView);
    }
    

	private void setInterfaces(){
		// Logs whatever the game sends on RuntimeInterface and answers on EgretInterface with a
		// fixed message.
		gameEngine.setRuntimeInterface("RuntimeInterface", new IRuntimeInterface() {
            @Override
            public void callback(String parm) {
            	Log.d(TAG, parm);
	        	gameEngine.callEgretInterface("EgretInterface", "A message from runtime");
            }
        });
	}

    
    /**
     * Builds a new map on each call from the current egretRoot, gameId, loaderUrl and updateUrl,
     * so setLoaderUrl or runGameAfterHotUpdate must set the URLs first.
     */
    private HashMap<String, Object> getGameOptions(){
    	HashMap<String, Object> options = new HashMap<String, Object>();
    	options.put("egret.runtime.egretRoot", egretRoot);
		options.put("egret.runtime.gameId", gameId);
		options.put("egret.runtime.loaderUrl", loaderUrl);
		options.put("egret.runtime.updateUrl", updateUrl);
		
		
		// The two plugin keys are added only when bUsingPlugin is true.
		if (bUsingPlugin) {
			String pluginConf = "{'plugins':[{'name':'androidca','class':'org.egret.egretframeworknative.CameraAudio','types':'jar,so'}]}";
			options.put("egret.runtime.gl2jniview", "true");
			options.put("egret.runtime.pluginconfiguration", pluginConf);
		}    	

    	return options;
    }
   

    /**
     * Mode 1 points both URLs at a remote base, with the archive name added to the loader URL.
     * Mode 2 clears both, and any other mode loads the archive by file name with an empty update
     * URL.
     */
    private void setLoaderUrl(int mode){
    	switch (mode) {
		case 1:
			loaderUrl = "http://www.example.com/" + EGRET_PUBLISH_ZIP;
	        updateUrl = "http://www.example.com/";
			break;
			case 2:
				loaderUrl = "";
				updateUrl = "";
				break;
		default:
			loaderUrl = EGRET_PUBLISH_ZIP;
	        updateUrl = "";
			break;
		}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before the engine has been initialized, a pause reaches only the activity.
        if (engineInited) {
			gameEngine.game_engine_onPause();
		}
    }

    @Override
    public void onResume() {
        super.onResume();
        if (engineInited) {
			gameEngine.game_engine_onResume();
		}
    }

    // 更多游戏回调退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// The back key opens the SDK's exit prompt and is consumed by returning true. The activity
		// closes only in the prompt's exit callback, after stopping the engine if it was
		// initialized. Other keys get the default handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				EgamePay.exit(xxxcdzz.this, new EgameExitListener() {
					@Override
					public void exit() {
						if (engineInited) {
							gameEngine.game_engine_onStop();
						}
						finish();
					}

					@Override
					public void cancel() {
						// 游戏可以在此处继续游戏的处理逻辑
					}
				});
				break;
			default:
				return super.onKeyDown(keyCode, keyEvent);
		}
		return true;
	}



}
