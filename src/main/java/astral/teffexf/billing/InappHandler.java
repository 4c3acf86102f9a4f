package astral.teffexf.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import astral.teffexf.activities.GLActivity;
import astral.teffexf.activities.MainMenuActivity;
import astral.teffexf.audio.MusicHandlerRadio;
import de.gaffga.utils.IabHelper;
import de.gaffga.utils.IabResult;
import de.gaffga.utils.Inventory;
import de.gaffga.utils.Purchase;

import java.util.ArrayList;

public class InappHandler {


	/******************************************************************************************************************************
	 *
     * Manage in app-purchase 
	 * 
	 *******************************************************************************************************************************/
 
	// String used to provide the developers public encryption key provided by google.
	// this is used to verify code sent from the android market.
	private static final String base64EncodedPublicKey ="YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	// SKU for our product
	private static final String SKU = "makemelotsofmoneyplease";
	
	
	public boolean test = false;
	

	// The helper object
	private IabHelper buyHelper;
    private Purchase purchase;
    private Activity mainActivity;
    // The screen that is told about setup and purchase results; null when none is attached.
    private PurchaseListener purchaseListener;
    
    private static final int BUY_REQUEST_CODE = 12345;  // Request code for buy function

	/**
	 * Create an in-app purchase helper for one instance of the game.
	 */
	public InappHandler(Activity _mainActivity){
		
		this.mainActivity = _mainActivity;
		
		// Create the helper with the relevant parameters
		// Listener needs to be used with initialized Inapp object to get result
		buyHelper = new IabHelper(mainActivity, 
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		 
		buyHelper.enableDebugLogging(true, "debugTAG");
		 
		// Start setup. This is asynchronous and the specified listener will be called once setup completes.
        
		buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			
			@Override
			public void onIabSetupFinished(IabResult result) {
				 if (!result.isSuccess()) {
	            	 Log.v("**Billing ERROR**: ",""+result);
	            	 
	             }
	            
	             else{
	            	 Log.v("PURCHASE SUCCESSFULLY: ",""+result);
	            	 setUpInventory();
	            	 if (purchaseListener != null)
	            		 purchaseListener.onBillingClientSetupFinished();
	             }
				
			}
		});
		
	}
	
	

	/*
	 * queries the inventory for item information
	 */
	
	private void setUpInventory(){
		
		
		//checks if buyhelper is already initialized then call query
		
		// Runs in a separate thread so it won't block the UI thread
		Thread thread = new Thread () {
	        @Override
	        public void run () {
	            try {
	                
	            	while(buyHelper == null || (!buyHelper.isSetupDone("")) || buyHelper.isAsyncInProgress())	            		{sleep(1000);}
	            	
	            	mainActivity.runOnUiThread(new Runnable() {							
						@Override
						public void run() {
							  ArrayList<String>  additionalSkuList = new ArrayList<>();
							   additionalSkuList.add(SKU);
							  buyHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {

								  // called when we finish querying the items and subscriptions we own
								  @Override
								  public void onQueryInventoryFinished(IabResult result, Inventory inv) {
									  if (result.isSuccess()) {
										  inv.getSkuDetails(SKU);
										  purchase = inv.getPurchase(SKU);
									  }
								  }
							  });     
							}							
					});
					
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	        }
	    };

	    thread.start();
	}

	 ////////////////////////////////////////////////////////////////////////
	 ////////////// Request purchase 
	 ///////////////////////////////////////////////////////////////////////	 
	
	   public void purchaseRequest(Activity currentActivity){

		   if (buyHelper == null || !buyHelper.isSetupDone("") || buyHelper.isAsyncInProgress() || buyHelper.isAsyncInProgress())
		      {
		    	  return;
		      }
		 	   
	         buyHelper.launchPurchaseFlow(currentActivity, SKU, 12345, new IabHelper.OnIabPurchaseFinishedListener() {
			
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
				if (result.isSuccess())
				{
					
				}
				if (!result.isFailure() && result.isSuccess()) {
						
						// pay ok
						SharedPreferences settings = currentActivity.getSharedPreferences("MyPrefsFile", 0);
						SharedPreferences.Editor editor = settings.edit();
				         
						editor.putBoolean("PREFERENCE_PAID", true);
						editor.apply();
				        MainMenuActivity.paid=true;
				        GLActivity.recentlyPaid = true;
				        
				        // close music
				    	// attention there is no action when playing, so instant release()
				    	if ( MainMenuActivity.musicHandlerRadio != null ){
				    		MainMenuActivity.musicHandlerRadio.releasePlayer();
				    		GLActivity.restartMusic  = false; 
				    		MusicHandlerRadio.state = MusicHandlerRadio.IDLE;	//make sure restarting player works
				    	}
				}
				if (purchaseListener != null)
					purchaseListener.onPurchasesUpdated(!result.isFailure() && result.isSuccess());
	             }

	            });
	   }
	   
	    // simulate Purchase without google billing
	   public void simulatePurchase(Activity currentActivity){
			SharedPreferences settings = currentActivity.getSharedPreferences("MyPrefsFile", 0);
			SharedPreferences.Editor editor = settings.edit();
	         
			editor.putBoolean("PREFERENCE_PAID", true);
			editor.apply();
	        MainMenuActivity.paid=true;
	        GLActivity.recentlyPaid = true;
	        
	        // close music
	    	// attention there is no action when playing, so instant release()
	    	if ( MainMenuActivity.musicHandlerRadio != null ){
	    		MainMenuActivity.musicHandlerRadio.releasePlayer();
	    		GLActivity.restartMusic  = false; 
	    		MusicHandlerRadio.state = MusicHandlerRadio.IDLE;	//make sure restarting player works
	    		
	    	}
	    	if (purchaseListener != null)
	    		purchaseListener.simulatePurchase();
	   }
	
		public void cleanUp(){
			
			if (buyHelper != null)
			{buyHelper.dispose();}
			buyHelper = null;
		}
		
		
		
		public void SetPurchaseListener(PurchaseListener listener) {
			purchaseListener = listener;
		}

		public void onActivityResult(int requestCode, int resultCode, Intent data) {
	         buyHelper.handleActivityResult(requestCode, resultCode, data);
	    }


   
}
