/*
 * Overlays a transparent full-screen RelativeLayout on the activity's content view holding one
 * borderless EditText placed at engine coordinates, opens the soft keyboard for it, and reports
 * its text through Cocos2dxHelper.setEditTextDialogResult on each change and on each accepted
 * editor action. showEditText stores the activity in a weak static reference, queues removal of
 * any layer carrying TAG, then builds and adds a new one. setEditBoxPosition, removeSelf and
 * closeEditKeyboard find the current layer by that same tag. Engine units are turned into pixels
 * by the factor screen width / 320. A global layout listener records the keyboard height in the
 * static KEYBOARD_HEIGHT and only then shows the chosen text colour and cursor.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.cocos2dx.utils.IsChinese;

@SuppressLint("NewApi")
public class Cocos2dxEditBoxLayer extends RelativeLayout {
	/**
	 * Tag set on each layer; the static methods locate the live layer with findViewWithTag(TAG)
	 * under android.R.id.content.
	 */
	public static final String TAG = "tag__edit__layer";

	/**
	 * Set only by showEditText and read by removeSelf and setEditBoxPosition, so those two need
	 * showEditText to have run first; being weak, it does not keep the activity alive.
	 */
	private static WeakReference<Activity> staticActivityRef;
	private Activity mActivity;
	
	private final String mTitle;
	private final String mMessage;
	
	private final int mInputMode;
	private final int mInputFlag;
	private final int mReturnType;
	private final int mMaxLength;
	private int mInputWidth;
	private int mInputHeight;
	
	private EditText mInputEditText;
	private final float mScaleFactor;
	/**
	 * Shared by every layer: 0 means not yet measured, and while it is 0 each new layer registers
	 * the layout listener that may set it.
	 */
	private static int KEYBOARD_HEIGHT = 0;
	private int mInputModeContraints;
	private int mInputFlagConstraints;
	private boolean mIsMultiline;
	
	/**
	 * Integer codes for pInputMode; mode 6 maps to the same plain text class as mode 0.
	 */
	private final int kEditBoxInputModeAny = 0;
	private final int kEditBoxInputModeEmailAddr = 1;
	private final int kEditBoxInputModeNumeric = 2;
	private final int kEditBoxInputModePhoneNumber = 3;
	private final int kEditBoxInputModeUrl = 4;
	private final int kEditBoxInputModeDecimal = 5;
	private final int kEditBoxInputModeSingleLine = 6;
	
	private final int kEditBoxInputFlagPassword = 0;
	private final int kEditBoxInputFlagSensitive = 1;
	private final int kEditBoxInputFlagInitialCapsWord = 2;
	private final int kEditBoxInputFlagInitialCapsSentence = 3;
	private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
	
	private final int kKeyboardReturnTypeDefault = 0;
	private final int kKeyboardReturnTypeDone = 1;
	private final int kKeyboardReturnTypeSend = 2;
	private final int kKeyboardReturnTypeSearch = 3;
	private final int kKeyboardReturnTypeGo = 4;

    /**
     * Counts layout passes; the listener ignores the first two and measures from the third on.
     */
    private int mInitCount = 0;

	/**
	 * Makes the colour, cursor and KEYBOARD_HEIGHT assignment happen once per layer, on the first
	 * nonzero height difference.
	 */
	private boolean mIsInitHeightDiff = false;
	private int mTextColor = 0;
	
	public Cocos2dxEditBoxLayer(Activity pContext, String pTitle,
			String pMessage, int pInputMode, int pInputFlag, int pReturnType,
			int pMaxLength,final int x,final int y,int boxWidth,int boxHeight,int color) {
		super(pContext);

		mActivity = pContext;
		
		mTitle = pTitle;
		mMessage = pMessage;
		
		mInputMode = pInputMode;
		mInputFlag = pInputFlag;
		mReturnType = pReturnType;
		mMaxLength = pMaxLength;
		// The box is padded by 10 units in each dimension before any scaling.
		mInputWidth = boxWidth + 10;		
		mInputHeight = boxHeight + 10;
		
		WindowManager wm = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		final int width = wm.getDefaultDisplay().getWidth();
		// For example, a 1080 px wide display gives 3.375, so 110 units become Math.round(371.25)
		// = 371 px.
		mScaleFactor = (float) width / 320;
		
		mInputEditText = new EditText(this.getContext());
		// Text stays black with the cursor hidden until the layout listener first sees the
		// keyboard, or, once a keyboard height is known, until the end of this constructor.
		mInputEditText.setCursorVisible(false);
		mInputEditText.setTextColor(Color.BLACK);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mInputEditText.setBackgroundDrawable(null);
		}else {
            mInputEditText.setBackground(null);
		}
		Log.d("--","show editText");
		
		// Unpacks 0xRRGGBB and drops any alpha bits, so Color.rgb yields an opaque colour;
		// 0xFF8000 gives r=255, g=128, b=0.
		int r = (color >> 16) &0xFF;
		int g = (color >> 8) &0xFF;
		int b = color &0xFF;
		
		mTextColor = android.graphics.Color.rgb(r,g,b);
		// The size is in pixels: half the box height, scaled.
		mInputEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,convertDipsToPixels(boxHeight * 0.5f) );
		
		RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(
				convertDipsToPixels(mInputWidth),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		editTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		editTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		
		// x and y are the box centre, measured from the left and bottom because of the two
		// alignment rules; x=160 with boxWidth=100 gives mInputWidth=110 and leftMargin=160-55=105
		// units.
		float leftMargin = (x - mInputWidth / 2) ;
		Log.e(TAG,"leftMargin:" + leftMargin + " w:" + mInputWidth + " x:" + x);
		
		float bottomMargin = (y - mInputHeight / 2);
	    editTextParams.leftMargin = convertDipsToPixels(leftMargin);	
		editTextParams.bottomMargin = convertDipsToPixels(bottomMargin);
		
		// Posted so it runs after layout, when getHeight() returns the real measured height rather
		// than 0.
		mInputEditText.post(new Runnable(){
@Override
public void run() {
        final int realHeight = mInputEditText.getHeight();
		
		RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams)mInputEditText.getLayoutParams();

		// Replaces the padded-box estimate: the real height is centred on y, e.g. y scaled to 540
		// px and height 80 px gives a 500 px bottom margin.
		editTextParams.bottomMargin = convertDipsToPixels(y) - realHeight / 2;
		mInputEditText.setLayoutParams(editTextParams);
		
		mInputEditText.setText(mMessage);
		// Places the cursor after the initial message.
		mInputEditText.setSelection(mInputEditText.length());
		mInputEditText.setFocusable(true);
		mInputEditText.setFocusableInTouchMode(true);
		mInputEditText.requestFocus();
		Log.d("EditBoxLayer:","requestFocus");
        openKeyboard();

	   // Added after setText, so the initial message is not reported as a change.
	   mInputEditText.addTextChangedListener(new TextWatcher(){
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after){
            	Log.d("EditBoxLayer:","beforeTextChanged length:" + charSequence.length());
            }    
            public void onTextChanged(CharSequence charSequence, int start, int before,int count){
            
            	Log.e("ctext","ctext length:" + charSequence.length());
            	// Every edit sends the whole current text, tagged "changedA".
            	Cocos2dxHelper.setEditTextDialogResult(charSequence.toString(),true,true,"changedA");
            	
            } 
            public void afterTextChanged(Editable editable){
             
            }
        });
    }

}
									  					   );
		
		
		
		this.setBackgroundColor(Color.TRANSPARENT);
		this.addView(mInputEditText, editTextParams);
		
		Log.d("--","new obj");
		ViewTreeObserver observer = getViewTreeObserver(); 
		mInitCount = 0;
		Log.d(TAG, "init layer----");

		// Once any layer has stored KEYBOARD_HEIGHT, later layers skip the listener and take the
		// colour and cursor here.
		if (KEYBOARD_HEIGHT == 0) {
		    observer.addOnGlobalLayoutListener(onGlobalLayoutListener);
		} else {
		    mInputEditText.setTextColor(mTextColor);
		    mInputEditText.setCursorVisible(true);
		}
		
		if (mTitle != null) {
			mInputEditText.setHint(mTitle);
		}
		
		int oldImeOptions = mInputEditText.getImeOptions();
		// NO_EXTRACT_UI stops the keyboard from opening a full-screen editor that would cover the
		// layer; the options are reread so the return type is ORed onto them below.
		mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		oldImeOptions = mInputEditText.getImeOptions();
		
		switch (mInputMode) {
		case kEditBoxInputModeAny:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT;
			break;
		case kEditBoxInputModeEmailAddr:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case kEditBoxInputModeNumeric:
			mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case kEditBoxInputModePhoneNumber:
			mInputModeContraints = InputType.TYPE_CLASS_PHONE;
			break;
		case kEditBoxInputModeUrl:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case kEditBoxInputModeDecimal:
			mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case kEditBoxInputModeSingleLine:
			mInputModeContraints = InputType.TYPE_CLASS_TEXT;
			break;
		default:
			break;
		}
		
		if (mIsMultiline) {
			mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		
		mInputEditText.setInputType(mInputModeContraints | mInputFlagConstraints);
		
		switch (mInputFlag) {
		case kEditBoxInputFlagPassword:
			mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case kEditBoxInputFlagSensitive:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		case kEditBoxInputFlagInitialCapsWord:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;
		case kEditBoxInputFlagInitialCapsSentence:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			break;
		case kEditBoxInputFlagInitialCapsAllCharacters:
			mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		default:
			break;
		}
		
		// The final input type is the mode class ORed with the flag bits chosen just above.
		mInputEditText.setInputType(mInputFlagConstraints | mInputModeContraints);
		
		switch (mReturnType) {
		case kKeyboardReturnTypeDefault:
			// The action is ORed onto the options kept from NO_EXTRACT_UI, so that flag survives.
			mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NONE);
			break;
		case kKeyboardReturnTypeDone:
			mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_DONE);
			break;
		case kKeyboardReturnTypeSend:
			mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_SEND);
			break;
		case kKeyboardReturnTypeSearch:
			mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_SEARCH);
			break;
		case kKeyboardReturnTypeGo:
			mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_GO);
			break;
		default:
			mInputEditText.setImeOptions(oldImeOptions | EditorInfo.IME_ACTION_NONE);
			break;
		}
		
		// A maxLength of zero or less installs no filter, leaving length unlimited.
		if (mMaxLength > 0) {
			mInputEditText.setFilters(new InputFilter[] { new AdnNameLengthFilter(mMaxLength) });
		}
		
		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.e(TAG, "onEditorAction=: 1");
				// Accept any IME action, or the enter key press reported as IME_NULL
				if (actionId != EditorInfo.IME_NULL
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
					Log.e(TAG, "onEditorAction=: 2");
					// Sends the full text, then marks the EditText with the tag "sended".
					Cocos2dxHelper.setEditTextDialogResult(mInputEditText.getText().toString(), true, true, null);
					mInputEditText.setTag("sended");
					// With the Send return type the keyboard stays open for further input; every
					// other type closes it.
					if (mReturnType != kKeyboardReturnTypeSend) {
						Log.e(TAG, "onEditorAction=: closeKeyboard");
						closeKeyboard();
					}
					return true;
				}
				return false;
			}
		});
		
		Log.d("input EditText:", mMessage);
	}
	
	// Records the keyboard height once it is shown and stops listening once it is dismissed
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =  new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {
            	Log.e(TAG, "onGlobalLayout: 1");
            	// heightDiff is the root view height minus the visible frame height, e.g. 1920 -
            	// (1100 - 0) = 820 px hidden by the keyboard.
            	if (mInitCount == 2) {
			    	Rect r = new Rect();  
			        getWindowVisibleDisplayFrame(r);  
			  
			        final int heightDiff = getRootView().getHeight() - (r.bottom - r.top);
                    Log.e("heightDiff=", heightDiff + "");  
                    // Zero means the keyboard is gone: the listener removes itself and resets the
                    // pass count, so no later height is recorded for this layer.
                    if (heightDiff == 0) {
                    	Log.d("--","keyboard dismiss");
				        ViewTreeObserver observer = getViewTreeObserver();
				        if (observer != null && observer.isAlive()) {
				            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								observer
										.removeGlobalOnLayoutListener(this);
									} else {
										observer.removeOnGlobalLayoutListener(this);
									}
				        }
				        mInitCount = 0;

                    }else {
                    	// Colour and cursor were held back in the constructor until this first
                    	// nonzero difference.
                    	if (!mIsInitHeightDiff) {
                    		mIsInitHeightDiff = true;
                    	
                    		mInputEditText.setTextColor(mTextColor);
				            mInputEditText.setCursorVisible(true);
				            KEYBOARD_HEIGHT = heightDiff;

				        }
			         }         
                }else {
					mInitCount += 1;					
				}
				
            } 
};

	// A detached layer reaches only a new observer, so the listener leaves the window's one here.
	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
		super.onDetachedFromWindow();
	}
	

	public static void showEditText(final Activity activity, final String pTitle,
			final String pMessage, final int pInputMode, final int pInputFlag,
			final int pReturnType, final int pMaxLength,final int x,final int y,int boxWidth,int boxHeight,int color) {
		// Stored before removeSelf so that the lookup searches this activity.
		staticActivityRef = new WeakReference<Activity>(activity);
		// Removal is only posted to the UI queue, so the old layer is still attached while the new
		// one is added below.
		removeSelf();

		final Cocos2dxEditBoxLayer ll = new Cocos2dxEditBoxLayer(activity,pTitle,pMessage,pInputMode,pInputFlag,pReturnType,pMaxLength,x,y,boxWidth,boxHeight,color);
		ll.setTag(TAG);
		activity.addContentView(ll, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		    // The keyboard is requested here right away and again from the constructor's posted
		    // runnable once focus is taken.
		    ll.openKeyboard();
	}
	
	 /**
	  * Repositions the current layer with the constructor's first estimate (padded height), not
	  * the measured-height centring; nothing happens if the activity is gone or no tagged layer
	  * exists.
	  */
	 public static void setEditBoxPosition(final int x,final int y) {
	        Activity sActivity = staticActivityRef.get();
		    if(null != sActivity){
	        
	            ViewGroup rootView = sActivity
						.findViewById(android.R.id.content);
	            final Cocos2dxEditBoxLayer self = rootView
						.findViewWithTag(TAG);

	            if (null != self) {
	            	self.post(new Runnable(){
	@Override
	public void run() {
			RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams)self.mInputEditText.getLayoutParams();
					
			float leftMargin = (x - self.mInputWidth / 2) ;
		    Log.e(TAG,"leftMargin:" + leftMargin + " w:" + self.mInputWidth + " x:" + x);
					
			float bottomMargin = (y - self.mInputHeight / 2);
		    editTextParams.leftMargin = self.convertDipsToPixels(leftMargin);	
			editTextParams.bottomMargin = self.convertDipsToPixels(bottomMargin);
					
			self.mInputEditText.setLayoutParams(editTextParams);		        	
		}
});
		    
		    }
	        
	        
	    }
	}
	 
	/**
	 * Looks up the tagged layer in the stored activity and posts its removal, so the view stays
	 * attached until the queue runs.
	 */
	private static void removeSelf(){
		Activity act = staticActivityRef.get();
				if (null != act) {
					final ViewGroup rootView = act
							.findViewById(android.R.id.content);
					final ViewGroup self = rootView
							.findViewWithTag(TAG);

					if (null != self) {
						rootView.post(new Runnable() {
							@Override
							public void run() {
								rootView.removeView(self);
                                self.destroyDrawingCache();
							}
						});
					}
				}
	}
	
	/**
	 * Looks up the layer through Cocos2dxActivity.getContext() rather than the weak reference,
	 * reports the text with false as the second argument, and returns true only when a layer was
	 * found and everything ran; any exception, such as a failed cast, is printed and gives false.
	 */
	public static boolean closeEditKeyboard() {
		boolean ret = false;
		try {
			ViewGroup rootView = ((Activity) Cocos2dxActivity
					.getContext()).findViewById(android.R.id.content);
			ViewGroup self = rootView.findViewWithTag(TAG);
			if (null != self) {
				Cocos2dxEditBoxLayer cl = (Cocos2dxEditBoxLayer) self;
				Cocos2dxHelper.setEditTextDialogResult(cl.mInputEditText
						.getText().toString(), false, true, null);
				cl.closeKeyboard();
				removeSelf();
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private int convertDipsToPixels(float pDIPs) {
		// Rounds to the nearest pixel; e.g. a factor of 3.375 and 10 units give 34 px.
		return Math.round(mScaleFactor * pDIPs);
	}
	
	private float convertPixels2Dips(int Pixels) {
		// Inverse of convertDipsToPixels, with no rounding.
		return Pixels / mScaleFactor;
	}
	
	private void openKeyboard() {
		InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks the input method to show itself without forcing it.
		imm.showSoftInput(mInputEditText,InputMethodManager.SHOW_IMPLICIT);
	}
	
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);  
		// Casts the context to Cocos2dxActivity and hands focus back to it after the keyboard is
		// hidden.
		Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		activity.focus();
	}
	
	public static int getKeyboardHeight() {
	    // Returns 0 until some layer's listener has measured a keyboard.
	    return KEYBOARD_HEIGHT;
	}
	
	/**
	 * Caps the length at nMax characters, or nMax / 2 (integer division) when either the existing
	 * or the incoming text contains Chinese as judged by IsChinese.
	 */
	public static class AdnNameLengthFilter implements InputFilter {
		private int nMax;
		public AdnNameLengthFilter(int max) {
			this.nMax = max;
		}
		
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			Log.w("Android_12", "source(" + start + "," + end + ") length=" + source.length()
					+ ",dest(" + dstart + "," + dend + ") length=" + dest.length());
			/*
			 * 返回null表示接受所有字符，返回""表示过滤掉所有字符
			 */
			int nLeft = nMax;
			if (IsChinese.isChinese(dest.toString()) || IsChinese.isChinese(source.toString())) {
				nLeft/= 2;
			}
			// Subtracts the characters of dest that survive the edit; e.g. nMax=10, dest "abc"
			// with nothing replaced leaves 7, so a 10-character paste keeps its first 7, and with
			// Chinese present the room is 5-3=2.
			nLeft -= (dest.length() - (dend - dstart));
			if (nLeft <= 0)
				return "";
			else if (nLeft >= (end - start))
				return null; // 保持原始输入
			// Reached only when 0 < nLeft < end - start, so the cut always falls inside the source
			// range.
			return source.subSequence(start, start + nLeft);
		}
	}
}
