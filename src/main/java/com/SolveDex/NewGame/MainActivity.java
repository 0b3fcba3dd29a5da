/*
 * Connects the game's calls for init, login, pay, role reporting and quit to the SFOnlineHelper
 * SDK, and reports each outcome back through the base class callbacks initCallBack, loginCallBack,
 * payCallBack and logoutCallBack. onCreate stores the instance in currentActivity, which every SDK
 * call uses, then registers the SDK listeners and hides the system bars, unless a low memory
 * reading stops it first. Game data arrives as one string with fields separated by "}{", which
 * SetRoleInfo splits into an array and a shared roleInfo JSON object that pay and setUserInfo read
 * later. Most SDK calls are posted to the UI thread.
 */
package com.SolveDex.NewGame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.SolveDex.NewGame.Utils.MainBaseActivity;
import com.snowfish.cn.ganga.base.IUtils;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MainBaseActivity {

	/**
	 * Set in onCreate and passed to every SDK call, so onCreate must have run before any of them.
	 */
	public static Activity currentActivity;
	
	/**
	 * Visibility flags captured by InitSystemUI before it hides the bars;
	 * SetCtrlSystemUI_In(false) restores them.
	 */
	int SystemUIType;
	int SystemUIType_Hide;
	JSONObject roleInfo;
	boolean isLandscape = true;
	boolean createRole = false;
	String TAG = "Unity";
	/**
	 * Compared with channelIdForSetData to choose which extra setData events go to the SDK.
	 */
	final String CHANNEL_ID_MERGE = "{02458D65-120AA96F}";
	final String CHANNEL_ID_LEZHUO = "{05930680-2E28F21C}";
	final String CHANNEL_ID_OPPO = "{164B940D-82A0EC42}";
	final String CHANNEL_ID_GTOKEN = "{D61E8AC0-DA70BD83}";
	/**
	 * Set from IUtils.getChannelId in onCreate; stays null if onCreate returned early, and then no
	 * channel branch matches.
	 */
	String channelIdForSetData;
	/**
	 * Returned by OpenQuitPanel; quit clears it when the SDK reports that it has no exit screen of
	 * its own.
	 */
	private boolean IsNativeExit = true;
	/**
	 * Reset on each login success and set after the first setUserInfo, so enterServer and the role
	 * data go once per login.
	 */
	private boolean IsSendLoginSetRoleData = false;
	/**
	 * While true, the visibility listener hides the bars again on a timer; SetCtrlSystemUI clears
	 * it and SetCtrlSystemUI_In(true) sets it back.
	 */
	boolean IsCtrlHide = true;
	/**
	 * True while a 7-second re-hide timer is pending, so further visibility changes schedule no
	 * second timer.
	 */
	boolean IsTimesHide = false;
	
	/**
	 * Fields by index: 0 zoneId, 1 zoneName, 2 roleName, 3 roleId, 4 roleLevel, 5 vip, 6 balance,
	 * 7 partyName. The split uses a regex for the literal "}{". With only four parts, roleId and
	 * roleName are put, index 4 throws, and the catch leaves roleInfo holding just those two
	 * fields.
	 */
	private String[] SetRoleInfo(String roleinfo){
		String[] datas = roleinfo.split("[}][{]");
		
		// Each call builds a new object that replaces the previous one, which the runnables in pay
		// and setUserInfo may read later.
		roleInfo = new JSONObject();
		try {
			roleInfo.put("roleId", datas[3]);
			roleInfo.put("roleName", datas[2]);
			roleInfo.put("roleLevel", datas[4]);
			roleInfo.put("zoneId", datas[0]);
			roleInfo.put("zoneName", datas[1]);
			roleInfo.put("balance", datas[6]);
			roleInfo.put("vip", datas[5]);
			roleInfo.put("partyName", datas[7]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return datas;
	}
	
	private void initSDK()
    {
		SFOnlineHelper.onCreate(MainActivity.currentActivity, new SFOnlineInitListener(){

			public void onResponse(String result, String message) {
				// Any result other than "success", compared ignoring case, is reported to the game
				// as a failed init.
				if (result.equalsIgnoreCase("success")) {
					initCallBack(true);
        		} else {
        			Log.e(TAG,"init fail: " + message);
        			initCallBack(false);
        		}
			}
    	});
		
		SFOnlineHelper.setLoginListener(MainActivity.currentActivity, new SFOnlineLoginListener() {

			public void onLoginFailed(String message, Object extra) {
				Log.e(TAG, "login fail: " +  message + ", " + extra);
				loginCallBack(false);
			}

			public void onLoginSuccess(SFOnlineUser user, Object extra) {
				uid = user.getChannelUserId();
				
				try {
					// Joins the URL-encoded token and channel id with "="; UTF-8 is always
					// supported in Java, so the catch is not expected to run.
					sign = URLEncoder.encode(user.getToken(), "UTF-8") + "=" + URLEncoder.encode(user.getChannelId(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// 开关, 控制每次登录后角色数据只上报一次
				IsSendLoginSetRoleData = false;
				loginCallBack(true);
			}

			public void onLogout(Object extra) {
				Log.e(TAG, "logout: " + extra);
				logoutCallBack(true);
			}
		});
	}

	public String GetVersion() {
		PackageManager pm = getPackageManager();
		String version = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			// If the lookup throws, the empty string set above is returned.
			version = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

    //隐藏底部菜单
    void HideSystemUI() {
        // The change must run on the UI thread because the timer in InitSystemUI calls this from
        // its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HideSystemUI_In();
            }
        });
    }

    @SuppressLint("NewApi")
    void HideSystemUI_In(){
        // Both branches clear IsTimesHide, so the next visibility change can arm a new timer.
        if (IsCtrlHide) {
            getWindow().getDecorView().setSystemUiVisibility(SystemUIType_Hide);
            IsTimesHide = false;
        }
        else{
            IsTimesHide = false;
        }
    }

    //获得底部菜单状态
    @SuppressLint("NewApi")
    void InitSystemUI() {
        View decorView = getWindow().getDecorView();
        // Read before the hide flags below overwrite it, so the original state can be restored
        // later.
        SystemUIType = decorView.getSystemUiVisibility();
        SystemUIType_Hide =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;

        decorView.setSystemUiVisibility(SystemUIType_Hide);
        decorView.setOnSystemUiVisibilityChangeListener (
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // For example, a swipe that shows the bars schedules one timer, and the
                        // bars are hidden again 7 seconds later.
                        if(IsCtrlHide && !IsTimesHide) {
                            IsTimesHide = true;
                            //7秒后隐藏底部菜单
                            Timer timer = new Timer();
                            // The task runs on the Timer's own thread, so HideSystemUI posts the
                            // view change to the UI thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // If control was handed to the game meanwhile, only the
                                    // pending flag is cleared and the bars stay as they are.
                                    if(!IsCtrlHide){
                                        IsTimesHide = false;
                                    }
                                    else {
                                        HideSystemUI();
                                    }
                                }
                            }, 7000);
                        }
                    }
                });

    }

    /**
     * 底部退出确认面板
     */
    public boolean OpenQuitPanel() {
        Log.d(TAG, "OpenQuitPanel");
        return IsNativeExit;
    }

    /**
     * 控制底部菜单显示隐藏
     * @param isShow  true:隐藏  false:显示
     */
    public void SetCtrlSystemUI(final boolean isShow) {
        // Cleared at once on the caller's thread so a pending timer will not hide the bars; a true
        // argument turns it back on only after the UI thread applies the hide flags.
        if (IsCtrlHide) {
            IsCtrlHide = false;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SetCtrlSystemUI_In(isShow);
            }
        });
    }

    @SuppressLint("NewApi")
    void SetCtrlSystemUI_In(boolean isShow) {
        View decorView = getWindow().getDecorView();
        // True applies the hidden flags; false restores the flags captured in InitSystemUI.
        if (isShow) {
            decorView.setSystemUiVisibility(SystemUIType_Hide);
            IsCtrlHide = true;
        }
        else{
            decorView.setSystemUiVisibility(SystemUIType);
        }
    }
	
	/**
	 * Ignores size and reports success at once; the SDK itself starts in onCreate through initSDK.
	 */
	public void init(int size) {
		initCallBack(true);
	}

	public void login(int useLocalUser) {
		super.login(useLocalUser);
		Log.d(TAG, "login");
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// The outcome arrives through the login listener registered in initSDK.
				SFOnlineHelper.login(MainActivity.currentActivity, "Login");
			}
		});
	}

	public void logout() {
		Log.d(TAG, "logout");
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				SFOnlineHelper.logout(MainActivity.currentActivity, "LoginOut");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		sdkid = 121;
		phoneSize = (int) getTotalMemorySize(this);
		long memory = getTotalMemorySize(this);
		// A reading from 1 to 699 sets init_error and skips the SDK, channel id and system bar
		// setup; zero or a negative reading passes.
		if (memory < 700 && memory > 0) {
			Log.e(TAG, "Memory < 700, size: " + memory);
			init_error = true;
			return;
		}

		initSDK();
		channelid = 0;
		channelIdForSetData = IUtils.getChannelId(currentActivity);
		
		InitSystemUI();		//初始化底部导航栏
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each lifecycle override forwards the event to the SDK after calling super.
		SFOnlineHelper.onDestroy(MainActivity.currentActivity);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SFOnlineHelper.onPause(MainActivity.currentActivity);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(MainActivity.currentActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SFOnlineHelper.onResume(MainActivity.currentActivity);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		SFOnlineHelper.onStop(MainActivity.currentActivity);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Reads pay fields by index: 9 item name, 10 count, 11 price, 13 passed unchanged to the SDK
	 * pay call. SetRoleInfo also replaces roleInfo, which onSuccess reports.
	 */
	public int pay(String str) {
		Log.d(TAG, "pay:" + str);
		final String[] datas = SetRoleInfo(str);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int money = 0;
                try {
                    double price = Double.parseDouble(datas[11]);
                    // Converts the price to the SDK's unit of fen, rounded, for example "6.00" becomes
                    // 600 and "0.29" becomes 29. If parsing fails, money stays 0.
                    money = (int) Math.round(price * 100.0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the count fails to parse it stays 0, which, like 1, gives the bare name;
                // "Gems" with count 5 gives "Gemsx5".
                int amount = 0;
                try {
                    amount = Integer.parseInt(datas[10]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String descr;
                if (amount <= 1)
                    descr = datas[9];
                else
                    descr = datas[9] + "x" + amount;

                // 付款, 金额单位为分
                SFOnlineHelper.pay(MainActivity.currentActivity, money, descr, 1, datas[13],
                        "http://203.0.113.10:11915/cgi-bin/pay_yijie:pay", new SFOnlinePayResultListener() {
                            @Override
                            public void onFailed(String s) {
                                Log.e(TAG, "pay fail " + s);
                                payCallBack(false);
                            }

                            @Override
                            public void onOderNo(String s) {
                                Log.e(TAG, "pay order no? " + s);
                                payCallBack(false);
                            }

                            @Override
                            public void onSuccess(String s) {
                                // 上报支付数据
                                if (CHANNEL_ID_LEZHUO.equals(channelIdForSetData)) {
                                    SFOnlineHelper.setData(MainActivity.currentActivity, "postPostPayData", roleInfo.toString());
                                }

                                Log.e(TAG, "pay success " + s);
                                payCallBack(true);
                            }
                        });

            }
        });

		// Returns before the SDK answers; the payment result reaches the game only through
		// payCallBack.
		return 3;
	}

	public boolean quit() {
		Log.d(TAG, "quit");
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				/***
				 * 退出游戏
				 *
				 * @param activity
				 *            当前Activity指针
				 * @param callback
				 *            接收退出成功或退出失败回调
				 */

				SFOnlineHelper.exit(MainActivity.currentActivity, new SFOnlineExitListener() {
					@Override
					public void onNoExiterProvide() {
						// 渠道未提供退出界面
						IsNativeExit = false;
						ShowQuitPanelBack(true);
					}

					@Override
					public void onSDKExit(boolean status) {
						// A false status does nothing, so the game keeps running.
						if (status) {
							// 平台退出成功后, 退出游戏
							MainActivity.currentActivity.finish();
							// finish alone would leave the process alive; System.exit ends it.
							System.exit(0);
						}
					}
				});
			}
		});
		return true;
	}

	public void relogin(int useLocalUser) {
		Log.d(TAG, "relogin");
		super.relogin(useLocalUser);
	}

    /**
     * 上报全角色信息
     * @param roleInfo 角色数据
     * @param isCreate 是否是创建角色
     */
	public void setUserInfo(String roleInfo, final boolean isCreate) {
		Log.d(TAG, "setUserInfo:" + roleInfo + "," + isCreate);
		// Replaces roleInfo on the caller's thread. The runnable below reads the field later on
		// the UI thread, and this call's isCreate.
		final String[] datas = SetRoleInfo(roleInfo);
		this.createRole = isCreate;

		runOnUiThread(new Runnable(){
			@Override
			public void run() {

				// Runs once per login, since onLoginSuccess resets the flag and the block sets it.
				if (!IsSendLoginSetRoleData) {

                    // 设置角色信息
                    SFOnlineHelper.setData(MainActivity.currentActivity, "enterServer", MainActivity.this.roleInfo.toString());

					/***
					 * 设置角色数据
					 *
					 * @param context Context
					 * @param roleID  角色ID
					 * @param roleName  角色名
					 * @param roleLevel  角色等级
					 * @param serverId  区服ID
					 * @param serverName  区服名
					 */
					SFOnlineHelper.setRoleData(MainActivity.currentActivity, datas[3], datas[2], datas[4], datas[0], datas[1]);

                    IsSendLoginSetRoleData = true;

                    // At most one branch matches; an unknown or null channel id sends no extra
                    // events.
                    if (CHANNEL_ID_MERGE.equals(channelIdForSetData)) {
                        // 合并游戏开始上报数据
                        SFOnlineHelper.setData(MainActivity.currentActivity, "gamestart", MainActivity.this.roleInfo.toString());
                    } else if (CHANNEL_ID_LEZHUO.equals(channelIdForSetData)) {
                        // 联众上报数据
                        SFOnlineHelper.setData(MainActivity.currentActivity, "postActivitionData", MainActivity.this.roleInfo.toString());
                        SFOnlineHelper.setData(MainActivity.currentActivity, "postNewcomerData", MainActivity.this.roleInfo.toString());
                        SFOnlineHelper.setData(MainActivity.currentActivity, "postRoleLoginData", MainActivity.this.roleInfo.toString());
                    } else if (CHANNEL_ID_OPPO.equals(channelIdForSetData)) {
                        // OPPO实名注册
                        SFOnlineHelper.setData(MainActivity.currentActivity, "realnamereg", MainActivity.this.roleInfo.toString());
                    } else if (CHANNEL_ID_GTOKEN.equals(channelIdForSetData)) {
                        // G-Token
                        SFOnlineHelper.setData(MainActivity.currentActivity, "tutorialstarts", MainActivity.this.roleInfo.toString());
                        SFOnlineHelper.setData(MainActivity.currentActivity, "tutorialcompletes", MainActivity.this.roleInfo.toString());
                    }
				}

                // Runs on every call, unlike the once-per-login block above.
                String createRoleEvent = "";
                if (isCreate) {
                    createRoleEvent = "createrole";
                    // 角色创建与等级变化时间
                    try{
                        // Times are whole seconds as strings, for example 1234567 ms becomes
                        // "1234". The puts change the shared object until the next SetRoleInfo
                        // call replaces it.
                        MainActivity.this.roleInfo.put("roleCTime", System.currentTimeMillis()/1000 + "");
                        MainActivity.this.roleInfo.put("roleLevelMTime", System.currentTimeMillis()/1000 + "");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
				} else {
                    createRoleEvent = "levelup";
                    try{
                        MainActivity.this.roleInfo.put("roleLevelMTime", System.currentTimeMillis()/1000 + "");
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

				}

                SFOnlineHelper.setData(MainActivity.currentActivity, createRoleEvent, MainActivity.this.roleInfo.toString());
			}
		});

	}

	/**
	 * Only logs; no SDK call is made.
	 */
	public void switchAccount() {
		Log.d(TAG, "switchAccount");
	}


}
