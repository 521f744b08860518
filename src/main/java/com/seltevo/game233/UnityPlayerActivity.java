/*
 * Hosts the Unity player and connects it to the JyslSDK channel SDK, CrashReport, a voice
 * recorder, and MP3 conversion and playback. onCreate registers the SDK result callback and starts
 * the SDK. It then probes for an OpenGL ES 3 context and exits through a dialog if none can be
 * made. Only after that does it load the native libraries, create the UnityPlayer under a splash
 * view, and start crash reporting and battery monitoring. The game calls the public methods by
 * name, and Init must come first because it sets the game object that SendMsgToGame targets. Most
 * SDK calls made for the game wait on _is_init_ok, which only result code 1 sets, and results go
 * back to the game as UnitySendMessage events.
 */
package com.seltevo.game233;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.callback.DcResultCallback;
import com.obnetia.openapi.JyslSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.json.JSONException;
import org.json.JSONObject;

/** 应用主程序Activity
 */
public class UnityPlayerActivity extends FragmentActivity  {
	
	static {
		// Runs once when the class is first initialized, before onCreate. The other native
		// libraries are loaded later in onCreate, and only after the graphics check passes.
		System.loadLibrary("YxAudioLib");
	}
	
	//java_il2cpp版本号标记
	private static String IL2CPP_VERSION = "1612009977"; 
	
    /**
     * Last temperature from ACTION_BATTERY_CHANGED, in tenths of a degree Celsius as Android
     * reports it, so 315 means 31.5 °C. It stays 0 until the first broadcast arrives.
     */
    private int batteryTemperature = 0;
    private BatteryReceiver batteryReceiver;

    /**
     * Static, so it is shared by all instances. IsWifi and GetNetworkState refresh it on each
     * call; no listener keeps it current.
     */
    private static  int NetState = 0;

    /** 调试信息: 日志TAG */
    public static String _TAG = "MYGAME233";
    
    /** 配置: 讯飞语音识别语言 */
    public static String XF_Lang = "zh_cn";
    
    
    /** 配置: 游戏主程序对象名(用于消息传入) */
    private String _mainGameObjectName;
    /**
     * Created only by __VoiceInit, which Init posts to the UI thread. Until then the static voice
     * methods send OnVoiceError instead of recording.
     */
    private xfyIat _xfyIat;
    
    /** 配置: 应用资源根路径*/
    public String APP_Asset_Root_Path = "";
    
    //SDK是否初始化成功
	private boolean _is_init_ok = false;
    /** 配置: 设备的UUID*/
    String _uuid = "";
    //记录下当前的角色参数
    String _server_id = "";
    /**
     * The role fields are set by OnSelectServer, OnCreateRole and OnGameLogin and cleared by
     * OnGameLogOut. onCrashHandleStart reads them, so crash reports carry the player as of the
     * crash.
     */
    String _role_id = "";
    String _player_id = "";
    String _role_name = "";
    String _server_name = "";
    String _language_id = "";
    String _role_type = "";
    String _ly_player_id = "";
    int _role_level = 0;
    long _role_createTime = 0;
    boolean _is_new_role = false;
    //记录引擎初始化时间
    Date _init_date = new Date();


	/**
	 * One SDK role object is reused for every role call. OnCreateRole and OnGameLogin overwrite
	 * all five of its fields, OnLevelUp changes only the level, and the update-check calls send
	 * whatever it last held.
	 */
	DcRoleParam roleParam = new DcRoleParam();
    
    //最后一次的Wav文件长度
    public static int __lastWavFileSize = 0;
    /**
     * Implemented in a native library. ConvertWav2Mp3 calls it on a worker thread and passes this
     * class's path in JNI slash notation as className.
     */
    public native void convertmp3(String wavpath,String mp3path,String className);
    
    /** 调试信息: gl版本*/
    private static double glVersion = 3.1;
  /** 声音播放器 */  
    public MediaPlayer mediaPlayer = null;


    /**
     * A cover view added on top of the Unity player at startup. hide_splash removes it together
     * with the tips toast.
     */
    ImageView splash;
	Toast tips;

    protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Must come before any content view is set, because Android rejects window feature
        // requests after that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //设置窗体像素格式
        this.getWindow().setFormat(PixelFormat.RGBX_8888);

        //设置窗体,屏幕常亮
		Window win = this.getWindow();
		// Flags and mask are both FLAG_KEEP_SCREEN_ON, so only that bit is set and the other
		// window flags are left unchanged.
		win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  


		// Registered before init is called, so the outcome of the first init call (code 1 or 2)
		// reaches this callback.
		JyslSDK.getInstance().setResultCallback(new DcResultCallback() {

			@Override
			public void onResult(int resultCode, JSONObject dataJson) {

				// A null payload is replaced by an empty object, so the optString calls below
				// return empty strings instead of throwing.
				if(dataJson == null){
					dataJson = new JSONObject();
				}

				Log.i(_TAG, "onResult:"+resultCode);

				// Codes handled are 1/2 for init, 3/4 for login, 5/6 for account switch, 7/8 for
				// logout, 9/10/11/13 for payment and 12 for close. Any other code is only logged.
				switch (resultCode) {
					case 1:
						//初始化成功
						_is_init_ok = true;
						Log.i(_TAG, "初始化成功");                      
						String game_id = dataJson.optString("game_id");// 游戏id
						String partner_id = dataJson.optString("partner_id");// 渠道id
						break;
					case 2:
						//初始化失败
						Log.i(_TAG, "初始化失败");
						///再次初始化
						JyslSDK.getInstance().init(UnityPlayerActivity.this);
						break;

					case 3:
						//登录成功
						Log.i(_TAG, "登录成功");
						String user_id = "";
						// Prefers userid and falls back to uid when userid comes back empty.
						user_id = dataJson.optString("userid");
						if (user_id==null || user_id.equals("")){
							Log.i(_TAG, "userid not found, try uid!");
							user_id = dataJson.optString("uid");
						}else{
							Log.i(_TAG, "got userid!");
						}
						//user_id,account,token作为登录凭证发送给游戏
						String userInfo = user_id + "|" + dataJson.optString("account") + "|" + dataJson.optString("token");
						// The game receives a pipe-joined string. For example, userid 42, account
						// a and token t give "42|a|t". Empty fields still keep their separators.
						String fbInfoString = "";
						JSONObject fb_info = null;
						// Email and photo are appended only when fb_info is present and non-empty,
						// giving for example "42|a|t|E|P". If either key is missing, getString
						// throws, the error is printed, and the message goes out without the extra
						// fields.
						try {
							//渠道相关信息,比如facebook渠道相关的信息
							if(dataJson.has("fb_info")){
								fbInfoString = dataJson.getString("fb_info");
							}

							if (fbInfoString.length() > 0) {
								fb_info = new JSONObject(fbInfoString);
								String email = fb_info.getString("email");
								String photo = fb_info.getString("photo");
								userInfo += "|"+email+"|"+photo;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

                        // Sent even when the fb_info parsing above failed.
                        SendMsgToGame("LoginResultSuccess", userInfo);
						break;
					case 4:
						//登录失败
						Log.i(_TAG, "登录失败");
                        SendMsgToGame("LoginFaild", "");
						break;
					case 5:
						//切换帐号成功
						Log.i(_TAG, "切换帐号成功");
						// Account switch results are only read and logged; codes 5 and 6 send
						// nothing to the game.
						String user_id3 = dataJson.optString("uid");
						String account = dataJson.optString("account");
						String token = dataJson.optString("token");
						break;
					case 6:
						//切换帐号失败
						Log.i(_TAG, "切换帐号失败");
						break;
					case 7:
						//注销成功
						Log.i(_TAG, "注销成功v2");
						// Only a successful logout (code 7) notifies the game; code 8 is just
						// logged.
						SendMsgToGame("OnLogoutResult", "v2");
						break;
					case 8:
						//注销失败
						Log.i(_TAG, "注销失败");
						break;
					case 9:
						//支付成功
						Log.i(_TAG, "支付成功");            	
                        // PayResult carries 0 for success, 1 for awaiting confirmation, 2 for
                        // failure and 3 for cancel, matching SDK codes 9, 10, 11 and 13.
                        SendMsgToGame("PayResult", "0");
                        
						try {
							String uid = dataJson.optString("uid");
							String orderid = dataJson.optString("orderid");
							String serverid = dataJson.optString("serverid");
							String roleid = dataJson.optString("roleid");
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 10:
						//支付等待确认
						Log.i(_TAG, "已支付，等待确认");
                        SendMsgToGame("PayResult", "1");
						break;
					case 11:
						//支付失败
						Log.i(_TAG, "支付失败");
                        SendMsgToGame("PayResult", "2");
						break;
					case 13:
						//支付取消
						Log.i(_TAG, "支付取消");
                        SendMsgToGame("PayResult", "3");
						break;
					case 12:
						// 游戏开发商处理游戏关闭游戏逻辑
						Log.i(_TAG, "游戏开发商处理游戏关闭游戏逻辑");
						break;

				}
		
			}
		});

		//渠道sdk初始化调用
		JyslSDK.getInstance().init(this);
		//调用onCreate生命周期方法
		JyslSDK.getInstance().onCreate(savedInstanceState);
		//网络初始状态记录
		NetState = MyNetUtils.getNetworkState(UnityPlayerActivity.this); 
		Log.i(_TAG, "network state:"+Integer.toString(NetState));
		
		// START:Check is Support Es3
        EGL10 egl = (EGL10) EGLContext.getEGL();
		// Probes the device by creating a throwaway context of the version the game needs. This
		// runs before the engine libraries are loaded, so an unsupported device exits without
		// starting the engine.
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		if (dpy == EGL10.EGL_NO_DISPLAY) {
			throw new RuntimeException("eglGetDisplay failed");
		}

		int[] version = new int[2];
		// version receives the EGL major and minor numbers. A failure here aborts onCreate with an
		// exception rather than showing the exit dialog.
		if (!egl.eglInitialize(dpy, version)) {
			throw new RuntimeException("eglInitialize failed");
		}
		// Configure EGL pixel format
		int EGL_OPENGL_ES2_BIT = 4;
		// Asks for 8-bit RGBA, a 16-bit depth buffer and ES 2 renderability. The ES2 bit is
		// declared locally because EGL10 has no constant for it.
		int[] configAttribs = {
			EGL10.EGL_RED_SIZE, 8,
			EGL10.EGL_GREEN_SIZE, 8,
			EGL10.EGL_BLUE_SIZE, 8,
			EGL10.EGL_ALPHA_SIZE, 8,
			EGL10.EGL_DEPTH_SIZE, 16,
			EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
			EGL10.EGL_NONE
		};
		int[] num_config = new int[1];
		// The first call passes no array and only counts matches into num_config. The second call
		// fills an array of that size, and the first match is used.
		egl.eglChooseConfig(dpy, configAttribs, null, 0, num_config);
		int numConfigs = num_config[0];
		EGLConfig config;
		if (numConfigs != 0) {
			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(dpy, configAttribs, configs, numConfigs, num_config);
			config = configs[0];
		} else {
			// With no matching config, null is passed to createContext, and the context check
			// below decides the outcome.
			config = null;
		}

		ContextFactory glContextFactory = new ContextFactory();
		EGLContext glContext = glContextFactory.createContext(egl, dpy, config);
		// On failure the exit dialog is posted and onCreate returns before mUnityPlayer is
		// assigned. This is why the lifecycle and input overrides that use mUnityPlayer check it
		// for null.
		if (glContext == null || glContext == EGL10.EGL_NO_CONTEXT) {
			Log.e(_TAG, "不支持opengles 3.1");
            NotSupportEs3Exit();
            return;
        }else{
			Log.i(_TAG, "设备兼容游戏，可继续游戏");
			// The context only tested the device; Unity makes its own.
			glContextFactory.destroyContext(egl, dpy, glContext);
			egl.eglTerminate(dpy);
		}
        //End:Check is Support Es3

        // 写入Java,IL2CPP部分版本号
        try {
	        // The file sits under the app's internal files directory, and the writer opens with
	        // append false, so after a successful write the file holds only the current version
	        // string. Any failure, such as a missing patch directory, is logged and startup
	        // continues.
	        String java_il2cppVersionPath = "/data/data/"+this.getBaseContext().getPackageName()+"/files/patch/java_version.txt";
	        Log.i(_TAG,"写入版本["+IL2CPP_VERSION+"] to "+java_il2cppVersionPath);
	        File java_il2cppFile = new File(java_il2cppVersionPath);
	        if(!java_il2cppFile.exists()){
	        	java_il2cppFile.createNewFile();
	        }
	        FileWriter jfw = new FileWriter(java_il2cppFile,false);
	        jfw.write(IL2CPP_VERSION);
	        jfw.close();
        } catch (Exception e) {
			Log.e(_TAG, "写入版本文件失败："+e.getMessage());
		}

        System.loadLibrary("main");
        System.loadLibrary("unity");
        System.loadLibrary("mypatch");

        // Setup Unity Options...
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        // The possibly rewritten arguments are stored back under the same "unity" extra before the
        // UnityPlayer is constructed. With the default hook the extra is unchanged, including when
        // it is null.
        getIntent().putExtra("unity", cmdLine);

        //Start Create Unity Instance
        mUnityPlayer = new UnityPlayer(this);
        // The player view becomes the whole content view; the splash added below sits inside it as
        // a child.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        
        // Starts empty. SetBuglyCreashExtraInfo fills it later, and onCrashHandleStart and GetImei
        // read it.
        _uuid = "";
        
        //setup Bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext()); 
        // The crash callback delegates to onCrashHandleStart, so each report carries the role and
        // timing fields as they stand at crash time. No extra binary data is attached.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() { 
            // 这个回调的代码运行在崩溃发生时的线程而不是创建CrashReport的线程  
            @Override
			public Map<String, String> onCrashHandleStart(int crashType, String errorType,  
                    String errorMessage, String errorStack) { 
            	return UnityPlayerActivity.this.onCrashHandleStart();
            } 
            @Override
			public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,  
                    String errorMessage, String errorStack) { 
                    return null;  
            } 
         });  
		 
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        
        
        Log.i(_TAG, "应用程序启动");
        IntentFilter batteryfilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // right away and batteryTemperature is set soon after startup. onDestroy unregisters the
        // receiver.
        registerReceiver(batteryReceiver, batteryfilter);
        
        //显示splash
		splash = new ImageView(this);
		splash.setImageResource(R.drawable.splash);
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		mUnityPlayer.addView(splash);	
		
		// Kept in a field so hide_splash can cancel it along with the splash.
		tips = Toast.makeText(this, "正在初始化游戏引擎", Toast.LENGTH_LONG);
		tips.show();
		
    }
    
    /**
     * The null check runs on the caller's thread, and the view removal is posted to the UI thread
     * because views may only be changed there.
     */
    public void hide_splash(){
		if(splash != null){
			this.runOnUiThread(new Runnable(){
				@Override
				public void run(){
		        	Log.i(_TAG, "隐藏splash");
		        	tips.cancel();
		        	tips = null;
		        	mUnityPlayer.removeView(splash);		        	
		        	splash = null;
		        }
			});
		}
    }
    
    /**
     * Posts another SDK init to the UI thread when no code 1 has been received yet. A success
     * still arrives only through the result callback.
     */
    public void check_fix_sdk_init(){
	if(_is_init_ok != true)
	{
		UnityPlayerActivity.this.runOnUiThread(new Runnable(){
		@Override
		public void run(){
			//初始化SDK
			Log.i(_TAG, "重新初始化sdk");
			JyslSDK.getInstance().init(UnityPlayerActivity.this);
		}
		});
	}
    }

    //调试信息: Dump线程
    public void dump_threads(){	
	  // Runs on a new thread so collecting every stack does not block the caller. Each thread logs
	  // one entry: name(id), then one class.method(file:line) line per frame.
	  new Thread() {			
	    @Override
	    public void run() {			
		    Map<Thread, StackTraceElement[]> maptraces = Thread.getAllStackTraces();
		    Log.i(_TAG, "maptraces:" + maptraces.size());    
		    for (Thread thread : maptraces.keySet()) {   
				StackTraceElement[] stacks = maptraces.get(thread);		
		    	String threadstacks = thread.getName()+"("+thread.getId()+")\n";		    		    
				for (StackTraceElement stack : stacks) 
				{
					threadstacks +=  stack.getClassName() 
							+ "."
							+ stack.getMethodName()
							+ "(" + stack.getFileName() 
							+":"+ stack.getLineNumber() +")\n";
				}
				Log.i(_TAG, threadstacks);
			}
		}
	 }.start();

    }

    //调试信息: 发送信号
	public void sendSignal(int signal)	{
		Log.e(_TAG, "sendSignal, signal="+signal);
		// Sends the given signal to this app's own process. The effect depends entirely on the
		// signal number passed.
		android.os.Process.sendSignal(android.os.Process.myPid(),signal);
	}
	/**
	 * eCode is a bit mask: 1 triggers a native crash, 2 an ANR, and 4 a Java crash on a new
	 * thread. For example, 6 asks for both the ANR and the Java crash.
	 */
	public void TestError2(int eCode)
	{
		Log.e(_TAG, "测试app错误"+", mask="+eCode);	
		if((eCode&1)>0) {
			Log.e(_TAG, "测试app错误"+", testNativeCrash");
			CrashReport.testNativeCrash();
		}
			
		if((eCode&2)>0) {
			Log.e(_TAG, "测试app错误"+", testANRCrash");
			CrashReport.testANRCrash();
		}
			
		if((eCode&4)>0)
		{
			new Thread() {
				public void run()
				{
					Log.e(_TAG, "测试app错误"+", testJavaCrash");
					CrashReport.testJavaCrash();
				}
			}.start();
		}
		
	}

    //重写 onNewIntent - 启动新的Intent
    @Override
    protected void onNewIntent(Intent intent)
    {
    	Log.i(_TAG, "onNewIntent1");
    	// The SDK sees the new intent first. setIntent then makes later getIntent calls return it
    	// instead of the launch intent.
    	JyslSDK.getInstance().onNewIntent(intent);
		{
	    	Log.i(_TAG, "onNewIntent2");
	    	setIntent(intent);
		}
    	Log.i(_TAG, "onNewIntent done");
    }

    //重写 onSaveInstanceState - 保存基本的live data
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	Log.i(_TAG, "onSaveInstanceState1");
    	// The SDK adds its state to the same bundle after the framework has saved its own.
    	super.onSaveInstanceState(outState);
    	Log.i(_TAG, "onSaveInstanceState2");
    	JyslSDK.getInstance().onSaveInstanceState(outState);
    	Log.i(_TAG, "onSaveInstanceState done");
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
    	Log.i(_TAG, "onDestroy1");
        // Clearing batteryReceiver after unregistering keeps a second call from unregistering
        // again, which Android would reject with an exception.
        super.onDestroy();
        if (mUnityPlayer != null)
        {
        	Log.i(_TAG, "onDestroy2");
        	mUnityPlayer.destroy();
        }
        if (batteryReceiver != null)
        {
        	unregisterReceiver(batteryReceiver);
        	batteryReceiver = null;
        }
        Log.i(_TAG, "onDestroy3");
        JyslSDK.getInstance().onDestroy();
        Log.i(_TAG, "onDestroy done");
    }
    
    //重写 onStart - 
    @Override
    protected void onStart()
    {
    	// The start, resume, pause, stop and destroy overrides all follow the same order: super
    	// first, then the Unity player, then the SDK.
    	Log.i(_TAG, "onStart1");
    	super.onStart();
    	if (mUnityPlayer != null)
        {
    		Log.i(_TAG, "onStart2");
    		mUnityPlayer.start();
        }
    	Log.i(_TAG, "onStart3");
    	JyslSDK.getInstance().onStart();
    	Log.i(_TAG, "onStart done");
    }   

    // Pause Unity
    @Override protected void onPause()
    {
    	Log.i(_TAG, "onPause1");
    	super.onPause();
        if (mUnityPlayer != null)
        {
        	Log.i(_TAG, "onPause2");
        	mUnityPlayer.pause();
        }
        Log.i(_TAG, "onPause3");
        JyslSDK.getInstance().onPause();
        Log.i(_TAG, "onPause done");
    }
    
    @Override
    protected void onStop()
    {
    	Log.i(_TAG, "onStop1");
    	super.onStop();
    	if (mUnityPlayer != null)
        {
           Log.i(_TAG, "onStop2");
    	   mUnityPlayer.stop();
        }
    	Log.i(_TAG, "onStop3");
    	JyslSDK.getInstance().onStop();
    	Log.i(_TAG, "onStop done");
    }
    
    @Override
    protected void onRestart()
    {
    	// No Unity call is needed here, because Android follows onRestart with onStart, which
    	// restarts the player.
    	super.onRestart();
    	JyslSDK.getInstance().onRestart();
    }
    
    // Resume Unity
    @Override
    protected void onResume()
    {
    	Log.i(_TAG, "onResume1");
    	super.onResume();
        if (mUnityPlayer != null)
        {
        	Log.i(_TAG, "onResume2");
        	mUnityPlayer.resume();
        }
        Log.i(_TAG, "onResume3");
        JyslSDK.getInstance().onResume();
        Log.i(_TAG, "onResume done");
    }
    

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        Log.i(_TAG, "onLowMemory");
    	super.onLowMemory();
        if (mUnityPlayer != null)
        {
            // Forwarded regardless of the memory level; onTrimMemory below forwards only the
            // critical level.
            mUnityPlayer.lowMemory();
        }
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        Log.i(_TAG, "onTrimMemory:"+level);
        super.onTrimMemory(level);
        // Only the running-critical level reaches Unity; other trim levels are only logged.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            if (mUnityPlayer != null)
            {
                mUnityPlayer.lowMemory();	
            }
        }
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null)
        {
        	mUnityPlayer.configurationChanged(newConfig);
        }
        JyslSDK.getInstance().onConfigurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null)
        {
        	mUnityPlayer.windowFocusChanged(hasFocus);
       
        }
    }

    // Unity启动参数,子类可重写
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    // additional native calls
    public native void stop();
    // native funcs
    public native String getLameVersion();
    //调试信息:测试错误
    public native void testError();
    
    
    /**
     * The SDK sees activity results after the framework and fragments have handled them.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JyslSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events (repeated keys or character strings) are injected here.
        // Other key events take the normal dispatch path and reach onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
        {
            return mUnityPlayer.injectEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (mUnityPlayer != null)
        {
            // Once the player exists, injectEvent's result is returned as is, so the framework's
            // default key handling runs only when there is no player.
            return mUnityPlayer.injectEvent(event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (mUnityPlayer != null)
        {
            return mUnityPlayer.injectEvent(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        if (mUnityPlayer != null)
        {
            return mUnityPlayer.injectEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event)
    {
        // Joystick, mouse and other generic motion events are injected the same way as touches.
        if (mUnityPlayer != null)
        {
            return mUnityPlayer.injectEvent(event);
        }
        return super.onGenericMotionEvent(event);
    }


    /**
     * Re-reads the network state and updates the shared NetState. A state of 1 is what counts as
     * Wi-Fi here.
     */
    public Boolean IsWifi(){
    	NetState = MyNetUtils.getNetworkState(UnityPlayerActivity.this); 
    	return NetState==1;
    }
    
	/**
     * 对外提供的获取本地Apk版本号的方法
     * @return
     */
    public String getVersionCode() 
    {
    	// Starting from an empty string turns the int version code into text, so 27 becomes "27".
    	// If the package lookup fails, "" is returned.
    	String versionCode = "";
    	Context ctx = this.getApplicationContext();
    	PackageManager pm = ctx.getPackageManager();
		try {
			versionCode += pm.getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return versionCode;
    }

	/**
     * 获取java与il2cpp版本号
     * @return
     */
    public String getJava_il2cppVersion() 
    {
        return IL2CPP_VERSION;
    }
    
    /**
     * 对外提供的获取某个路径下面的可用空间大小方法
     * @return
     */
     public long getUsableSpaceByPath(String path) 
     {
		// Free space is block size times available blocks, so 4096 bytes × 250000 blocks gives
		// 1,024,000,000 bytes. An invalid path makes StatFs throw IllegalArgumentException, which
		// is not caught here.
		StatFs fs = new StatFs(path);
		long size = fs.getBlockSizeLong(); //块大小
		long available = fs.getAvailableBlocksLong(); //块数量
		long free_space_byte = size * available; //总大小
		return free_space_byte;
     }
     
    /**
     * 对外提供的获取本地Apk版本名称的方法
     * @return
     */
    public String getVersionName() 
    {
    	
    	// Returns "" when the package lookup fails. versionName itself can be null when the
    	// manifest sets none.
    	String ret = "";
    	Context ctx = this.getApplicationContext();
    	PackageManager pm = ctx.getPackageManager();
		try {
			ret = pm.getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return ret;
    }


	/**
	 * Returns the raw state code, refreshed on each call.
	 */
	public int GetNetworkState(){
		NetState = MyNetUtils.getNetworkState(UnityPlayerActivity.this); 
		return NetState;
	}



	/**
	 * Returns the last value the battery receiver stored, without querying the system.
	 */
	public int GetBatteryTemp(){
	    return this.batteryTemperature;
    }

	/**
	 * Posted to the UI thread. If the SDK has not reported init success, the request is dropped
	 * rather than queued, and the game receives no login event.
	 */
	public void LoginGame()
	{
		Log.i(_TAG, "登录游戏");
		UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			@Override
			public  void run(){
				if(_is_init_ok == true)
				{
					JyslSDK.getInstance().login();
				}
			}
		});
	}
	
	public void closeSdkFloat()
	{
		Log.i(_TAG, "隐藏悬浮球");
		UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			@Override
			public  void run(){
				if(_is_init_ok == true)
				{
					JyslSDK.getInstance().closeFloat();
				}
			}
		});
	}
	
    /**
     * The outcome arrives through the result callback. Only code 7 notifies the game, as
     * OnLogoutResult.
     */
    public void LogoutGame()
    {
    	Log.i(_TAG, "退出登录");
    	UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			@Override
			public  void run(){
				if(_is_init_ok == true)
				{
					JyslSDK.getInstance().logout();
				}
			}
    	});
    }

	/**
	 * Sends roleParam as it stands. Before any role call, it holds whatever a new DcRoleParam
	 * holds.
	 */
	public  void  checkGameUpdateLog(){
		Log.i(_TAG, "检查资源更新 开始");
		UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			@Override
			public  void run(){
				if(_is_init_ok == true)
					{
						JyslSDK.getInstance().CheckUpdateStart(roleParam);

					}
				}
		});

	}
	/**
	 * Pairs with checkGameUpdateLog and sends the same shared roleParam.
	 */
	public  void  loadGameResLog(){
		Log.i(_TAG, "资源更新结束");
		UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			@Override
			public  void run(){
				if(_is_init_ok == true)
				{
					JyslSDK.getInstance().CheckUpdateFinish(roleParam);

				}
			}
		});
	}
	
	public  void  gameServicesLog(){
		Log.i(_TAG, "显示选服界面");
		UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			@Override
			public  void run(){

			}
		});
	}
	/**
	 * Posted with runOnUiThread, which runs it at once when called from onCreate because that is
	 * already the UI thread. The process ends only after OK is pressed.
	 */
	private void NotSupportEs3Exit()
    {
        final UnityPlayerActivity currentActivity = this;
        Log.i(_TAG, "不支持opengl es3，退出游戏 ");
        //退出
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        currentActivity).setTitle(R.string.app_name)
                    .setMessage(R.string.not_opengl_es3)
                    .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface,
                                    int i) {
                                currentActivity.finish();
                                currentActivity.onDestroy();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                dialogBuilder.create().show();
			}

        });
    }

    /**
     * Relaunches the app. A worker thread starts the package's launch intent with CLEAR_TOP and
     * then kills this process, while the UI thread finishes the current Unity activity.
     */
    public void RestartAndroidApp() {
    	Log.i(_TAG, "重启进程:"+this.getBaseContext().getPackageName());
    	final UnityPlayerActivity currentActivity = this;
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Thread()
				{
					public void run()
					{  
						//用于启动应用
						Intent intent = UnityPlayer.currentActivity.getBaseContext().getPackageManager().getLaunchIntentForPackage(currentActivity.getBaseContext().getPackageName());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						UnityPlayer.currentActivity.startActivity(intent);                                             
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}.start();
				//关闭Unity
				UnityPlayer.currentActivity.finish();
			}
		});
    }
 
	///ShowExistAlert显示游戏退出警告框
    public void ShowExistAlert()
    {
        Log.i(_TAG, "退出游戏确认框");

        //这里要放到UIThread执行，否则会出错
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // OK logs out of the SDK and kills the process. Cancel has an empty handler, so
                // the dialog simply closes and the game continues.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                		UnityPlayer.currentActivity).setTitle(R.string.app_name)
                    .setMessage(R.string.exit_confirm)
                    .setPositiveButton(R.string.btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface,
                                    int i) {
                                JyslSDK.getInstance().logout();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            		System.exit(0);
                            }
                        }).setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface,
                                    int i) {
                            }
                        });
                dialogBuilder.create().show();
			}
        });
    }
   
    //测试应用程序错误
  	public void TestError()
  	{
  		// The native testError runs on a new thread, so its effect happens off the caller's
  		// thread.
  		final UnityPlayerActivity currentActivity = this;
  		Log.e(_TAG, "测试app错误");
  		new Thread() {
  			public void run()
  			{
  				currentActivity.testError();
  			}
  		}.start();
  	}
    
    
  	/**
  	 * Must be called before anything messages the game. It sets the target object for
  	 * SendMsgToGame, the language and the asset root, resets _init_date, and posts the voice setup
  	 * to the UI thread.
  	 */
  	public void Init(String gameObjectName, String assetPath, String languageId,String xfLang)
    {
        Log.i(_TAG, "Init:游戏初始化，unity3d接收Gameobject的名称："+gameObjectName);
        _mainGameObjectName = gameObjectName;        
        _language_id = languageId;
        XF_Lang = xfLang;
        APP_Asset_Root_Path = assetPath;
        
        //讯飞初始化
        UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				__VoiceInit();
			}
        });

        _init_date = new Date();
        
    }

  	//获取设备CPU
	public String GetCPU(){
		// Always returns an empty string; the log line carries no data.
		Log.i("CPUINFO","");
		return "";
   
   }
  	
	//SendMsgToGame给游戏sdk
    public void SendMsgToGame(String eventname,String data){
    	// UnitySendMessage calls the method named eventname on the named game object with one
    	// string argument. Before Init runs, _mainGameObjectName is null.
    	UnityPlayer.UnitySendMessage(_mainGameObjectName, eventname,data);  
    }

    public void SetBuglyCreashExtraInfo(String imei,String serverId,String ip){
    	// Builds a pipe-joined id. For example, imei "X", server "7" and ip "I" give
    	// "X|1612009977|7|I".
    	_uuid = imei+"|"+IL2CPP_VERSION+"|"+serverId+"|"+ip;
    }

	///OP_BUGLY_GAME_Callback
    public Map<String, String> onCrashHandleStart() {  
        // LinkedHashMap keeps the keys in insertion order in the report. A new formatter is made
        // per call because this runs on the crashing thread and SimpleDateFormat must not be
        // shared across threads.
        Map<String, String> map = new LinkedHashMap<String, String>();  
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		map.put("player_id", _player_id);
		map.put("role_id", _role_id);	   	
		map.put("role_name", _role_name);
		map.put("server_id", _server_id);
		map.put("role_level", Integer.toString(_role_level));
        map.put("uuid", _uuid);  
		map.put("init_date", formatter.format(_init_date));
		map.put("crash_date", formatter.format(new Date()));
        return map;  
    }  

    ///选完服务器
    public void OnSelectServer(String server_id,String player_id, String ly_player_id,String server_name){
   		 // Only the ids and the server name are stored. roleParam and the SDK are not updated
   		 // until a role is created or logs in.
   		 Log.i(_TAG,"OnSelectServer,选服完成:aid="+server_id+",用户ID:"+player_id);      			 
   		 _server_id = server_id;//区服ID
   		 _player_id = player_id;//用户id
   		 _ly_player_id = ly_player_id;
   		 _server_name = server_name;
   }
    
   ///选完服务器创建角色
   public void OnCreateRole(String server_id,String role_id, String player_id,String language_id,String server_name,String role_name,int role_level,String vip_level,long createTime){
   		 Log.i(_TAG,"OnCreateRole,创建角色成功，服务器ID:"+server_id+",用户ID:"+player_id+",角色ID:"+role_id);      			 
   		 _server_id  = server_id;//区服ID
   		 _role_id = role_id;//角色id
   		 _player_id = player_id;//用户id
   		 _role_name = role_name;
   		 _server_name = server_name;
   		 _language_id = language_id;
   		 _role_type = vip_level;
   		 _role_createTime = createTime;
		 _role_level = role_level;
		 _is_new_role = true;

		 // The SDK reads roleParam when the posted task runs on the UI thread, so it sees the
		 // values as they are at that moment.
		 roleParam.setRoleId(_role_id);
		 roleParam.setRoleName(_role_name);
		 roleParam.setRoleLevel(_role_level);
		 roleParam.setServerId(_server_id);
		 roleParam.setServerName(_server_name);

		 UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			 @Override
			 public  void run(){
				 if(_is_init_ok == true)
				 {
					 JyslSDK.getInstance().createRole(roleParam);
				 }
			 }
		 });

   }
   
   ///角色登录通知
   public void OnGameLogin(String server_id,String role_id, String player_id,String language_id,String server_name,String role_name,int role_level,String vip_level,boolean is_new_role,long createTime){
   		 Log.i(_TAG,"OnGameLogin,角色登录成功，服务器ID:"+server_id+",用户ID:"+player_id+",角色ID:"+role_id);      			 
   		 _server_id  = server_id;//区服ID
   		 _role_id = role_id;//角色id
   		 _player_id = player_id;//用户id
   		 _role_name = role_name;
   		 _server_name = server_name;
   		 _language_id = language_id;
   		 _role_type = vip_level;
   		 _role_createTime = createTime;
		 _role_level = role_level;
		 // is_new_role comes from the game here, whereas OnCreateRole always sets it true.
		 _is_new_role = is_new_role;
		 roleParam.setRoleId(_role_id);
		 roleParam.setRoleName(_role_name);
		 roleParam.setRoleLevel(_role_level);
		 roleParam.setServerId(_server_id);
		 roleParam.setServerName(_server_name);
		 UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			 @Override
			 public  void run(){
				 if(_is_init_ok == true)
				 {
					 JyslSDK.getInstance().enterGame(roleParam);

				 }
			 }
		 });
 
   }
   
   ///角色退出通知
   public void OnGameLogOut(){
   		 Log.i(_TAG,"OnGameLogOut，角色退出游戏"); 
	   	 // Clears the stored role, so crash reports after logout carry empty fields and level 0.
	   	 // roleParam keeps its last values, and no SDK call is made.
	   	 _server_id = "";
   		 _role_id = "";//角色id
   		 _player_id = "";//用户id
   		 _role_name = "";
   		 _server_name = "";
   		 _language_id = "";
   		 _role_type = "";
   		 _is_new_role = false;
 		_role_level = 0;
		_role_createTime = 0;
  }

  public void OnLevelUp(int level){
   		 Log.i(_TAG,"角色升级："+level);
		 // Only the level changes in roleParam; the other fields keep what the last role call set.
		 _role_level = level;
		 roleParam.setRoleLevel(_role_level);
		 UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			 @Override
			 public  void run(){
				 if(_is_init_ok == true)
				 {
					 JyslSDK.getInstance().roleUpLevel(roleParam);

				 }
			 }
		 });


  }

   
  public void CompleteNewUserGuid(){
	  UnityPlayerActivity.this.runOnUiThread(new Runnable(){
		@Override
		public  void run(){
			
		}
	  });
   }
   
   
  public void goCustomerService(){
	    UnityPlayerActivity.this.runOnUiThread(new Runnable(){
		@Override
		public  void run(){
			
		}
	  });
  }

  //logEvent将事件名通过OnVoiceError消息发回游戏
  public void logEvent(final String  __eventName){
	  // Goes through the current Unity activity cast to this class. The event name becomes an
	  // OnVoiceError payload, so logEvent("open") sends "eventNameopen".
	  final UnityPlayerActivity currentActivity = (UnityPlayerActivity)UnityPlayer.currentActivity;
	  UnityPlayerActivity.this.runOnUiThread(new Runnable(){
		@Override
		public  void run(){	
			currentActivity.SendMsgToGame("OnVoiceError", "eventName"+__eventName);
		}
	  });
  }
  
  /**
   * @param vouch 支付参数JSON
   */
  public void vouchPay(String vouch){

	// Every field is read with getString, so a missing key throws. Price and RoleLevel arrive as
	// strings and are parsed, so "6.0" gives 6.0f and "12" gives 12. On any failure the error is
	// only printed, no payment starts, and the game gets no PayResult.
	try {
		JSONObject vouchObj = new JSONObject(vouch);
		final DcPayParam payParam = new DcPayParam();
		payParam.setProductId(vouchObj.getString("ProductId"));//游戏服务器对应商品ID也就是计费ID
		payParam.setProductName(vouchObj.getString("ProductName"));
		payParam.setProductDesc(vouchObj.getString("ProductDesc"));
		payParam.setPrice(Float.parseFloat(vouchObj.getString("Price")));
		payParam.setCpBill(vouchObj.getString("CpBill"));
		payParam.setServerId(vouchObj.getString("ServerId"));
		payParam.setServerName(vouchObj.getString("ServerName"));

		payParam.setPayNotifyUrl("");
		payParam.setRoleId(vouchObj.getString("RoleId"));
		payParam.setRoleName(vouchObj.getString("RoleName"));
		payParam.setRoleLevel(Integer.parseInt(vouchObj.getString("RoleLevel")));
		payParam.setExtension(vouchObj.getString("ext"));


		//调用sdk支付
		UnityPlayerActivity.this.runOnUiThread(new Runnable(){
			@Override
			public  void run(){
				if(_is_init_ok == true)
				{
					// The payment outcome comes back through the result callback registered in
					// onCreate, as code 9, 10, 11 or 13.
					JyslSDK.getInstance().pay(payParam);
				}
			}
		});

	}catch (Exception ex){
		ex.printStackTrace();
	}


 }


    
  //GetImei返回设备标识信息
  public String GetImei(){
  	// Returns the whole id string from SetBuglyCreashExtraInfo, or "" before that method is
  	// called.
  	return this._uuid;
  }
  
  /////讯飞语音///////
  
  void __VoiceInit(){
	    // Each call replaces any previous recorder, so calling Init again creates a new one.
	    _xfyIat = new xfyIat();
	    _xfyIat.InitVoice(this);		
  }
  
  /**
   * Requires UnityPlayer.currentActivity to be this activity class, or the cast throws.
   * File.length() is 0 for a missing file, which is how an absent WAV is caught. The size goes
   * into the static field that setConvertProgress divides by, so only one conversion is tracked at
   * a time.
   */
  public  static void ConvertWav2Mp3(final String _wavPath, final String _mp3Path){
	   final UnityPlayerActivity currentActivity = (UnityPlayerActivity)UnityPlayer.currentActivity;
	   File _f = new File(_wavPath);
	   __lastWavFileSize = (int) _f.length();
	   Log.i(_TAG, "转换"+_wavPath+" 为 "+_mp3Path+" ，文件大小："+__lastWavFileSize);
	   if( "".equals(_mp3Path) || "".equals(_mp3Path) || __lastWavFileSize == 0)
	   {
		   currentActivity.SendMsgToGame("OnVoiceError", "ConvertWav2Mp3:wav file is not exists");
		   return;
	   }
	   new Thread() {
			public void run()
			{
				currentActivity.convertmp3(_wavPath, _mp3Path,"com/seltevo/game233/UnityPlayerActivity");
			}
		}.start();
	}
  
   //开始录音
   public static void StartVoice(){
	   // Runs on the UI thread. While Init has not created the recorder, it reports OnVoiceError
	   // instead of recording; StopVoice and CancelVoice below follow the same rule.
	   final UnityPlayerActivity currentActivity = (UnityPlayerActivity)UnityPlayer.currentActivity;
	   currentActivity.runOnUiThread(new Runnable(){
			@Override
			public  void run(){
				if(currentActivity._xfyIat == null)
				{
					currentActivity.SendMsgToGame("OnVoiceError", "xfyIat未初始化");
					return;
				}
				currentActivity._xfyIat._startVoice();		
			}
	   });
   }
   
    //停止录音
    public static void StopVoice(){
    	final UnityPlayerActivity currentActivity = (UnityPlayerActivity)UnityPlayer.currentActivity;
    	currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(currentActivity._xfyIat == null)
				{
					currentActivity.SendMsgToGame("OnVoiceError", "xfyIat未初始化");
					return;
				}
				currentActivity._xfyIat._stopVoice();
			}
		});
    }
  
   //取消录音
   public static void CancelVoice(){
	   	final UnityPlayerActivity currentActivity = (UnityPlayerActivity)UnityPlayer.currentActivity;
	   	currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(currentActivity._xfyIat == null)
				{
					currentActivity.SendMsgToGame("OnVoiceError", "xfyIat未初始化");
					return;
				}
				currentActivity._xfyIat._cancelVoice();
			}
		});
   }
   
   //转换进度
   public void setConvertProgress(final int _total){  
	   // Returns quietly when no size is stored. Progress is total over size as a truncated
	   // percentage, so 5000 of 20000 bytes gives 25. Once total reaches the size, "total/size" is
	   // sent as completion and the size resets to 0, so later calls are ignored.
	   if(__lastWavFileSize<=0) return;
	   final int _wavFileSize = __lastWavFileSize;
	   final int _progress =  (int) ((float)_total/(float)_wavFileSize*100);
	   final UnityPlayerActivity currentActivity = (UnityPlayerActivity)UnityPlayer.currentActivity;
	   
	   // 在UI线程通知转换进度
	   currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_total >=_wavFileSize)
				{
					StringBuffer _sb = new StringBuffer ().append(_total).append("/").append(_wavFileSize);
		            SendMsgToGame("OnConvert2Mp3Complete",_sb.toString());
		            __lastWavFileSize = 0;
				}
				else
				{
					StringBuffer _sb = new StringBuffer ().append(_progress);
		            SendMsgToGame("OnConvert2Mp3Progress",_sb.toString()); 
				}
			}
        }); 
	}
   
   public void StopPlay()
   {
	   	// Pauses first if playing, then stops, releases and clears mediaPlayer. OnMp3StopPlay is
	   	// sent only when a player existed and no exception interrupted the sequence.
	   	final UnityPlayerActivity currentActivity = (UnityPlayerActivity)UnityPlayer.currentActivity;
	   	currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		   		try {
		   			if (null != mediaPlayer)//存在播放 
		            {
			        	if (mediaPlayer.isPlaying()){
			        		//播放时,要先暂停
			        		mediaPlayer.pause();
			        	}
		        		mediaPlayer.stop();
			        	mediaPlayer.release(); 
			        	mediaPlayer = null;  
			        	currentActivity.SendMsgToGame("OnMp3StopPlay","");
		            }
		   		}catch(IllegalArgumentException e){
		   	       Log.i(_TAG, "StopPlay.IllegalArgumentException:"+e);
		   		}catch(IllegalStateException e){
		   	       Log.i(_TAG, "StopPlay.IllegalStateException:"+e);
		   		}
			}
	   	});
   }
   
   public void PlayMp3(final String mp3Path){
	     	final UnityPlayerActivity currentActivity = (UnityPlayerActivity)UnityPlayer.currentActivity;
	     	currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		        	// Any existing player is torn down first, so at most one MediaPlayer is held
		        	// at a time.
		        	if (null != mediaPlayer)//存在播放 
		            {
			        	if (mediaPlayer.isPlaying()){
			        		//播放时,要先暂停
			        		mediaPlayer.pause();
			        	}
		        		// A player whose file failed to load was never prepared, and stop() throws
		        		// there; it is released all the same.
		        		try {
		        			mediaPlayer.stop();
		        		}catch(IllegalStateException e){
		        			Log.i(_TAG, "PlayMp3.stop.IllegalStateException:"+e);
		        		}
			        	mediaPlayer.release(); 
			        	mediaPlayer = null;  
		            }
		        	try {	           		        
		        		// Volume is 0 both before preparing and again on start, so playback stays
		        		// silent until SetMp3Volume raises it. OnMp3StartPlay is sent only once
		        		// asynchronous preparation has finished.
		        		mediaPlayer = new MediaPlayer();  
		    			mediaPlayer.setDataSource(mp3Path);//设置路径  
		    			mediaPlayer.setVolume(0, 0);
		    			mediaPlayer.prepareAsync();//准备开始  
		    			
		    			//回调方法
		    			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	
		    				@Override
		    				public void onPrepared(MediaPlayer mp) {
		    					// 开始播放音乐  
		    					mp.start();  
		    					mp.setVolume(0, 0);
				           		currentActivity. SendMsgToGame("OnMp3StartPlay","1");
		    				}
		    			}); 
		    							
		    			//播放完成时 
		    			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    				public void onCompletion(MediaPlayer mp) {
		    					Mp3PlayComple();
		    				}
		    			});
		    			
		    			//对于播放过程出错时的处理  
		    			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
		    				// Returning false makes MediaPlayer also call the completion listener,
		    				// so an error sends OnMp3PlayError followed by OnMp3PlayCpmple.
		    				public boolean onError(MediaPlayer mp, int what, int end) {
		    					Mp3PlayError(what,end);
		    					return false;
		    				}
		    			});
		        	}catch(IllegalArgumentException e){
		        		// Setup errors reach the game as OnMp3PlayError with the exception text.
		        		// The failed player stays in mediaPlayer until the next PlayMp3 or
		        		// StopPlay tears it down.
		        		Log.i(_TAG, "PlayMp3.IllegalArgumentException:"+e);
		        		currentActivity.SendMsgToGame("OnMp3PlayError","PlayMp3.IllegalArgumentException:"+e);
		     	   	}catch(IllegalStateException e){
		     	       Log.i(_TAG, "PlayMp3.IllegalStateException:"+e);
		     	      currentActivity.SendMsgToGame("OnMp3PlayError","PlayMp3.IllegalStateException:"+e);
		     	   	}catch(IOException e){
		     	       Log.i(_TAG, "PlayMp3.IOException:"+e);
		     	      currentActivity.SendMsgToGame("OnMp3PlayError","PlayMp3.IOException:"+e);
		     	   	}
		    		           		      
				}
	     	});
   }
   
   public void SetMp3Volume(float _volume){
	   // Applies the same volume to both channels, in MediaPlayer's 0.0 to 1.0 range. Does nothing
	   // when no player exists.
	   if(null != mediaPlayer)//存在播放 
       {
		   mediaPlayer.setVolume(_volume,_volume);
		   Log.i(_TAG, "PlayMp3.SetMp3Volume:"+_volume);
       }
   }
   
   public void Mp3PlayComple(){
	 final UnityPlayerActivity currentActivity = (UnityPlayerActivity)UnityPlayer.currentActivity;
	 currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				currentActivity.SendMsgToGame("OnMp3PlayCpmple","");
			}
	  });
   }
   
   public void Mp3PlayError(final int error_id,final int extra){
	   final UnityPlayerActivity currentActivity = (UnityPlayerActivity)UnityPlayer.currentActivity;
	   currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// what and extra are MediaPlayer's two error codes, sent as for example
				// "error:(1,2)".
				currentActivity.SendMsgToGame("OnMp3PlayError","error:("+error_id+","+extra+")");
			}
	   });
   }
  
   /**
    * An inner class, so onReceive can write the activity's batteryTemperature directly.
    */
   class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// 0 is stored if the broadcast carries no temperature extra.
				batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0); 
			}
		}

	}

   
    /**
    * This class is defined for overriding the default EGL context creation.
    */
   private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
       /**
        * The EGL attribute key for the client API version.
        */
       private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

       public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
           Log.i(_TAG, "creating OpenGL ES " + glVersion + " context");
           // (int) 3.1 truncates to 3, so the context requests client version 3; the minor version
           // is not part of the request.
           int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, (int) glVersion, EGL10.EGL_NONE };
           return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
       }

       public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
           egl.eglDestroyContext(display, context);
       }
   }
}
