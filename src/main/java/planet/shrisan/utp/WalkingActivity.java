/*
 * Lets the user place a movable, rotatable text label over a photo from the gallery, the camera or
 * a file, style it, and then save or share a capture of the screen. Typed Latin letters are
 * transliterated into one of several scripts. A background task fills per-language consonant,
 * vowel and vowel-sign maps in deep, and a text watcher on the edit field rebuilds the whole
 * output on every change, keeping a per-character language record in charlang. The result goes to
 * the preview view and to toshare, which the Done button copies into the movable label.
 */
package planet.shrisan.utp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Holds the views, maps and transliteration state used below, and receives colour picks and
 * rotation callbacks through the two listener interfaces.
 */
@SuppressLint("NewApi")
public class WalkingActivity extends Activity implements ColorPickerDialog.OnColorChangedListener, RotationGestureDetector.OnRotationGestureListener {
	/**
	 * Request code for WViewActivity; onActivityResult reads its urdustring extra into the movable
	 * label.
	 */
	private final int URDUTEXT_FROM_WEB = 100;
	/**
	 * Toggled by the shadow button; when true, the label, the edit field and the preview all carry
	 * the shadow layer.
	 */
	private Boolean mShadowEnabled = false;
	private float mTextSize = 0;
	/**
	 * The interstitial is preloaded in onCreate and shown in onBackPressed.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	/**
	 * Request code for the gallery picker; the camera request uses the literal 3 instead.
	 */
	private final int SELECT_PHOTO = 1;
	private Bitmap originalBitmap;
	private Rect rect;
	private Context context;
	ViewGroup _root;
	TextView _view;
	private int _xDelta;
	private int _yDelta;
	int mLeft, mTop, mRight, mBottom;
	private float mX, mY;
	Typeface tf;
	String toshare;

	int i = 0;
	BufferedReader bufferedReader = null;
	String inputLine;
	String FilePath;
	/**
	 * Language tables keyed as a language name plus c for consonants, v for vowels or d for vowel
	 * signs, filled by LoadLangTableTask; the text watcher looks them up for each character.
	 */
	HashMap<String, HashMap<String, String>> deep = new HashMap<String, HashMap<String, String>>();
	HashMap<String, String> Hindivyanjana = new HashMap<String, String>();
	HashMap<String, String> Hindiconsonants = new HashMap<String, String>();
	HashMap<String, String> Hindideergas = new HashMap<String, String>();
	HashMap<String, String> Kannadavyanjana = new HashMap<String, String>();
	HashMap<String, String> Kannadaconsonants = new HashMap<String, String>();
	HashMap<String, String> Kannadadeergas = new HashMap<String, String>();
	HashMap<String, String> Tamilvyanjana = new HashMap<String, String>();
	HashMap<String, String> Tamilconsonants = new HashMap<String, String>();
	HashMap<String, String> Tamildeergas = new HashMap<String, String>();
	HashMap<String, String> Teluguvyanjana = new HashMap<String, String>();
	HashMap<String, String> Teluguconsonants = new HashMap<String, String>();
	HashMap<String, String> Telugudeergas = new HashMap<String, String>();
	HashMap<String, String> Malayalamvyanjana = new HashMap<String, String>();
	HashMap<String, String> Malayalamconsonants = new HashMap<String, String>();
	HashMap<String, String> Malayalamdeergas = new HashMap<String, String>();
	HashMap<String, String> Englishvyanjana = new HashMap<String, String>();
	HashMap<String, String> Englishconsonants = new HashMap<String, String>();
	HashMap<String, String> Englishdeergas = new HashMap<String, String>();
	HashMap<String, String> Banglavyanjana = new HashMap<String, String>();
	HashMap<String, String> Banglaconsonants = new HashMap<String, String>();
	HashMap<String, String> Bangladeergas = new HashMap<String, String>();
	HashMap<String, String> Punjabivyanjana = new HashMap<String, String>();
	HashMap<String, String> Punjabiconsonants = new HashMap<String, String>();
	HashMap<String, String> Punjabideergas = new HashMap<String, String>();
	HashMap<String, String> Odiavyanjana = new HashMap<String, String>();
	HashMap<String, String> Odiaconsonants = new HashMap<String, String>();
	HashMap<String, String> Odiadeergas = new HashMap<String, String>();
	HashMap<String, String> Gujarativyanjana = new HashMap<String, String>();
	HashMap<String, String> Gujaraticonsonants = new HashMap<String, String>();
	HashMap<String, String> Gujaratideergas = new HashMap<String, String>();
	HashMap<String, String> Sinhalavyanjana = new HashMap<String, String>();
	HashMap<String, String> Sinhalaconsonants = new HashMap<String, String>();
	HashMap<String, String> Sinhaladeergas = new HashMap<String, String>();
	/**
	 * Language chosen for each character index of the edit text, so text typed under different
	 * languages keeps its own script; the watcher shifts entries on insert and delete.
	 */
	Map<Integer, String> charlang = new HashMap<Integer, String>();

	String app_name = "UrduTextOnPicture";
	/**
	 * str holds committed transliterated output and strTemp the output of one pending letter that
	 * the next letter may still merge with; both are emptied after each rebuild.
	 */
	String key = "", str = "", strTemp = "", strSub = "", keySpecial, q = "strrrr";
	String keyDel,engText, keyDeerga, keyDeerga1;

	int length = 0, length1 = 0,editLength,specialLength;
	
	TextView tv, mMovableLabel;
	String previousStr = "", previousStrTemp = "";
	String keyReplace = "";
	ArrayList prev = new ArrayList();
	ArrayList consonantKeys = new ArrayList();
	ArrayList vyanjanaKeys = new ArrayList();
	ArrayList deergaKeys = new ArrayList();
	/**
	 * A twoFlag of 1 means a letter is pending in strTemp and the next letter is checked as a
	 * two-letter key; the watcher sets keySp to 1 when the current character is not a Latin letter
	 * and is copied through.
	 */
	int twoFlag = 0, threeFlag = 0, prevRemoveFlag = 0;
	/**
	 * Spinner choices; the first eleven must match both the asset table file names and the row
	 * order in LoadLangTableTask, while the last six are remapped to Hindi or Bangla on selection.
	 */
	private String[] state = {"Hindi", "Bangla", "Punjabi", "Gujarati", "Odia", "Tamil", "Telugu", "Kannada", "Malayalam", "Sinhala", "English",
			"Marathi", "Nepali", "Sanskrit", "Konkani", "Bhojpuri", "Assamese"};
	private String[] font = {"Arya"};
	/**
	 * Text sizes in sp; the first entry is selected when the spinner first lays out, so the labels
	 * start at 35.
	 */
	private String[] sizes = {"35","20", "30", "40", "50", "60", "70", "80", "90", "100" };
	String consonantTemp, vyanjanaTemp, deergaTemp, root, fileSaveLocation;
	String filename;
	int openFailFlag,deleteLast,deleteSecond;
	String pattern,show,hashTemp,rootTemp,tempInput,tempfont;

	// for Handling Text
    String selLanguage="Bangla", selFont = "Arya";
    EditText et;
    /**
     * editLength1 is the edit text's previous length, compared with the new length to tell
     * insertions from deletions.
     */
    int editLength1=0,keySp=0;
    Enumeration en;

    /**
     * Screen size taken in onCreate; resizeImageForOriginalImageView falls back to the image size
     * if either value is still 0.
     */
    private int mDisplayWidth=0;
    private int mDisplayHeight=0;
    /**
     * Content root captured by takeScreenshot; the menu handlers disable its drawing cache after
     * saving.
     */
    private View mToppest = null;
	// for handling Text

	private RotationGestureDetector mRotationDetector;
	private ImageView mColorView,mEditView, mShadowView, mDoneView, mCloseView, mFontView, mHelpView;
	private ImageView mMainImage ;
	private LinearLayout mEditLayout,llMotion;
	private EditText mEditTextOnPhoto;
	private Spinner mTextSizeSpinner;
	Spinner spinner, spinner01;

	 ArrayAdapter<String> adapter_font;
    private String[] new_font;

    
    private ScaleGestureDetector scaleGestureDetector;
    private float default_y = 0;
    private Boolean moveable = false;
    private float angle = 0; 	
    Banner mAdView1;
    private RelativeLayout llContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Display.getSize is used from Ice Cream Sandwich on; older releases fall back to the
		// deprecated width and height getters.
		Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	display.getSize(size);
	    	mDisplayWidth = size.x;
	    	mDisplayHeight = size.y;
	    }else{
	    	mDisplayWidth = display.getWidth(); 
	    	mDisplayHeight = display.getHeight();
	    }

		// Ad setup runs before the layout is set, and the interstitial is loaded here for
		// onBackPressed.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		setContentView(R.layout.main);
		startAppAd.loadAd();
		setTitle("");
		// The Up arrow enabled here is handled as android.R.id.home in onOptionsItemSelected.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

	  	 // The label, close and edit icons sit inside llMotion, which moves and rotates as one
	  	 // unit; the spinners, colour, shadow and done buttons and the text field sit inside
	  	 // mEditLayout.
	  	 llMotion = (LinearLayout) findViewById(R.id.llMotion);
		mEditLayout = (LinearLayout) findViewById(R.id.edit_layout);
		llContainer = (RelativeLayout) findViewById(R.id.container);
         mMovableLabel = (TextView) llMotion.findViewById(R.id.text_option);
		mCloseView = (ImageView) llMotion.findViewById(R.id.close_option);
		mEditView = (ImageView) llMotion.findViewById(R.id.edit_option);

		mMainImage = (ImageView) findViewById(R.id.main_image) ;

		spinner =(Spinner) mEditLayout.findViewById(R.id.spinner);
		spinner01 =(Spinner)mEditLayout.findViewById(R.id.spinner01);
		mTextSizeSpinner = (Spinner) mEditLayout.findViewById(R.id.size_option);
		mColorView = (ImageView) mEditLayout.findViewById(R.id.color_option);
		mShadowView = (ImageView) mEditLayout.findViewById(R.id.shadow_option);
		mDoneView = (ImageView) mEditLayout.findViewById(R.id.done_option);
		mEditTextOnPhoto = (EditText) mEditLayout.findViewById(R.id.edit_message);
		mHelpView = (ImageView) findViewById(R.id.help_option);

		mRotationDetector = new RotationGestureDetector(this);
		
		// Fades the help icon from opaque to clear in 500 ms and back again, with no end, so it
		// blinks once per second.
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(500); //You can manage the blinking time with this parameter
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		mHelpView.startAnimation(anim);

		mMovableLabel.setTextColor(Color.RED);

		// The banner starts hidden; takeScreenshot hides it again before each capture and then
		// sets it visible.
		mAdView1 = (Banner) findViewById(R.id.startAppBanner);
		mAdView1.setVisibility(View.GONE);

		new_font=font;

		mColorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
 
                showDialog(null);
 
            }
        });

		mShadowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Flips the flag, then applies a shadow of radius 15, offset 2 px left and 2 px
				// down, in the current text colour, or clears it with radius 0; the preview takes
				// the edit field's colour, not its own.
				if(mShadowEnabled)
					mShadowEnabled = false ;
				else
					mShadowEnabled = true ;

				if(mShadowEnabled)
				{
					mMovableLabel.setShadowLayer(15, -2, 2, mMovableLabel.getCurrentTextColor());
					mEditTextOnPhoto.setShadowLayer(15, -2, 2, mEditTextOnPhoto.getCurrentTextColor());
					tv.setShadowLayer(15, -2, 2, mEditTextOnPhoto.getCurrentTextColor());
				}else{
					mMovableLabel.setShadowLayer(0, 0, 0, mMovableLabel.getCurrentTextColor());
					mEditTextOnPhoto.setShadowLayer(0, 0, 0, mEditTextOnPhoto.getCurrentTextColor());
					tv.setShadowLayer(0, 0, 0, mEditTextOnPhoto.getCurrentTextColor());
					
				}
			}
		});

		mDoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// An empty or whitespace-only field closes the editor without changing the label,
				// and also hides the label panel when the label has no text either.
				if(mEditTextOnPhoto.getText().toString().trim().equalsIgnoreCase(""))
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditTextOnPhoto.getWindowToken(), 0);
					if(mMovableLabel.getText().toString().trim().equalsIgnoreCase(""))
					{
						llMotion.setVisibility(View.GONE);
					}
					mEditLayout.setVisibility(View.GONE);
				}
				else
				{
					// toshare is the transliterated output from the watcher, padded with spaces,
					// not the raw Latin input.
					mMovableLabel.setText(toshare);

					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditTextOnPhoto.getWindowToken(), 0);
					mEditLayout.setVisibility(View.GONE);
					llMotion.setVisibility(View.VISIBLE);
				}
			}
		});

		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				llMotion.setVisibility(View.GONE);
			}
		});

		mEditView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Opens the editor screen for a result; onActivityResult later shows both panels
				// again.
				Intent intent1 = new Intent(WalkingActivity.this,WViewActivity.class);
	            startActivityForResult(intent1, URDUTEXT_FROM_WEB);
				llMotion.setVisibility(View.GONE);
			}
		});

		mHelpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				helpText();
			}
		});
		
		openFailFlag=0;
    	
		prev.clear();
		// tv, with id a, is the live transliteration preview; et is looked up by the same id as
		// mEditTextOnPhoto.
		tv = (TextView)findViewById(R.id.a);
		tv.setText("");
		prevRemoveFlag=0;
		et = (EditText) findViewById(R.id.edit_message);
		et.setText("");
		Intent intent = getIntent();
		String action = intent.getAction();
		// Only ACTION_VIEW intents load a file. Lines are joined without line breaks; the text
		// watcher is added later in onCreate, so the loaded text is transliterated on the next edit.
		if (!action.equals("com.google.android.apps.drive.DRIVE_OPEN") && action.equals(Intent.ACTION_VIEW)) {
			// The Uri's path is opened as a local file path, and any IOException ends the read
			// with a toast.
			FilePath = intent.getData().getPath() ;
			tempInput = "";
			try {
				bufferedReader = new BufferedReader(new FileReader(FilePath));
				while ((inputLine = bufferedReader.readLine()) != null) {
					tempInput+=inputLine;
				}
				et.append(tempInput);
			} catch (IOException e) {
				Toast.makeText(getApplicationContext(), "Unable to open a file", Toast.LENGTH_LONG).show();
				e.printStackTrace();
				openFailFlag=1;
			}

			// On failure the transliteration buffers, preview and input are reset so no partial
			// file text remains.
			if(openFailFlag==1){
				str = "";
				strTemp = "";
				tv.setText(" ");
				et.setText("");
				prev.clear();
			}
		}
		
		ArrayAdapter<String> size_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sizes);
		size_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mTextSizeSpinner.setAdapter(size_adapter);
		mTextSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The size string is parsed as an integer and applied in sp to the preview and the
				// label, not to the edit field.
				String size = (String) mTextSizeSpinner.getSelectedItem();

				   tv.setTextSize( Integer.parseInt(size));
				mMovableLabel.setTextSize(  Integer.parseInt(size));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Tables load off the UI thread; the watcher reads deep, so transliteration needs this
		// task to have filled the entries for the selected language.
		new LoadLangTableTask().execute();
		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, state);
		adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter_state);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
	            // Only the language spinner updates selLanguage; languages without their own table
	            // are mapped to one that has one, so deep holds keys for every selectable choice.
	            if(parent.getId() == R.id.spinner){
	                spinner.setSelection(position);
	                selLanguage = ((String) spinner.getSelectedItem());

	                    }
	            if(selLanguage.equals("Marathi") || selLanguage.equals("Nepali") || selLanguage.equals("Sanskrit") || selLanguage.equals("Konkani") || selLanguage.equals("Bhojpuri")){
	                selLanguage = "Hindi"; 
	            }
	            else if(selLanguage.equals("Assamese")){
	                selLanguage = "Bangla"; 
	            }
				
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		adapter_font = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, new_font);
		adapter_font
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner01.setAdapter(adapter_font);
		spinner01.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
                if(parent.getId() == R.id.spinner01){
                     spinner01.setSelection(position);
                     selFont = ((String) spinner01.getSelectedItem());
                        }
                // An empty selection falls back to Arya; the font is loaded from
                // assets/fonts/<name>.ttf, and the preview text is reset to the last
                // transliteration.
                if(selFont.equals(""))
                	selFont="Arya";
                tempfont = "fonts/"+selFont +".ttf";
                tf = Typeface.createFromAsset(getAssets(), tempfont);
                tv.setTypeface(tf);
                mMovableLabel.setTypeface(tf);
                tv.setText(toshare);
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});		
		
    	            // Creates the folder on external storage that saveImage and saveBitmap write
    	            // into.
    	            root = Environment.getExternalStorageDirectory().toString();
    	            fileSaveLocation = root + "/" + app_name + "/";
    	            File file = new File(fileSaveLocation);
    	            if (!file.exists()){
    	            	file.mkdirs();
    	            }
           		
    	        et.addTextChangedListener(new TextWatcher() {

    	             public void onTextChanged(CharSequence s, int start, int before, int count) {}
    	             public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    	             // Rebuilds the whole transliteration from scratch on every edit. It first
    	             // keeps charlang aligned with the text, then walks each character with that
    	             // character's language tables, and leaves the result in the preview and
    	             // toshare.
    	             public void afterTextChanged(Editable s) {
				        keySp=0;
				        length1 = 0;
				        engText = s.toString();
				        // After typing, the cursor sits just after the new character, so charpos -
				        // 1 is the index recorded below.
				        int charpos = et.getSelectionStart();
				        editLength= s.toString().length() ;

				        // A shorter text shifts the languages after the cursor one place left; an
				        // insertion before the end shifts them one place right, freeing charpos -
				        // 1. Example: typing at index 2 of abcd gives charpos 3 and length 5, so
				        // indexes 4 and 3 take the old languages of 3 and 2.
				        if(editLength<editLength1){
				                for(int i = charpos;i<s.toString().length();i++){
				                	charlang.put(i, charlang.get(i+1));
				                }
				        }
				        else if(charpos < s.toString().length()){
				                for(int i = s.toString().length()-1;i>=charpos;i--){
				                	charlang.put(i, charlang.get(i-1));
				                }
				        }
				        // remember which language each typed character belongs to
				        if(editLength>=editLength1){
				                // Any growth, or an edit that keeps the length, records the
				                // selected language at the character just before the cursor.
				                charlang.put(charpos-1, selLanguage);
				         }
				        if (editLength!=editLength1){
				                editLength1 = editLength;
				        }

    	                    
    	                    String temploop = s.toString();
    	                    String strSub = "";
    	                    tv.setText("");
    	                    
    	                    // Walks the text one character at a time, growing strSub as the prefix
    	                    // read so far; length becomes i + 1 while length1 holds i, so the
    	                    // branch below runs for every character.
    	                    for(int i=0;i<temploop.length();i++)
    	                    {
    	                    	
       						 // An index with no recorded language uses the selected language.
       						 String dynamicLanguage =charlang.get(i);
       				         if(dynamicLanguage==null)
       						     dynamicLanguage =selLanguage;
       							// Each character uses the tables of its own recorded language;
       							// deep must already hold entries under these three keys.
       							String variablecc=dynamicLanguage+"c";
               	        		String variablevv=dynamicLanguage+"v";
               	        		String variabledd=dynamicLanguage+"d";
    	            
               	        		consonantKeys=  new ArrayList(deep.get(variablecc).keySet());
    	            			vyanjanaKeys=  new ArrayList(deep.get(variablevv).keySet());
    	            			deergaKeys = new ArrayList(deep.get(variablevv).keySet());
    	            			
    	            			 char temp = temploop.charAt(i);

        	                    strSub += temp;
        	                    
         	                    length = strSub.length();

         	                    if (length>length1){
         	                	if(length>0 && length!=length1)
         	                		keySpecial=String.valueOf(s.charAt(strSub.length() - 1));
         	                	
         	                	if(keySpecial.matches("[a-zA-Z]") || length==length1){
        	                		keySp=0;
         	                	}
         	                	else{
         	                		if(strTemp!=""){
         	                			str+=strTemp;
         	                			strTemp="";
         	                			
         	                			
         	                		}
         	                		str+= keySpecial;
         	                		keySp=1;
         	                	}
         	                	
         	                	
         	                				// key is the last two characters of the prefix, or
         	                				// empty for the first character.
         	                				key = length > 1 ? strSub.substring(strSub.length() -2, strSub.length()) : "";
         	                			
			                	// Pairs containing aM or aH force the two-letter path, even when
			                	// no single letter is pending.
			                	if(key.contains("aM") || key.contains("aH")){
			                			twoFlag=1;
			                	}
         	                	
         	                		         	                			
		                			// Decides whether the pending letter may join the current one.
		                			// A pair found in any table leaves twoFlag as it is, while a
		                			// pair found in none clears twoFlag and commits the pending
		                			// letter to str, so the current letter starts fresh below.
		                			if((vyanjanaKeys.contains(key) || consonantKeys.contains(key) || deergaKeys.contains(key)) && twoFlag==1 && keySp!=1){
			                			twoFlag=1;

			                		}
         	                		else if(vyanjanaKeys.contains(key) || consonantKeys.contains(key) || deergaKeys.contains(key) || keySp==1){
         	                			
         	                		}
         	                		else{
         	                			twoFlag=0;
         	                			str+=strTemp;
         	                			
         	                			strTemp="";
         	                			
         	                			
         	                		}
         	                		
         	                		threeFlag=0;
         	                		

         				            if(key.contains("aM") || key.contains("aH")){
		                			twoFlag=1;
         				            }
         				            
         	                		       	                // Two-letter path: the pair's mapping replaces what
         	                		       	                // the pending letter would have produced. keyDeerga
         	                		       	                // is the single character before the pair and
         	                		       	                // keyDeerga1 the two characters before it, used to
         	                		       	                // tell whether the vowel follows a consonant.
         	                		       	                if(length>1 && twoFlag==1 && length>length1 && keySp!=1){
         	                                	key = strSub.substring(strSub.length() -2, strSub.length());
     	               					        keyDeerga = length > 2 ? strSub.substring(strSub.length() - 3, strSub
     	   					                               .length() - 2) : "";
  	               					       keyDeerga1 = length > 3 ? strSub.substring(strSub.length() - 4, strSub
     	   					                               .length() - 2) : "";
     	                					        
     	               				// An aM or aH pair uses the vowel form at the start of the
     	               				// text or after a non-letter, and the vowel-sign form after a
     	               				// letter.
     	               				if( deergaKeys.contains(key) && (key.contains("aM") || key.contains("aH")) ){
     	                					
     	                					 if (strSub.length()<=2){
     	                                		 str+=deep.get(variablevv).get(key);
     	                                 	 }
     	                                 	 else{
     	                                 		if( !(String.valueOf((strSub.charAt(strSub.length()-3)))).matches("[a-zA-Z]") ){
     	                                 			str+=deep.get(variablevv).get(key);
     	                                 		}
     	                                 		else	 {
     	                                 			str+=deep.get(variabledd).get(key);
     	                                 		}
     	                                 	 }
     	               					}
     	                					else if(deergaKeys.contains(key) && consonantKeys.contains(keyDeerga))
     	                					{
     	                						// A vowel-sign pair after a one-letter consonant key
     	                						// is appended directly.
     	                						deergaTemp= key.substring(0, key.length() - 1);
     	                					        str+=deep.get(variabledd).get(key);
        	                                 }
        	               					else if (deergaKeys.contains(key) && consonantKeys.contains(keyDeerga1))
        	               					{
        	               					  
        	               					// After a two-letter consonant key, a pair that does
        	               					// not start with a first removes the last output
        	               					// character, then adds the sign.
        	               					deergaTemp= key.substring(0, key.length() - 1);
        	               					  if(!deergaTemp.equals("a"))
        	               						str = str.substring(0, str.length() - 1);
        	               					  str+=deep.get(variabledd).get(key);
        	               					}
            	                			else if(consonantKeys.contains(key)){
                	                                // For a consonant pair whose first letter is also a
                	                                // consonant key, the last two characters of str are
                	                                // removed when nothing is pending, before the
                	                                // combined consonant is appended.
                	                                consonantTemp = key.substring(0, key.length() - 1);
                	                                if (strTemp.equals("") && consonantKeys.contains(consonantTemp))
                	                                	str = str.substring(0, str.length() - 2);
                	                                str+=deep.get(variablecc).get(key);
                	                                threeFlag=1;
                	                            }
                	                            else if(vyanjanaKeys.contains(key)){
                	                        	
                	                            	// Same for a vowel pair, except that only the last
                	                            	// character of str is removed.
                	                            	vyanjanaTemp = key.substring(0,key.length()-1);
                	                            	if (strTemp.equals("") && vyanjanaKeys.contains(vyanjanaTemp))
                	                                	str = str.substring(0, str.length() - 1);
                	                                str+=deep.get(variablevv).get(key);
                	                               threeFlag=1;
                	                                }
                	                                                                                                        			
               							// The pair is consumed: nothing is pending, and the next
               							// character starts a new single-letter step.
               							strTemp="";
               							twoFlag=0;
               						}
        	                			 else if (twoFlag==0 && keySp!=1) {
                	                			
             	       					 // Single-letter path: the letter's output is held in
             	       					 // strTemp rather than committed, and twoFlag is set so
             	       					 // the next letter can merge with it.
             	       					 key =String.valueOf(s.charAt(strSub.length() - 1));
             	       					keyDeerga = length > 1 ? strSub.substring(strSub.length() - 2, strSub
             	       					   .length() - 1) : "";
             	       					 keyDeerga1 = length > 2 ? strSub.substring(strSub.length() - 3, strSub
             	       					.length() - 1) : "";
             	       					   
             	       					   // A vowel sign after a consonant one or two characters
             	       					   // back first removes one character from str when
             	       					   // nothing is pending; the sign then becomes the pending
             	       					   // text.
             	       					   if(deergaKeys.contains(key) && consonantKeys.contains(keyDeerga))
             	       					   {
             	       						   if (strTemp.length()==0)
             	               					  str=str.substring(0, str.length() - 1);  
             	       						   else
         	               						  strTemp=strTemp.substring(0, strTemp.length() - 1);  
             	       					   			strTemp=deep.get(variabledd).get(key);
             	       					   }
             	       					   else if(deergaKeys.contains(key) && consonantKeys.contains(keyDeerga1))
             	          					{
             	          					  
             	       						  if (strTemp.length()==0)
             	               					  str=str.substring(0, str.length() - 1);  
             	       						   else
         	               						  strTemp=strTemp.substring(0, strTemp.length() - 1);  
             	       						   strTemp=deep.get(variabledd).get(key);
             	          					}
             	       					   else if(consonantKeys.contains(key))
             	       				    	   strTemp=deep.get(variablecc).get(key);
             	       					   else if(vyanjanaKeys.contains(key)){
             	       						   strTemp=deep.get(variablevv).get(key);
             	       					   }
                	                		
                	                		twoFlag=1;
             	                    }
         	                	
         	                    }

         	                    // length1 follows length, so the test above holds again for the
         	                    // next character.
         	                    if (length!=length1){
         	                            length1 = length;
         	                    }
    	                    }
    	                        			
    	                           // The output is padded with one space on each side, and the
    	                           // same string goes to toshare for the Done button and the font
    	                           // spinner. Example: if a single letter maps to X, the preview
    	                           // shows space, X, space.
    	                           tv.setText(" " + str+strTemp + " ");

    	                           toshare=" " + str+strTemp + " ";
    	                            // Emptying the shared buffers lets the next edit rebuild from
    	                            // an empty state.
    	                            str = "";
    	                            strTemp = "";
    	             
    	             }	
    	            
    	            });
       
	}


    /**
     * Opens the colour picker seeded with the label's current colour, with the alpha slider and
     * hex field shown; picks arrive in onColorChanged.
     */
    protected void showDialog(Bundle state) 
    {
        mDialog = new ColorPickerDialog(this, mMovableLabel.getCurrentTextColor() );
        mDialog.setOnColorChangedListener(this);
        mDialog.setAlphaSliderVisible(true);
        mDialog.setHexValueEnabled(true);
        mDialog.show();
    }
 
	/**
	 * Distance between the first two pointers, with each axis truncated to int before squaring;
	 * the event needs at least two pointers. Example: pointers at (0,0) and (3.9,4.9) give dx -3,
	 * dy -4 and a result of 5.
	 */
	int getDistance(MotionEvent event) {
		int dx = (int) (event.getX(0) - event.getX(1));
		int dy = (int) (event.getY(0) - event.getY(1));
		return (int) Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100 to Image-n.jpg in the app folder, with n random
	 * from 0 to 9999, replacing any file with that name. A null bitmap writes nothing, and write
	 * errors are only logged.
	 */
	void saveImage(Bitmap image) {
		
		Log.i("PHOTOTEXT", " INSIDE SAVE");
	    if (image != null) {
	    	
	    	File myDir = new File(Environment.getExternalStorageDirectory() + "/"+ app_name);
	    	myDir.mkdirs();
		    Random generator = new Random();
		    int n = 10000;
		    n = generator.nextInt(n);
		    String fname = "Image-" + n +".jpg";
		    File image1 = new File(myDir, fname);
		    if (image1.exists()) image1.delete();

	        FileOutputStream outStream;
	        Bitmap.Config config = image.getConfig();
	        if(config == null){
	            config = Bitmap.Config.ARGB_8888;
	        }
	        try {

	            // Save the image to a file.
	        	  if (image1.exists()) image1.delete();
	            outStream = new FileOutputStream(image1);

	            // Write the image to the output.
	            image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

	            outStream.flush();
	            outStream.close();

				Toast.makeText(getApplicationContext(), "Image saved to path \"storage/"+app_name+"/"+fname+"\"", Toast.LENGTH_LONG).show();
				
	        } catch (FileNotFoundException ioe) {

	            Log.e("GREC", ioe.getMessage(), ioe);
	        } catch (IOException ioe) {

	            Log.e("GREC", ioe.getMessage(), ioe);
	        } 
	    }
	}
	
	
	 /**
	  * Shows the help layout in a dialog whose OK button cancels it.
	  */
	 public void helpText() 
		{
		  
		  LayoutInflater li = LayoutInflater.from(this);
		  View promptView = li.inflate(R.layout.helps, null);
		  TextView view1 = (TextView) promptView.findViewById(R.id.hHelp);
		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	      
	      alertDialogBuilder.setView(promptView);

	      alertDialogBuilder.setPositiveButton("OK",  
		      new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog,int id) {
			  dialog.cancel();
		   }
		      });

      AlertDialog alertD = alertDialogBuilder.create();

      alertD.show();
		}
	
    /**
     * Captures the activity content through its drawing cache, with the edit and close icons, the
     * editor panel and the banner hidden, then restores them; the editor panel returns only if it
     * was showing. The bitmap is the view's cache, so callers save it before disabling the cache
     * on mToppest.
     */
    public Bitmap takeScreenshot() {
        int editFlag=0;
    	mEditView.setVisibility(View.GONE);
    	mCloseView.setVisibility(View.GONE);
    	if(mEditLayout.getVisibility()==View.VISIBLE){
    		mEditLayout.setVisibility(View.GONE);
    		editFlag=1;
    	}
    	mAdView1.setVisibility(View.GONE);
        mToppest = ((ViewGroup) this.getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        mToppest.setDrawingCacheEnabled(true);
        mToppest.buildDrawingCache();
        Bitmap bmap = mToppest.getDrawingCache();
        mEditView.setVisibility(View.VISIBLE);
        mCloseView.setVisibility(View.VISIBLE);
        if(editFlag==1){
    		mEditLayout.setVisibility(View.VISIBLE);
    	}
        mAdView1.setVisibility(View.VISIBLE);
    	return bmap;    	
    }
    
    /**
     * Overwrites screenshot.png in the app folder as PNG at quality 100; the share action sends
     * this fixed path. Errors are only logged.
     */
    public void saveBitmap(Bitmap bitmap) {    	
        File imagePath = new File(Environment.getExternalStorageDirectory() + "/"+ app_name +"/screenshot.png");
        FileOutputStream fos;
        try {
            if (imagePath.exists()) imagePath.delete();
            fos=new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }
    
    /**
     * Editor text goes into the label and both panels reopen; gallery and camera images are scaled
     * and shown. An image larger than 2048 by 1536 in either orientation is scaled so its long
     * side is 2048, and any other image to the screen. Example: 4000 by 3000 passes the test.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
    	Bitmap bitmap;
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
        switch(requestCode) { 
        case URDUTEXT_FROM_WEB:
            if(resultCode == RESULT_OK){  
            	String UrduText=imageReturnedIntent.getStringExtra("urdustring"); 
            	mMovableLabel.setText(UrduText);
            	mEditLayout.setVisibility(View.VISIBLE);
         	    llMotion.setVisibility(View.VISIBLE);	    	
            }
        break;
        case SELECT_PHOTO:
            if(resultCode == RESULT_OK){  
            	try {
            		final Uri imageUri = imageReturnedIntent.getData();
            		final InputStream imageStream = getContentResolver().openInputStream(imageUri);                    
                    try
                    {
                    	bitmap = BitmapFactory.decodeStream(imageStream);
                    }catch(java.lang.OutOfMemoryError e)
                    {
                        Toast.makeText(
                        		getApplicationContext(),
                                "Image is too large to load.  Please use smaller image",
                                Toast.LENGTH_LONG).show();
                        // This break leaves the switch, so the shown image stays as it was when
                        // decoding runs out of memory.
                        break;
                    }                    
                    if(bitmap.getHeight() > 2048 && bitmap.getWidth() > 1536 ||
                       bitmap.getWidth() > 2048 && bitmap.getHeight() > 1536)
                    {
                    	bitmap = resizeImageForImageView(bitmap);
    		            if(bitmap != null) 
    		          	  mMainImage.setImageBitmap(bitmap);
                    }else{
                    	bitmap = resizeImageForOriginalImageView(bitmap);
    		          	if(bitmap != null) 
    		          		mMainImage.setImageBitmap(bitmap);
                    }    	            	
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 3:
        	if(resultCode == RESULT_OK){
        		try
                {
                	// For the camera request the bitmap is read from the data extra of the capture
                	// result.
                	bitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
                }catch(java.lang.OutOfMemoryError e)
                {
                    Toast.makeText(
                    		getApplicationContext(),
                            "Image is too large to load.  Please use smaller image",
                            Toast.LENGTH_LONG).show();
                    break;
                }        		
        		if(bitmap.getHeight() > 2048 && bitmap.getWidth() > 1536 ||
                        bitmap.getWidth() > 2048 && bitmap.getHeight() > 1536)
                     {
                     	bitmap = resizeImageForImageView(bitmap);
     		            if(bitmap != null) 
     		          	  mMainImage.setImageBitmap(bitmap);
                     }else{
                     	 bitmap = resizeImageForOriginalImageView(bitmap);
     		          	 if(bitmap != null) 
     		          		mMainImage.setImageBitmap(bitmap);
                      }        		  
            }        	
        break;
    }
    }

    /**
     * Scales so the longer side is 2048 and the other keeps the aspect ratio, truncated; a square
     * becomes 2048 by 2048. Example: 3000 by 4000 gives factor 0.75 and 1536 by 2048. Returns null
     * after a toast if scaling runs out of memory.
     */
    public Bitmap resizeImageForImageView(Bitmap originalImage) {
        Bitmap resizedBitmap = null;
        int originalWidth = originalImage.getWidth();
        int originalHeight = originalImage.getHeight();
        int newWidth = -1;
        int newHeight = -1;
        float multFactor = -1.0F;
        if(originalHeight > originalWidth) {
            newHeight = 2048 ;
            multFactor = (float) originalWidth / (float) originalHeight;
            newWidth = (int) (newHeight * multFactor);
        } else if(originalWidth > originalHeight) {
            newWidth = 2048 ;
            multFactor = (float) originalHeight/ (float) originalWidth;
            newHeight = (int) (newWidth * multFactor);
        } else if(originalHeight == originalWidth) {
            newHeight = 2048 ;
            newWidth = 2048 ;
        }
        
        try
        {
	            resizedBitmap = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, false);
        }catch(java.lang.OutOfMemoryError e)
        {
            Toast.makeText(
            		getApplicationContext(),
                    "Image is too large to load.  Please use smaller image",
                    Toast.LENGTH_LONG).show();
        }        
        return resizedBitmap;
    }

    /**
     * Fits the image to the screen: landscape takes the display width, portrait the display height
     * plus the action bar height, square the display width on both sides. Example: on a 1080 by
     * 1920 display, 1000 by 800 becomes 1080 by 864. Returns null after a toast on out-of-memory.
     */
    public Bitmap resizeImageForOriginalImageView(Bitmap originalImage) {
        Bitmap resizedBitmap = null;
        int originalWidth = originalImage.getWidth();
        int originalHeight = originalImage.getHeight();
        int newWidth = -1;
        int newHeight = -1;
        int actionBarHeight = 0;
        // This local tv shadows the preview field and only receives the resolved action bar size.
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        // Without a known display size the image's own size is used, and it is stored in the
        // fields for later calls.
        if(mDisplayWidth == 0 || mDisplayHeight == 0){
        	mDisplayWidth = originalWidth;
        	mDisplayHeight = originalHeight;
        }
        float multFactor = -1.0F;
        if(originalHeight > originalWidth) {            
            newHeight = mDisplayHeight + actionBarHeight;
            multFactor = (float) originalWidth / (float) originalHeight;
            newWidth = (int) (newHeight * multFactor);
        } else if(originalWidth > originalHeight) {
            newWidth = mDisplayWidth;
            multFactor = (float) originalHeight/ (float) originalWidth;
            newHeight = (int) (newWidth * multFactor);
        } else if(originalHeight == originalWidth) {
            newHeight = mDisplayWidth;
            newWidth = mDisplayWidth;
        }
        
        try
        {
	            resizedBitmap = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, false);
        }catch(java.lang.OutOfMemoryError e)
        {
            Toast.makeText(
            		getApplicationContext(),
                    "Image is too large to load.  Please use smaller image",
                    Toast.LENGTH_LONG).show();
        }        
        return resizedBitmap;
    }
    
	/**
	 * Each touch that reaches the activity is passed to the rotation detector along with llMotion
	 * and llContainer, then handled as usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mRotationDetector.onTouchEvent(event, llMotion, llContainer);
		return super.onTouchEvent(event);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Save and share capture the screen and then release the drawing cache. Gallery and camera
     * start pickers whose results return to onActivityResult with codes 1 and 3. Edit opens the
     * editor, and Up shows an interstitial and closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	Bitmap bmp;
        switch (item.getItemId()) {
            case R.id.save_menu:
               Log.i("PHOTOTEXT", "------SAVE THE IMAGE");
                bmp = takeScreenshot();
                saveImage(bmp);
                if (mToppest != null) {
                    mToppest.setDrawingCacheEnabled(false);
                }
                return true;
            case R.id.gallery_menu:
	            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	            photoPickerIntent.setType("image/*"); 	
	            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	            return true;
            case R.id.camera_photo:
	            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            startActivityForResult(cameraIntent, 3);
	            return true;
            case R.id.share_menu:
                originalBitmap = ((BitmapDrawable) mMainImage.getDrawable()).getBitmap();
                
                // Share first saves the capture to screenshot.png, then sends a file Uri for that
                // same path through a chooser.
                bmp = takeScreenshot();
                saveBitmap(bmp); 
                if (mToppest != null) {
                    mToppest.setDrawingCacheEnabled(false);
                }

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);                     
                Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/"+ app_name +"/screenshot.png"));
                sharingIntent.setType("image/*");                    
                sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);                     
                startActivity(Intent.createChooser(sharingIntent, "Share image using"));
            	return true;
            case R.id.edit_menu:
            	Intent intent1 = new Intent(WalkingActivity.this,WViewActivity.class);
                startActivityForResult(intent1, URDUTEXT_FROM_WEB);
            	return true;
            case android.R.id.home:
                AppBrain.getAds().showInterstitial(this);
                finish();
            	return true;
            default:
                return super.onOptionsItemSelected(item);
        } 
    }    
    /**
     * On releases after Honeycomb, adds a blinking cancel icon to the action bar as a
     * right-aligned custom view with a 40 px right margin.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setActionBarItems()
    {
    	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
    		final ActionBar actionBar = getActionBar();
    		   // add the custom view to the action bar
    		actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
    		ImageView imageView = new ImageView(actionBar.getThemedContext());
    		imageView.setScaleType(ImageView.ScaleType.CENTER);
    		imageView.setImageResource(R.drawable.gtk_cancel);
    		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.RIGHT);
    		layoutParams.rightMargin = 40;
    		imageView.setLayoutParams(layoutParams);
    		actionBar.setCustomView(imageView);
    		
    		Animation anim = new AlphaAnimation(1.0f, 0.0f);
    		anim.setDuration(500); //You can manage the blinking time with this parameter
    		anim.setInterpolator(new LinearInterpolator());
    		anim.setRepeatCount(Animation.INFINITE);
    		anim.setRepeatMode(Animation.REVERSE);
    		imageView.startAnimation(anim);
    		
    		imageView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v)
    			{
    			
    				
    			}
    		});
    	}
    }

    /**
     * Started once from onCreate to fill deep off the UI thread; it returns no result and defines
     * no completion callback.
     */
    public class LoadLangTableTask extends AsyncTask<Void, Void, Void> {

        /**
         * Reads each language's table from assets/tables/<Lang>.txt, UTF-8 lines of
         * "c|v|d <TAB> key <TAB> value", into its consonant, vowel and vowel-sign maps, and puts
         * those into deep under <Lang>c, <Lang>v and <Lang>d. The languages with tables lead
         * state, in the order of tables.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Rows follow the order of state; columns are consonants, vowels and vowel signs,
            // matching index 0, 1 and 2 of the c, v and d tags.
            HashMap[][] tables = {{Hindiconsonants, Hindivyanjana, Hindideergas}, {Banglaconsonants, Banglavyanjana, Bangladeergas},
                    {Punjabiconsonants, Punjabivyanjana, Punjabideergas}, {Gujaraticonsonants, Gujarativyanjana, Gujaratideergas},
                    {Odiaconsonants, Odiavyanjana, Odiadeergas}, {Tamilconsonants, Tamilvyanjana, Tamildeergas},
                    {Teluguconsonants, Teluguvyanjana, Telugudeergas}, {Kannadaconsonants, Kannadavyanjana, Kannadadeergas},
                    {Malayalamconsonants, Malayalamvyanjana, Malayalamdeergas}, {Sinhalaconsonants, Sinhalavyanjana, Sinhaladeergas},
                    {Englishconsonants, Englishvyanjana, Englishdeergas}};
            for (int l = 0; l < tables.length; l++) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            getAssets().open("tables/" + state[l] + ".txt"), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // The -1 limit keeps trailing empty fields; the first field must be
                        // exactly c, v or d, which indexOf turns into 0, 1 or 2.
                        String[] field = line.split("\t", -1);
                        tables[l]["cvd".indexOf(field[0])].put(field[1], field[2]);
                    }
                    reader.close();
                } catch (IOException e) {
                    Log.e("UtpDebug", "Unable to read the " + state[l] + " table", e);
                }
                // The maps are registered even when reading failed, so an unreadable table leaves
                // that language with empty or partial maps and only a log line.
                deep.put(state[l] + "c", tables[l][0]);
                deep.put(state[l] + "v", tables[l][1]);
                deep.put(state[l] + "d", tables[l][2]);
            }
            return null;
        }
    }
    

    /**
     * Applies the picked colour to the edit field, the label and the preview; an active shadow
     * keeps the colour it was set with until it is toggled again.
     */
    @Override
    public void onColorChanged(int color) 
    {
    	mEditTextOnPhoto.setTextColor(color);
    	mMovableLabel.setTextColor(color) ;
    	tv.setTextColor(color);
    			
    }	
    

    
    /**
     * The detector's angle is mirrored as 360 minus it before rotating the panel, so 30 degrees
     * becomes 330.
     */
    @Override
	public void OnRotation(RotationGestureDetector rotationDetector) {
		angle = rotationDetector.getAngle();
		angle = 360 - angle;
		Log.d("RotationGestureDetector","Rotation: " + Float.toString(angle));
		llMotion.setRotation(angle);		
	}
 
    
    /**
     * Set by showDialog each time the colour button is pressed.
     */
    ColorPickerDialog mDialog;

    /**
     * Back shows the interstitial preloaded in onCreate, then closes the activity.
     */
    @Override
    public void onBackPressed() {
    		startAppAd.showAd();        
        finish();
    }
    
    }
