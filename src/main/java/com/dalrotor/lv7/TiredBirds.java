/*
 * Hosts the game: onCreate sets up the Cocos2dx GL view and renderer, starts two video-ad SDKs and
 * begins in-app billing setup. handlerBlaCommand then acts on string commands, choosing by the
 * first element. Buying and consuming run asynchronously: the SKU is stored in mSKU, an inventory
 * query runs, and the listeners report results through onBuyItem or onBuyItemCancel. Those
 * listeners all read the shared mSKU, so a new request issued before earlier callbacks arrive
 * changes the SKU they check.
 */
package com.dalrotor.lv7;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.dalrotor.lib.Cocos2dxActivity;
import com.dalrotor.lib.Cocos2dxGLSurfaceView;
import com.dalrotor.lib.Cocos2dxRenderer;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;

import java.util.List;

public class TiredBirds extends BaseGameActivity {

    /**
     * One shared Vungle instance, paused and resumed with the activity and asked to play ads by
     * the vungle command.
     */
    final VunglePub vunglePub=VunglePub.getInstance();
    private static final String TAG = "debug info";  
    
    private Cocos2dxGLSurfaceView mGLView;

    static {
        // Runs when the class is initialised, so the native library is loaded before onCreate and
        // before any renderer native call.
        System.loadLibrary("game");
    }
    
	/**
	 * SKU of the billing request in progress; empty until the first buy, consume or restore
	 * command.
	 */
	String mSKU = "";
	
	private void complain(String message) {
	    	Log.e(TAG, "**** Error: " + message);
	}

	/**
	 * Passed to launchPurchaseFlow; purchase results come back through onActivityResult, which
	 * offers every result to mHelper first.
	 */
	static final int RC_REQUEST = 10001; // arbitrary request code to identify the billing response
	
	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Only logs the text; msec is not used here.
	 */
	protected void onAlarm(long msec, String s) {
		Log.d(TAG, "onAlarm: " + s);
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    @Override
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	    	Log.d(TAG, "Query inventory finished.");
	    	// A failed query ends the buy flow with onBuyItemCancel for the stored SKU.
	    	if (result.isFailure()) {
	    		complain("Failed to query inventory: " + result);
	    		onBuyItemCancel(mSKU);
	    		return;
	    	}
	    	
	        Log.d(TAG, "Query inventory was successful.");
	        // An SKU that is already owned is reported as bought without a new purchase; otherwise
	        // the purchase flow is launched.
	        if (inventory.hasPurchase(mSKU))
	        {
	        	Purchase purchase = inventory.getPurchase(mSKU);
	        	onBuyItem(purchase.getSku(), purchase.getSignature(), purchase.getOriginalJson());
	        }
	        else
	        {
		        mHelper.launchPurchaseFlow(TiredBirds.this, mSKU, RC_REQUEST, mPurchaseFinishedListener);
	            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
	        }
	    }
	};
	

	// Listener that's called when we finish querying the items to consume
	IabHelper.QueryInventoryFinishedListener mConsumeInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	   @Override
	   public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	   	    if (result.isFailure()) {
	   	    	onBuyItemCancel(mSKU);
	   	        return;
	   	    }
	   	    // An owned mSKU is consumed. Otherwise every owned SKU is reported through onBuyItem,
	   	    // which is how restore, with its empty SKU, re-reports purchases.
	   	    if (inventory.hasPurchase(mSKU))
	   	    {
	   	    	mHelper.consumeAsync(inventory.getPurchase(mSKU), mConsumeFinishedListener);
	   	    }
	   	    else
	   	    {
	   	    	List<String> ownedSkus = inventory.getAllOwnedSkus();
	   	    	for (int i=0; i < ownedSkus.size(); i++)
	   	    	{
	   	    		Purchase purchase = inventory.getPurchase(ownedSkus.get(i));
	   	    		onBuyItem(purchase.getSku(), purchase.getSignature(), purchase.getOriginalJson());
	   	    	}
	   	    }
	   }
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	    @Override
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
	    {
	    	// A failed or cancelled purchase is reported with the stored mSKU, since the purchase
	    	// argument is not used on this path.
	    	if (result.isFailure())
	    	{
	    		complain("Error purchasing: " + result);
	    		onBuyItemCancel(mSKU);
	    		return;
	    	}

	        onBuyItem(purchase.getSku(), purchase.getSignature(), purchase.getOriginalJson());
	    }
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	   @Override
	   public void onConsumeFinished(Purchase purchase, IabResult result) {
	       Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

	       // The consume result is only logged; the game gets no callback from this step.
	       if (result.isSuccess()) {
	           Log.d(TAG, "Consumption successful. Provisioning.");
	       }
	       else {
	           complain("Error while consuming: " + result);
	       }
	       Log.d(TAG, "End consumption flow.");
	   }
	};

	/**
	 * Every Unity Ads callback is left empty, so ad events do not reach the game.
	 */
	IUnityAdsListener mUnityAdListener = new IUnityAdsListener(){

		@Override
		public void onFetchCompleted() {}

		@Override
		public void onFetchFailed() {}

		@Override
		public void onHide() {}

		@Override
		public void onShow() {}

		@Override
		public void onVideoCompleted(String zoneID, boolean skipped) {}

		@Override
		public void onVideoStarted() {}};
	
	
	protected void onBilling(String sku)
	{
		Log.d(TAG, "onBilling: " + sku);
		
		mSKU  = sku;
		// Starts the buy flow; mGotInventoryListener decides between reporting an owned item and
		// launching the purchase.
		mHelper.queryInventoryAsync(mGotInventoryListener);
	}
	
	protected void onConsume(String sku)
	{
		Log.d(TAG, "onConsume: " + sku);
		
		mSKU  = sku;
		mHelper.queryInventoryAsync(mConsumeInventoryListener);
	}

	/**
	 * Created in onCreate and used by the billing listeners, the command handlers and
	 * onActivityResult.
	 */
	IabHelper mHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate app");

	    // Set before super.onCreate so the value is in place while the superclass sets itself up.
	    Cocos2dxActivity.hasStatusBar = false;

		super.onCreate(savedInstanceState);

		// With 11 the version test below is false, so no ES 2.0 context is requested, and
		// nativeInit receives 11.
		Cocos2dxActivity.glver = 11;
	    
	    String packageName = this.getApplication().getPackageName();
	    super.setPackageName(packageName);
	    
	    FrameLayout framelayout = new FrameLayout(this);

	    // ...add a GLSurfaceView to the framelayout.
		int adHeight = 0;
		// With adHeight 0, screenY is 0, the screen height is unchanged and the top margin below
		// is 0.
		Cocos2dxActivity.screenY = adHeight;
	    Cocos2dxActivity.screenHeight -= adHeight;
	    
	    // The GL view fills the width and is pinned to the top-left corner.
	    FrameLayout.LayoutParams gl_surface_params =
	            new FrameLayout.LayoutParams(
	                    ViewGroup.LayoutParams.FILL_PARENT,
	                    ViewGroup.LayoutParams.WRAP_CONTENT);
	    gl_surface_params.topMargin = adHeight;
	    gl_surface_params.gravity = Gravity.TOP | Gravity.LEFT;
	    this.mGLView = new Cocos2dxGLSurfaceView(this);
	    framelayout.addView(this.mGLView, gl_surface_params);

		// use an OpenGL ES 2.0 context when the requested GL version needs it
	    if(Cocos2dxActivity.glver >= 20)
	    {
	      // Placed before setCocos2dxRenderer so the EGL version choice precedes the renderer.
	      this.mGLView.setEGLContextClientVersion(2);
	    }

		// Set the renderer.
		this.mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
	    
        setContentView(framelayout);

        vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
        UnityAds.init(this, "YOUR_UNITY_ADS_GAME_ID", mUnityAdListener);

	    String base64EncodedPublicKey = 
	    		"YOUR_BASE64_ENCODED_PUBLIC_KEY";
	    
	    mHelper = new IabHelper(this, base64EncodedPublicKey);
	    // BuildConfig.DEBUG is false, so helper debug logging is off.
	    mHelper.enableDebugLogging(BuildConfig.DEBUG);

	    // Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	    Log.d(TAG, "Starting setup.");
	    // Setup runs asynchronously; a failure is only logged, and later billing commands still
	    // call mHelper.
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	        @Override
	        public void onIabSetupFinished(IabResult result) {
	            Log.d(TAG, "Setup finished.");

	            if (!result.isSuccess()) {
	                // Oh noes, there was a problem.
	                complain("Problem setting up in-app billing: " + result);
	            }
	        }
	    });
	}

	// Called when the activity is no longer needed.
    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	};
	
	@Override
	public void onStop()
	{
		super.onStop();
	};

	@Override
	protected void onPause() {
	    super.onPause();
	    // The GL view and Vungle pause here. Resume adds UnityAds.changeActivity so Unity Ads uses
	    // this activity.
	    this.mGLView.onPause();
	    vunglePub.onPause();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    this.mGLView.onResume();
	    vunglePub.onResume();
	    UnityAds.changeActivity(this);
	}
	
	public void ShowLeaderboards()
	{
		// Signed in, the all-leaderboards screen opens with request code 5001. Otherwise only
		// sign-in starts, and the leaderboards are not shown afterwards.
		if (isSignedIn() == true) {
            startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 5001);
        } else
        {
            beginUserInitiatedSignIn();
        }
	}
	
	public void SubmitScore(String strID, int score)
	{
		// Scores are dropped without notice when the player is not signed in.
		if (isSignedIn() == true)
		{
			com.google.android.gms.games.Games.Leaderboards.submitScore(getApiClient(), strID, score);
		}
	}
	
	@Override
	public void onSignInFailed() {
	}


	@Override
	public void onSignInSucceeded() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

	private boolean detectOpenGLES20()
	{

	    ActivityManager am =
	        (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

	    ConfigurationInfo info = am.getDeviceConfigurationInfo();

	    // reqGlEsVersion holds the major version in the upper 16 bits, so 0x20000 means ES 2.0 or
	    // newer.
	    return (info.reqGlEsVersion >= 0x20000);

	}

	@Override
	protected void handlerBlaCommand(String[] command) {
	    // The first seven commands return after handling. The rest are tested in turn, but
	    // distinct strings mean at most one matches. An empty array throws
	    // ArrayIndexOutOfBoundsException here.
	    if (command[0].equals("exit") == true)
	    {
	    	// Posted to the UI thread; finish runs first, then System.exit(0) ends the process.
	    	runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			finish();
	    			System.exit(0);
	    		}
	    	});
	        return;
	    }
	    
	    if (command[0].equals("vungle") == true)
	    {
		    // Unity Ads is preferred when it can show; Vungle plays only as a fallback, and if
		    // neither is ready nothing happens.
		    if (UnityAds.canShow() == true && UnityAds.canShowAds() == true)
		    {
		    	UnityAds.show();
		    }
		    else if (vunglePub.isAdPlayable() == true)
		    {
		            vunglePub.playAd();
		    }

	        return;
	    }
	    
	    if (command[0].equals("viewranking") == true)
	    {
	    	ShowLeaderboards();
	        return;
	    }
	    
	    if (command[0].equals("highscore") == true)
	    {
	    	// command[1] must be a decimal integer, or Integer.parseInt throws
	    	// NumberFormatException; killscore has the same rule.
	    	SubmitScore("YOUR_HIGH_SCORE_LEADERBOARD_ID", Integer.parseInt(command[1]));
	        return;
	    }
	    
	    if (command[0].equals("killscore") == true)
	    {
	    	SubmitScore("YOUR_KILL_SCORE_LEADERBOARD_ID", Integer.parseInt(command[1]));
	        return;
	    }

	    if (command[0].equals("vibrate") == true)
	    {
	    	// Always vibrates for 300 regardless of any extra arguments.
	    	vibrate(300);
	    	return;
	    }
	    
	    if (command[0].equals("buy") == true)
	    {
	    	// buy, consume, alarm and openurl read command[1], so a one-element command throws
	    	// ArrayIndexOutOfBoundsException.
	    	onBilling(command[1]);
	    }

	    if (command[0].equals("consume") == true)
	    {
	    	onConsume(command[1]);
	    }
	    
	    if (command[0].equals("restore") == true)
	    {
	    	// The empty SKU sends onConsume down the branch that reports all owned purchases.
	    	onConsume("");
	    }

	    if (command[0].equals("alarm") == true)
	    {
	        // Needs three elements; the parsed int is widened to long for onAlarm.
	        onAlarm(Integer.parseInt(command[1]), command[2]);
	    }

	    if (command[0].equals("openurl") == true)
	    {
	        // Opens command[1] with ACTION_VIEW, letting the system pick an app for the URI.
	        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
	        browserIntent.setData(Uri.parse(command[1]));
	        startActivity(browserIntent);
	    }
	    
	    if (command[0].equals("reqPushId") == true)
	    {
	    	// push id requests are ignored
	    }    

	}
	

}
