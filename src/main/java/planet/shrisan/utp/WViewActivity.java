/*
 * Shows a web-based keyboard page in a WebView and turns the page's link navigations into actions:
 * returning typed text to the calling activity, copying it to the clipboard, or saving it to a
 * file. onCreate loads the page only when a network is available or an earlier launch has marked
 * it cached, and the WebView cache settings allow it to be reused offline. MyWebViewClient
 * intercepts each URL and hands it to getBodyContent, whose return value decides whether to finish
 * with a result, stop there, or load the URL normally. The options menu adds sharing, rating and
 * help.
 */
package planet.shrisan.utp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

public class WViewActivity extends Activity {

	private WebView wView;
	private String urlScheme = "https://";
	private String urlHostStart = "keyboard.";
	private String urlHostMiddle = "host";
	private String urlHostEnd = "site";
	private String urlPath = ".example/utp/utp.html";
	/**
	 * The page address is assembled once from the pieces above when the activity is constructed.
	 */
	private String mUrduUrl = urlScheme+urlHostStart+urlHostMiddle+urlHostEnd+urlPath;
	
	private StartAppAd startAppAd = new StartAppAd(this);
	private LinearLayout mProgressLayout;
	 
	 /**
	  * Both point at the same private preferences file, which holds only the keyboardcached flag.
	  */
	 SharedPreferences readprefs;
	 SharedPreferences.Editor editor;
	 
	 
	@Override 
	protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID", true);
			setContentView(R.layout.wview);
			
			wView = (WebView)findViewById(R.id.wView1);
			wView.setWebViewClient(new MyWebViewClient());
			mProgressLayout = (LinearLayout) findViewById(R.id.progress_layout);
			editor = getSharedPreferences("UrduKeyBoard", MODE_PRIVATE).edit();
			readprefs = getSharedPreferences("UrduKeyBoard", MODE_PRIVATE);
			boolean IsKeyBoardCached = readprefs.getBoolean("keyboardcached", false);
			// With no network and no earlier load, only a toast is shown and the WebView stays
			// empty.
			if(!isNetworkAvailable() && !IsKeyBoardCached){
				Toast.makeText(getApplicationContext(),"Please connect to network and re-launch the app",Toast.LENGTH_LONG).show();
			}else{
				mProgressLayout.setVisibility(View.VISIBLE);
				wView.getSettings().setJavaScriptEnabled(true);
				wView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 

				// Cached resources are used whenever present, so a later offline launch can still
				// show the page.
				wView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				wView.getSettings().setDomStorageEnabled(true);
				wView.getSettings().setDatabaseEnabled(true);
				wView.getSettings().setAppCacheEnabled(true);
				wView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				wView.loadUrl(mUrduUrl);
				// The flag is set as soon as loading starts, not when the page finishes.
				editor.putBoolean("keyboardcached", true); 
				editor.commit();
			}
		}
	
	/**
	 * Writes the text into a folder on external storage under a random name from Text-0.txt to
	 * Text-9999.txt, replacing any file that already has that name. On an IOException it shows a
	 * toast and returns before the success toast; a failure while closing is ignored.
	 */
	void saveText(String text){
		
		File myDir = new File(Environment.getExternalStorageDirectory()+"/UrduKeyboard");
		myDir.mkdirs();
	
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		String fname = "Text-"+ n +".txt";
		File file = new File (myDir, fname);
		if (file.exists ()) file.delete ();
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(text);
			writer.flush();
	
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(),"Unable to save a file",Toast.LENGTH_LONG).show();
			return;
		} finally {
			if (writer != null){
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
		// The toast shows a fixed path prefix rather than the absolute path of myDir.
		Toast.makeText(getApplicationContext(),"File saved to path \"storage/UrduKeyboard/"+fname+"\"",Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Reads the query after the first '?' of the encoded scheme-specific part and acts on the
	 * first parameter starting with text=, copy= or save=. text= returns its decoded value; copy=
	 * and save= perform their action and return the package name as a "handled" marker. Null means
	 * no recognised parameter. For example, a part ending in ?a=1&text=hi%20there returns "hi
	 * there".
	 */
	private String getBodyContent(Uri uri) throws UnsupportedEncodingException {
		if(uri != null){
			String urlStr = uri.getEncodedSchemeSpecificPart();
			if(urlStr.contains("?")){
				urlStr = urlStr.substring(urlStr.indexOf('?')+1);
				String[ ] params = urlStr.split("&");
				for ( String p: params ) {
					
					if( p.startsWith("text=")) {
						try {
							return URLDecoder.decode(p.substring("text=".length()), "UTF-8");
						}catch ( UnsupportedEncodingException e) {}		
					}else if ( p.startsWith("copy=")) {
						try {
							String text = URLDecoder.decode(p.substring("copy=".length()), "UTF-8");
							// An empty copy= value only shows a toast; the marker is still
							// returned, so the URL is not loaded as a page.
							if(text == null || text.equals("")){
								Toast.makeText(getApplicationContext(),"No text available to copy",Toast.LENGTH_SHORT).show();
								return getApplication().getPackageName();
							}
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(text);
							Toast.makeText(getApplicationContext(),"Text copied",Toast.LENGTH_SHORT).show();
						} catch ( UnsupportedEncodingException e) {
							e.printStackTrace();
						}			
						return getApplication().getPackageName();
					}else if ( p.startsWith("save=")){
						// Unlike the other branches, a decoding exception here propagates to
						// shouldOverrideUrlLoading, which logs it.
						String message = URLDecoder.decode(p.substring("save=".length()), "UTF-8");
						if(message == null || message.equals("")){
							Toast.makeText(getApplicationContext(),"No text available to save",Toast.LENGTH_SHORT).show();
						}else{
							saveText(message);
						}
						return getApplication().getPackageName();
					}
				}
			}
		}
		return null;
	}
		
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("UtpDebug","url===="+url); 
			String result = null;
			try {
				result = getBodyContent(Uri.parse(url));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(result != null && result.equals(getApplication().getPackageName())){
				// copy and save requests were already handled by getBodyContent
			}else if(result != null){
				// Whitespace-only text is rejected with a toast. Otherwise it is sent back under
				// the extra urdustring with RESULT_OK, and the activity closes.
				if(!result.trim().equals(""))
				{
					Intent i1=new Intent();
					i1.putExtra("urdustring", result);
					setResult(Activity.RESULT_OK,i1); 
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "Please type some message", Toast.LENGTH_LONG).show();
				}
			}else{
				view.loadUrl(url);
			}
			return true;
		}	

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the progress layout that onCreate made visible; this runs after every page
			// load, not just the first.
			mProgressLayout.setVisibility(View.GONE);
		}


	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webmenu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	case R.id.share_app_menu:
	    		showLove();		
				return true;
			case R.id.rate_menu:
				showLike();
				return true;
			case R.id.help_app_menu:
				helpText();
				return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Shows the help layout in a dialog whose OK button only dismisses it.
	 */
	public void helpText(){

		LayoutInflater li = LayoutInflater.from(this);
		View promptView = li.inflate(R.layout.helps, null);
		TextView view1 = (TextView) promptView.findViewById(R.id.hHelp);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptView);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
	}
	
	/**
	 * Shares a store link built from this app's package name through the system chooser.
	 */
	public void showLove(){
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		String shareText = "Now start typing Urdu in your phone: ";
		String shareBody = "https://play.google.com/store/apps/details?id="+getPackageName();
		shareBody = shareText+shareBody;
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	/**
	 * True only when an active network exists and reports itself connected; getActiveNetworkInfo
	 * returns null when there is no default network.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Opens the store page for this package; if no app handles the view intent, a toast is shown
	 * instead.
	 */
	public void showLike(){

		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Back closes the activity directly instead of stepping back through the WebView history. No
	 * result is set here, so the caller receives RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
}
