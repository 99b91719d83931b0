/*
 * Turns a stream of touch events into either a drag of one layout inside a container or a rotation
 * angle reported to a listener. The caller feeds each MotionEvent to onTouchEvent with the dragged
 * LinearLayout and its RelativeLayout container. ACTION_DOWN must arrive first so the grab offset
 * is recorded before any move repositions the view. The two pointer ids are the shared state that
 * picks the mode: both valid means rotation, and only the first valid means drag until an up event
 * ends it.
 */
package planet.shrisan.utp;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RotationGestureDetector {

	private static final int INVALID_POINTER_ID = -1;
	
	private Rect rect;
	/**
	 * Finger positions captured at ACTION_POINTER_DOWN, s for the first pointer and f for the
	 * second; they stay fixed, so each move measures the total rotation since the second finger
	 * landed.
	 */
	private float fX, fY, sX, sY;
	private int ptrID1, ptrID2;
	/**
	 * Degrees within -180 to 180, recomputed on every two-finger move.
	 */
	private float mAngle;
	private float mX, mY;
	
	int mLeft, mTop, mRight, mBottom;
	/**
	 * Set by either up event and cleared by ACTION_DOWN; while it is set, single-finger moves no
	 * longer drag.
	 */
	private boolean mAction_up = false;
	
	private OnRotationGestureListener mListener;
	/**
	 * Offset between the raw touch point and the view's margins at ACTION_DOWN, so dragging keeps
	 * the grabbed spot under the finger.
	 */
	private int _xDelta;
	private int _yDelta;
		
	ViewGroup _root;
	TextView _view;
	
	

	public float getAngle() {
		return mAngle;
	}
	public interface OnRotationGestureListener {
		public void OnRotation(RotationGestureDetector rotationDetector);
	}

	public RotationGestureDetector(OnRotationGestureListener listener){
		mListener = listener;
		ptrID1 = INVALID_POINTER_ID;
		ptrID2 = INVALID_POINTER_ID;
	}
	public boolean onTouchEvent(MotionEvent event,LinearLayout llMotion,RelativeLayout llContainer) {
		float nfX, nfY, nsX, nsY;
		// Raw coordinates are screen-based, so they do not shift as the dragged view itself moves.
		final int X = (int)event.getRawX();
	    final int Y = (int)event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mAction_up = false;
			try{
				ptrID1 = event.getPointerId(event.getActionIndex());
			}catch(IllegalArgumentException illegalException){
				
			}
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) llMotion.getLayoutParams();
					
			_xDelta = X - lParams.leftMargin;
			_yDelta = Y - lParams.topMargin;
			
		 	rect = new Rect(llContainer.getLeft(),llContainer.getTop(),llContainer.getRight(),llContainer.getBottom());
		 	 	 	
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A missing pointer throws IllegalArgumentException, which is swallowed and leaves the
			// previous start positions in place.
			try{
				ptrID2 = event.getPointerId(event.getActionIndex());
				sX = event.getX(event.findPointerIndex(ptrID1));
				sY = event.getY(event.findPointerIndex(ptrID1));
				fX = event.getX(event.findPointerIndex(ptrID2));
				fY = event.getY(event.findPointerIndex(ptrID2));
			}catch(IllegalArgumentException illegalException){

			}
			break;
		case MotionEvent.ACTION_MOVE:
			
			if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID) {
				nsX = event.getX(event.findPointerIndex(ptrID1));
				nsY = event.getY(event.findPointerIndex(ptrID1));
				nfX = event.getX(event.findPointerIndex(ptrID2));
				nfY = event.getY(event.findPointerIndex(ptrID2));

				mAngle = angleBetweenLines(fX, fY, sX, sY, nfX, nfY, nsX, nsY);

				if (mListener != null) {
					mListener.OnRotation(this);
				}
				break;
			}else if(mAction_up == false){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llMotion.getLayoutParams();
				
				// Each axis updates only when its new margin is in range. Top may go from -150 to
				// container height minus view height. Left may go from -500 to container width
				// minus half the view width. For example, with a container 1000 wide and a view
				// 400 wide, left stops at 800, and a move past that keeps the old left margin.
				if((Y-_yDelta)>= -150 && (Y-_yDelta)<=llContainer.getHeight() -llMotion.getHeight())
				layoutParams.topMargin = Y-_yDelta;
				
				if((X-_xDelta)>=-500 && (X-_xDelta)<= llContainer.getWidth()-llMotion.getWidth()/2)
				layoutParams.leftMargin = X-_xDelta;
				
				layoutParams.rightMargin = -250;
				layoutParams.bottomMargin = -250;
				mLeft = layoutParams.leftMargin;
				mTop = layoutParams.topMargin;
				mRight = layoutParams.rightMargin;
				mBottom = layoutParams.bottomMargin;
				llMotion.setLayoutParams(layoutParams);
				break;
			}
			// a move after the gesture has ended is handled like ACTION_UP
		case MotionEvent.ACTION_UP:
			mAction_up = true;
			Log.i("UtpDebug","ACTION UP");
			ptrID1 = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mAction_up = true;
			Log.i("UtpDebug","ACTION_POINTER_UP");
			ptrID2 = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.i("UtpDebug","ACTION_CANCEL");
			ptrID1 = INVALID_POINTER_ID;
			ptrID2 = INVALID_POINTER_ID;
			break;
		}
		return true;
	}

	/**
	 * Each atan2 gives the direction of the line from the first finger to the second. The start
	 * direction minus the current one, in degrees, is wrapped into -180 to 180. For example, a
	 * start of 10 and a current 350 give -340, plus 360 gives 20.
	 */
	private float angleBetweenLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY)
	{
		float angle1 = (float) Math.atan2( (fY - sY), (fX - sX) );
		float angle2 = (float) Math.atan2( (nfY - nsY), (nfX - nsX) );

		float angle = ((float)Math.toDegrees(angle1 - angle2)) % 360;
		if (angle < -180.f) angle += 360.0f;
		if (angle > 180.f) angle -= 360.0f;
		return angle;
	}
}
