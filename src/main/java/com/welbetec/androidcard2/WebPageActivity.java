/*
 * Shows bundled HTML pages in a WebView. On create and on menu actions, the activity picks one of
 * three asset pages from the isOldLook flag and the screen size. It decodes that page with
 * EncryptedFilesReader.readEncryptedFile and loads it under the webcontent asset URL. onStart and
 * onStop report the activity's lifetime to EasyTracker, and each full page load also sends a
 * skin_type event. Back walks the WebView history before closing the activity.
 */
package com.welbetec.androidcard2;

import java.io.InputStream;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class WebPageActivity extends Activity {
	
	/**
	 * Starts false in onCreate and is flipped only by the look menu item; onPrepareOptionsMenu
	 * reads it for the item title and reload(boolean) reads it to choose the page.
	 */
	boolean isOldLook;
	WebView webView;
	
	/**
	 * Base URL for loadDataWithBaseURL, so relative links and images in the decoded HTML resolve
	 * inside the webcontent asset folder; the page constants below are paths for getAssets().open
	 * and so carry no URL prefix.
	 */
	final String ROOT = "file:///android_asset/webcontent/";
	final String NEW_PAGE = "webcontent/main.html";
	final String OLD_PAGE = "webcontent/main_orig.html";
	final String TABLET_PAGE = "webcontent/tablet.html";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isOldLook = false;
        setContentView(R.layout.main);
        webView = findViewById(R.id.htmlview);
        WebSettings webSettings = webView.getSettings();
   		// The javascript: URL in reload(true) needs JavaScript enabled to scroll new-look pages.
   		webSettings.setJavaScriptEnabled(true);
   		webSettings.setBuiltInZoomControls(true);
   		webSettings.setSupportZoom(true);
   		webSettings.setSupportMultipleWindows(false);
   		webSettings.setPluginsEnabled(false);
        // Runs only after webView is assigned, since reload dereferences it.
        reload();  
    }
    
    @Override
    public void onStart() {
      super.onStart();
      EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }

    
    public boolean isTabletScreenSize(){
    	// Masking keeps only the size bits of screenLayout; small and normal layouts make both
    	// flags false, so the phone page is used.
    	boolean xlarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    	boolean large = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    	Log.d("<<<APP>>>", ">>>>>>>>xlarge=" + xlarge + " large="+large);
    	
    	//Large and extra large screens get the separate tablet page
    	return xlarge || large;
    }
    
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu (Menu menu){
    	// Called before each showing of the menu, so the title always matches the current look.
    	MenuItem lookItem = menu.findItem(R.id.look);
    	if (isOldLook){
    		lookItem.setTitle("Switch back to new interface");
    	} else {
    		lookItem.setTitle("Switch to old interface ");
    	}
    	return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
        // Handle item selection
        if (item.getItemId() == R.id.exit ) {  
			finish(); 
		} else if (item.getItemId() == R.id.look){
			// Flipping the flag and then reloading with the toast loads the other skin's page.
			isOldLook = !isOldLook;
			reload();
		} else if (item.getItemId() == R.id.menu){
			// Passing true keeps the current page and only returns to its top.
			reload(true);
		} else {
			result = super.onOptionsItemSelected(item);
		}
        return result;
    }
    
    private void reload(){
    	//Show a loading message, then load the page
    	Toast waitToast = Toast.makeText(getApplicationContext(), "Loading...", Toast.LENGTH_LONG);
    	waitToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
    	waitToast.show();
    	
    	reload(false);
    }
    
    /**
     * With subMenu false, a full page is loaded and an event is sent; for example, isOldLook false
     * on a large screen sends TABLET and loads tablet.html.
     */
    private void reload(boolean subMenu){
    	if (!isOldLook){
    		if (subMenu){
    			// Navigating to '#' within the loaded document scrolls it back to the top without
    			// reloading it.
    			webView.loadUrl("javascript:location.href='#'");
    		} else {
    			if (isTabletScreenSize()){
    				//Report an event with the skin type
					EasyTracker.getInstance(this)
								.send(MapBuilder.createEvent("ui_action", //event category
										"skin_type",	//event name 
										"TABLET", 		//event label
										null)			//event value
									  .build());
    				webView.loadDataWithBaseURL(ROOT, getHtmlFile(TABLET_PAGE), "text/html", "utf-8", null);
    			} else {
    				//Report an event with the skin type
					EasyTracker.getInstance(this)
								.send(MapBuilder.createEvent("ui_action", //event category
										"skin_type",	//event name 
										"NEW", 			//event label
										null)			//event value
									  .build());
    				webView.loadDataWithBaseURL(ROOT, getHtmlFile(NEW_PAGE), "text/html", "utf-8", null);
    			}
    		}
    	} else {
    		if (subMenu){
    			//return to top of page
    			webView.pageUp(true);
    		} else {
    			//Report an event with the skin type
				EasyTracker.getInstance(this)
							.send(MapBuilder.createEvent("ui_action", //event category
									"skin_type",	//event name 
									"OLD", 			//event label
									null)			//event value
								  .build());
    			webView.loadDataWithBaseURL(ROOT, getHtmlFile(OLD_PAGE), "text/html", "utf-8", null);
    		}
    	}
    }
    
    /**
     * Any exception from opening or decoding is logged, and the error text is returned instead, so
     * the WebView shows it as the page.
     */
    public String getHtmlFile(String fileName){
    	String html = null;
        InputStream is = null; 
        try{
        	is = getAssets().open(fileName);
        	html = EncryptedFilesReader.readEncryptedFile(is);
        } catch (Exception ex){
        	Log.e("<<APP>>", "Error", ex);
        	html = "Error, see logs";
        } finally {
        	// Errors from closing are ignored so they can't replace the result already chosen.
        	try { if (is != null) is.close(); } catch (Exception ex) {}
        }
        return html;
    }
    
    @Override
    public void onBackPressed(){
    	//By default the BACK button would close the activity,
    	//here it goes back in the web view history first
    	if (webView.canGoBack()){
    		webView.goBack();
    	} else {
    		super.onBackPressed();
    	}
    }
    
}
