/*
 * Hosts a game engine's native code on Android. Static methods that the native side calls are
 * turned into Messages for a handler bound to the current activity, so dialogs, text fields and
 * vibration run on the main thread. Audio and accelerometer calls go straight to shared static
 * objects. onCreate must run before any of these, because it measures the screen, builds the
 * shared players once and rebinds the handler. Text fields live in a shared id map that both
 * threads read, and results flow back through native methods such as nativeSetInputText and
 * nativeBackButtonPressed, while subclasses call setPackageName and the protected on... callbacks.
 */
package com.dalrotor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class Cocos2dxActivity extends Activity{
	/**
	 * screenX and screenY are added to every text field's margins in createEditText, so fields are
	 * placed relative to this origin; both start at 0.
	 */
	public static int screenX = 0;
	public static int screenY = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Read in onCreate: when true, a density-based status bar height is subtracted from
	 * screenHeight, so it has to be set before onCreate runs.
	 */
	public static boolean hasStatusBar = false;
	
	public static boolean enableMultiTouch = false;
	public static int glver = 11;
	
	/**
	 * Set by setPackageName and returned by getCocos2dxPackageName; null until setPackageName has
	 * run.
	 */
	private static String packageName;
    
    // ===========================================================
    // Constants
    // ===========================================================
    private final static int HANDLER_SHOW_DIALOG = 1;
    /**
     * These are values of Message.what. handleMessage picks the work from the code and casts
     * msg.obj to the matching message class, so each sender must pair a code with the right
     * payload type or the cast throws.
     */
    private final static int HANDLER_SHOW_EDIT = 2;
    private final static int HANDLER_REMOVE_EDIT = 3;
    private final static int HANDLER_VIBRATE = 4;
    private final static int HANDLER_SET_EDIT_TEXT = 5;
    private final static int HANDLER_BLA_COMMAND = 6;
    
    // ===========================================================
    // Fields
    // ===========================================================
    
    private static Cocos2dxMusic backgroundMusicPlayer = null;
    private static Cocos2dxSound soundPlayer = null;
    private static Cocos2dxAccelerometer accelerometer = null;
    
	/**
	 * Records what the game asked for, apart from the sensor's actual state, so handleOnPause can
	 * switch the sensor off and handleOnResume switch it back on only when the game had enabled
	 * it.
	 */
	private static boolean accelerometerEnabled = false;
    
    /**
     * Rebuilt by each onCreate, so it points at the current instance. Every static sender requires
     * onCreate to have run first, or this is still null.
     */
    private static MyHandler handler = null;

    /**
     * Keyed by the caller's id. A repeated id overwrites the map entry. getEditText reads this map
     * from the caller's thread, while the handler thread writes it, so it is a concurrent map.
     */
    private static ConcurrentHashMap<Integer, EditText> editTextMap = new ConcurrentHashMap<Integer, EditText>();
    
    /**
     * Runs on the handler's looper thread. The handler is made in onCreate without a looper
     * argument, so that is the main thread, which is where Android requires view and dialog work
     * to happen. Codes not listed fall through and are ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
        case Cocos2dxActivity.HANDLER_SHOW_DIALOG:
            showDialog(((DialogMessage)msg.obj).id, ((DialogMessage)msg.obj).title, ((DialogMessage)msg.obj).message);
            break;
            
        case Cocos2dxActivity.HANDLER_SHOW_EDIT:
            createEditText(((EditMessage)msg.obj).id, ((EditMessage)msg.obj).x, ((EditMessage)msg.obj).y, ((EditMessage)msg.obj).cx, ((EditMessage)msg.obj).cy, ((EditMessage)msg.obj).text, ((EditMessage)msg.obj).pw);
            break;
            
        case Cocos2dxActivity.HANDLER_REMOVE_EDIT:
            destroyEditText(((EditMessage)msg.obj).id);
            break;
            
        case Cocos2dxActivity.HANDLER_SET_EDIT_TEXT:
            setEditTextString(((EditMessage)msg.obj).id, ((EditMessage)msg.obj).text);
            break;
            
        case Cocos2dxActivity.HANDLER_VIBRATE:
        	Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        	vibrator.vibrate(((VibrateMessage)msg.obj).msec);
        	break;
        case Cocos2dxActivity.HANDLER_BLA_COMMAND:
            //bla command
            handlerBlaCommand(((BlaCommandMessage)msg.obj).command);
            break;
        }
    }

    // ===========================================================
    // Override
    // ===========================================================
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The keyboard starts hidden; createEditText raises it explicitly with SHOW_FORCED when a
		// field is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//editText対応

		//スリープ無効
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //端末の画面解像度を取得
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int statusBarHeight = 0;
        // Example: hasStatusBar true on a high-density screen 800 pixels tall gives screenHeight
        // 800 - 38 = 762. Densities not listed fall back to 25, and with hasStatusBar false the
        // full height is kept.
        if(Cocos2dxActivity.hasStatusBar){
        	switch (dm.densityDpi) {
	    	case DisplayMetrics.DENSITY_LOW: //QVGA
	    		statusBarHeight = 19;
	    		break;
	    	case DisplayMetrics.DENSITY_MEDIUM: //HVGA
	    		statusBarHeight = 25;
	    		break;
	    	case DisplayMetrics.DENSITY_HIGH: //WVGA
	    		statusBarHeight = 38;
	    		break;
	    	case DisplayMetrics.DENSITY_XHIGH: //720P
	    		statusBarHeight = 50;
	    		break;
	    	default:
	    		statusBarHeight = 25;
	    		break;
    		}
        }
        Cocos2dxActivity.screenWidth = dm.widthPixels;
        Cocos2dxActivity.screenHeight = dm.heightPixels - statusBarHeight;
        
        // static players survive activity recreation and are only created once
        if (Cocos2dxActivity.accelerometer == null) {
            // The players get the application context, not this activity, because they outlive the
            // activity across recreation.
            Cocos2dxActivity.accelerometer = new Cocos2dxAccelerometer(this.getApplicationContext());
        }
        
        if (Cocos2dxActivity.backgroundMusicPlayer == null) {
            Cocos2dxActivity.backgroundMusicPlayer = new Cocos2dxMusic(this.getApplicationContext());
        } else {
            // On a later onCreate the existing player is kept, and this restarts it only if it had
            // been paused; a stopped or never-started track stays silent.
            Cocos2dxActivity.backgroundMusicPlayer.resumeBackgroundMusic();
        }
        if (Cocos2dxActivity.soundPlayer == null) {
            Cocos2dxActivity.soundPlayer = new Cocos2dxSound(this.getApplicationContext());
        }
        Cocos2dxBitmap.setContext(this);

        handler = new MyHandler(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();        
    }
    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public static String getCurrentLanguage() {
        String languageName = Locale.getDefault().getLanguage();
        return languageName;
    }
    
    public static void setAnimationInterval(double animationInterval){
    	Cocos2dxRenderer.setAnimationInterval(animationInterval);
    }
    
    /**
     * Reads the system property by reflection on the hidden SystemProperties class. Any failure,
     * such as the class or method not being found, is swallowed and null is returned.
     */
    public static String getDeviceId_2(){
    	String serial = null;
    	try {
    	    Class<?> c =Class.forName("android.os.SystemProperties");
    	    Method get =c.getMethod("get", String.class);
    	    serial = (String) get.invoke(c, "ro.serialno");
    	} catch (Exception ignored) {}
    	return serial;
    }
    
    /**
     * Like the other static senders, this only queues the request. The vibration happens later on
     * the main thread, and the caller gets no result.
     */
    public static void vibrate(int msec){
    	Message msg = new Message();
        msg.what = Cocos2dxActivity.HANDLER_VIBRATE;
        msg.obj = new VibrateMessage(msec);
        Cocos2dxActivity.handler.sendMessage(msg);
    }

    /**
     * The text typed into the dialog comes back later through nativeSetInputText with the same id,
     * and only if Ok is pressed.
     */
    public static void showMessageBox(int id, String title, String message) {
        Message msg = new Message();
        msg.what = Cocos2dxActivity.HANDLER_SHOW_DIALOG;
        msg.obj = new DialogMessage(id, title, message);
        Cocos2dxActivity.handler.sendMessage(msg);        
    }
    
    /**
     * x and y are offsets from screenX and screenY, and cx and cy are the box size in pixels; any
     * pw above 0 masks the input. The field exists only once the message is handled, so an
     * immediate getEditText may still return an empty string.
     */
    public static void showEditText(int id, int x, int y, int cx, int cy, String text, int pw) {
    	android.util.Log.d("debug info", "showEditText:" + text);
        Message msg = new Message();
        msg.what = Cocos2dxActivity.HANDLER_SHOW_EDIT;
        msg.obj = new EditMessage(id, x, y, cx, cy, text, pw);
        Cocos2dxActivity.handler.sendMessage(msg);        
    }
    
    public static void removeEditText(int id) {
        Message msg = new Message();
        msg.what = Cocos2dxActivity.HANDLER_REMOVE_EDIT;
        // The remove case reads only the id; the other arguments go unused.
        msg.obj = new EditMessage(id, 0, 0, 0, 0, null, 0);
        Cocos2dxActivity.handler.sendMessage(msg);        
    }
    
    /**
     * Reads on the calling thread, without a message. It returns the field's current text, or an
     * empty string when no field has that id, for example after a removeEditText has been handled.
     */
    public static String getEditText(int id) {
        EditText edit = Cocos2dxActivity.editTextMap.get(id);
        return edit != null ? edit.getText().toString() : "";
    }
    
    public static void setEditText(int id, String text) {
        Message msg = new Message();
        msg.what = Cocos2dxActivity.HANDLER_SET_EDIT_TEXT;
        msg.obj = new EditMessage(id, 0, 0, 0, 0, text, 0);
        Cocos2dxActivity.handler.sendMessage(msg);        
    }
    
    
    /**
     * The accelerometer is created only in onCreate, so this and disableAccelerometer must not be
     * called before it.
     */
    public static void enableAccelerometer() {
    	android.util.Log.d("debug info", "enableAccelerometer");
    	Cocos2dxActivity.accelerometerEnabled = true;
        Cocos2dxActivity.accelerometer.enable();
    }
    
    public static void disableAccelerometer() {
    	android.util.Log.d("debug info", "disableAccelerometer");
    	Cocos2dxActivity.accelerometerEnabled = false;
        Cocos2dxActivity.accelerometer.disable();
    }

    /**
     * The music and effect methods below forward straight to the shared players on the caller's
     * thread, without the handler, and each needs onCreate to have built the players.
     */
    public static void playBackgroundMusic(String path, boolean isLoop) {
        Cocos2dxActivity.backgroundMusicPlayer.playBackgroundMusic(path, isLoop);
    }

    /**
     * Plays size bytes starting at offset inside fileName, as built by
     * Cocos2dxMusic.createMediaplayerFromFile.
     */
    public static void playBackgroundMusicEx(String path, boolean isLoop, String fileName, int offset, int size) {
        Cocos2dxActivity.backgroundMusicPlayer.playBackgroundMusicEx(path, isLoop, fileName, offset, size);
    }
    
    public static void stopBackgroundMusic() {
    	Cocos2dxActivity.backgroundMusicPlayer.stopBackgroundMusic();
    }
    
    public static void pauseBackgroundMusic() {
    	Cocos2dxActivity.backgroundMusicPlayer.pauseBackgroundMusic();
    }
    
    public static void resumeBackgroundMusic() {
    	Cocos2dxActivity.backgroundMusicPlayer.resumeBackgroundMusic();
    }

    public static void rewindBackgroundMusic() {
    	Cocos2dxActivity.backgroundMusicPlayer.rewindBackgroundMusic();
    }

    public static boolean isBackgroundMusicPlaying() {
        return Cocos2dxActivity.backgroundMusicPlayer.isBackgroundMusicPlaying();
    }

    public static float getBackgroundMusicVolume() {
        return Cocos2dxActivity.backgroundMusicPlayer.getBackgroundVolume();
    }
    
    public static void setBackgroundMusicVolume(float volume) {
        Cocos2dxActivity.backgroundMusicPlayer.setBackgroundVolume(volume);
    }
    
	public static int playEffect(String path, boolean isLoop) {
		return Cocos2dxActivity.soundPlayer.playEffect(path, isLoop);
	}
	
	public static void stopEffect(int soundId) {
		Cocos2dxActivity.soundPlayer.stopEffect(soundId);
	}
    
	public static void pauseEffect(int soundId) {
		Cocos2dxActivity.soundPlayer.pauseEffect(soundId);
	}
	
	public static void resumeEffect(int soundId) {
		Cocos2dxActivity.soundPlayer.resumeEffect(soundId);
	}
	
	public static void pauseAllEffects() {
		Cocos2dxActivity.soundPlayer.pauseAllEffects();
	}
	
	public static void resumeAllEffects() {
		Cocos2dxActivity.soundPlayer.resumeAllEffects();
	}
	
	public static void stopAllEffects() {
		Cocos2dxActivity.soundPlayer.stopAllEffects();
	}
	
	public static float getEffectsVolume() {
		return Cocos2dxActivity.soundPlayer.getEffectsVolume();
	}

	public static void setEffectsVolume(float volume) {
		Cocos2dxActivity.soundPlayer.setEffectsVolume(volume);
	}

	public static void preloadEffect(String path) {
		Cocos2dxActivity.soundPlayer.preloadEffect(path);
	}

	public static void preloadEffectEx(String path, String fileName, int offset, int size) {
		Cocos2dxActivity.soundPlayer.preloadEffectEx(path, fileName, offset, size);
	}

	public static void unloadEffect(String path) {
		Cocos2dxActivity.soundPlayer.unloadEffect(path);
	}

	/**
	 * Ends both players, but the static fields keep pointing at them, so onCreate will not build
	 * new ones. Cocos2dxMusic starts over with a fresh MediaPlayer on its next play.
	 */
	public static void end() {
		Cocos2dxActivity.backgroundMusicPlayer.end();
		Cocos2dxActivity.soundPlayer.end();
	}
	
    public static String getCocos2dxPackageName() {
    	android.util.Log.d("debug info", Cocos2dxActivity.packageName);
        return Cocos2dxActivity.packageName;
    }
    
    /**
     * Switches the sensor off without clearing accelerometerEnabled, so handleOnResume knows to
     * switch it back on. Music pauses only if it was playing, and resume restarts only paused
     * music.
     */
    public static void handleOnPause() {
        if (Cocos2dxActivity.accelerometerEnabled) {
        	Cocos2dxActivity.accelerometer.disable();
        }

        Cocos2dxActivity.pauseBackgroundMusic();
        Cocos2dxActivity.soundPlayer.pauseAllEffects();
    }

    public static void handleOnResume() {
    	android.util.Log.d("debug info", "cocos2dxactivity::handleOnResume");
        if (Cocos2dxActivity.accelerometerEnabled) {
        	Cocos2dxActivity.accelerometer.enable();
        }

        Cocos2dxActivity.resumeBackgroundMusic();
        Cocos2dxActivity.soundPlayer.resumeAllEffects();
    }

    /**
     * Queues the command for handlerBlaCommand, which then runs on the main thread.
     */
    public static void onBlaCommand(String command[]) {
        //bla command
        Message msg = new Message();
        msg.what = Cocos2dxActivity.HANDLER_BLA_COMMAND;
        msg.obj = new BlaCommandMessage(command);
        Cocos2dxActivity.handler.sendMessage(msg);
    }

	@Override
	protected void onResume() {
		android.util.Log.d("debug info", "cocos2dxactivity::onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
        super.onPause();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity does not finish on back; the native side decides
		// what back does.
		android.util.Log.d("debug info", "onBackPressed Called");
		Cocos2dxActivity.nativeBackButtonPressed();
	}

    // ===========================================================
    // Methods
    // ===========================================================
	protected void setPackageName(String packageName) {
    	// Stores the name, then finds the installed APK's path and the byte offset of the asset
    	// bpk.png inside it, and passes all three to native code so it can read that data straight
    	// from the APK file. A package that cannot be found aborts with a RuntimeException.
    	Cocos2dxActivity.packageName = packageName;

    	//for asset
    	final PackageManager packageManager = this.getApplication().getPackageManager();
    	ApplicationInfo applicationInfo;
    	try {
    		applicationInfo = packageManager.getApplicationInfo(packageName, 0);
    	} catch (final PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    		throw new RuntimeException("Unable to locate assets, aborting...");
    	}
    	final String apkFilePath = applicationInfo.sourceDir;
    	
    	long offset = 0;
    	AssetManager assets = this.getApplication().getAssets();
    	try {
    		// openFd works only for assets stored uncompressed in the APK, so a missing or
    		// compressed bpk.png throws IOException and the offset passed on stays 0. Otherwise
    		// getStartOffset is where the asset's bytes begin inside the file at apkFilePath.
    		AssetFileDescriptor assetFD = assets.openFd("bpk.png");
    		if (assetFD != null) {
    			android.util.Log.d("debug info", "bpk detected");
    			offset = assetFD.getStartOffset();
    			assetFD.close();
    		}    		
    	} catch(IOException e) {
    		//no bpk;
    	}
    	
    	android.util.Log.d("debug info:", Cocos2dxActivity.packageName + "," + apkFilePath +"," +  offset);
    	Cocos2dxActivity.nativeSetPaths(Cocos2dxActivity.packageName, apkFilePath, offset);
	}
    
    /**
     * Adds a transparent single-line field over the game view at (screenX + x, screenY + y), cx
     * pixels wide. It then focuses the field, records it under id and forces the soft keyboard up.
     */
    private void createEditText(int id, int x, int y, int cx, int cy, String string, int pw) {

    	android.util.Log.d("debug info", "createEditText:" + string);
        EditText input = new EditText(this);
		input.setWidth(cx);
		input.setHeight(cy);
		input.setBackgroundColor(0);
		float scaledDensity = this.getResources().getDisplayMetrics().scaledDensity;
		// setTextSize takes scaled pixels, so dividing by scaledDensity makes the text about three
		// quarters of the box height in pixels. Example: cy 40 with scaledDensity 2.0 gives 40 * 3
		// / 4 = 30 in integer math, then 15.0 sp, which is a 30 pixel text size.
		input.setTextSize(cy * 3 / 4 / scaledDensity);
		input.setPadding(0, 0, 0, 0);
		
		
		FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(
				cx,
				FrameLayout.LayoutParams.WRAP_CONTENT
		);
		// Top-left gravity makes the margins measure from the top-left corner of the content area.
		parm.gravity = Gravity.TOP | Gravity.LEFT;
		parm.leftMargin = screenX + x;
		parm.topMargin = screenY + y;
		addContentView( input, parm );
        
        input.setSingleLine();
        if (pw > 0) {
	        PasswordTransformationMethod passwdtm = new PasswordTransformationMethod();
	        input.setTransformationMethod(passwdtm);
        }
        input.setText(string);
        input.requestFocus();
        Cocos2dxActivity.editTextMap.put(id, input);
        input.setOnEditorActionListener(new EditListener(id, input));
        InputMethodManager inputMgr = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED is used because onCreate set the window's soft input to always hidden.
        inputMgr.showSoftInput(input, InputMethodManager.SHOW_FORCED);
    }
    
    /**
     * Hides the keyboard, detaches the view from its parent and drops the map entry, after which
     * getEditText returns an empty string for this id.
     */
    private void destroyEditText(int id) {
        EditText edit = Cocos2dxActivity.editTextMap.get(id);
        
        InputMethodManager imm = (InputMethodManager)getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

        ViewGroup vg = (ViewGroup)edit.getParent();
        vg.removeView(edit);
        
        Cocos2dxActivity.editTextMap.remove(id);
    }
    
    /**
     * The new text replaces the old and is then fully selected, so typing replaces it.
     */
    private void setEditTextString(int id, String string) {
        EditText edit = Cocos2dxActivity.editTextMap.get(id);
        edit.setText(string);
        edit.selectAll();
    }
    
    /**
     * Builds an alert with a text box. Ok sends the trimmed text to native code under the caller's
     * id, while Cancel closes the dialog with no native call. It returns the id at once, before
     * the user answers, and handleMessage discards the value.
     */
    private int showDialog(final int id, String title, String message) {
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	alert.setTitle(title);
    	alert.setMessage(message);

    	final EditText input = new EditText(this);
    	alert.setView(input);

    	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
    	    String value = input.getText().toString().trim();
    	    dialog.dismiss();
    	    Cocos2dxActivity.nativeSetInputText(id, value);
    	    }
    	});

    		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
    	    // Canceled.
    			dialog.cancel();
    	    }
    	});

    	alert.show();
    	return id;
    }
    
    // ===========================================================
    // Native Method Options
    // ===========================================================

    protected void handlerBlaCommand(String command[]) {
        //bla command     
    }

    // ===========================================================
    // Native Method
    // ===========================================================
    public static native void nativeOnDestroy();
    /**
     * These are implemented in the native library, which must be loaded before any of them is
     * called, or the call throws UnsatisfiedLinkError.
     */
    public static native void nativeSetPushId(String pushId);
    public static native void nativeSetPaths(String packageName, String apkPath, long spfPos);
    public static native void nativeSetInputText(int id, String s);
    public static native void nativeBackButtonPressed();
    public static native void nativeAddCommand1(String text1, String text2);
	public static native void nativeFacebookLoginSuccess(String access_token, long expires);
	public static native void nativeFacebookLoginFailed(String error);
	public static native void nativeFacebookRequestSuccess(String reqId, String result);
	public static native void nativeFacebookRequestFailed(String reqId, String error);
	public static native void nativeFacebookDialogSuccess(String reqId);
	public static native void nativeFacebookDialogFailed(String reqId);
	public static native void nativeFacebookDialogCompleteWithUrl(String reqId, String url);
	public static native void nativeFacebookLogoutSuccess();
	public static native void nativeFacebookLogoutFailed(String error);
	public static native void nativeBuyItem(String reqId, String json, String custom);
	public static native void nativeBuyItemCancel(String reqId);
	public static native void nativeSktGCLoginSuccess();
	public static native void nativeSktGCLoginFailed(String error);
	public static native void nativeSktGCRequestSuccess(String reqId, String result);
	public static native void nativeSktGCRequestFailed(String reqId, String error);


	public static native void nativeDialogResult(String command, String response);
    // ===========================================================
    // Callback methods
    // ===========================================================
	protected void onFacebookLoginSuccess(String access_token, long expires) {
		nativeFacebookLoginSuccess(access_token, expires);
	}

	protected void onFacebookLoginFailed(String error) {
		nativeFacebookLoginFailed(error);
	}

	protected void onFacebookRequestSuccess(String reqId, String result) {
		nativeFacebookRequestSuccess(reqId, result);
	}

	protected void onFacebookRequestFailed(String reqId, String error) {
		nativeFacebookRequestFailed(reqId, error);
	}

	protected void onFacebookDialogSuccess(String reqId) {
		nativeFacebookDialogSuccess(reqId);
	}

	protected void onFacebookDialogCompleteWithUrl(String reqId, String to) {
		nativeFacebookDialogCompleteWithUrl(reqId, to);
	}

	protected void onFacebookDialogFailed(String reqId) {
		nativeFacebookDialogFailed(reqId);
	}

	protected void onFacebookLogoutSuccess() {
		nativeFacebookLogoutSuccess();
	}

	protected void onFacebookLogoutFailed(String error) {
		nativeFacebookLogoutFailed(error);
	}

	protected void onBuyItem(String reqId, String json, String custom) {
		nativeBuyItem(reqId, json, custom);
	}

	protected void onBuyItemCancel(String reqId) {
		nativeBuyItemCancel(reqId);
	}

   /**
    * Holds the activity through a WeakReference, so queued messages do not keep a finished
    * activity in memory. Once the activity is collected, its messages are dropped without effect.
    */
   static class MyHandler extends Handler {
	    private final WeakReference<Cocos2dxActivity> mActivity; 

	    MyHandler(Cocos2dxActivity activity) { 
	    	mActivity = new WeakReference<Cocos2dxActivity>(activity); 
	    }

	    @Override
	    public void handleMessage(Message msg) {
			Cocos2dxActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}
}
