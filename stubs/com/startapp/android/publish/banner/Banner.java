// Stand-in for the StartApp ad SDK's banner, which is not available here: an empty view that a layout holds.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
