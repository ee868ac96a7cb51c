package com.galvenia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galvenia.resources.AttrStyleables;

import java.util.Calendar;

public class OrbitLayout extends ViewGroupBase {
	//Logging
	private static String logTag = "com.galvenia.ui.orbitlayout";
	private boolean debug, orbitActive;
	boolean orbiting;
	private float nextWrap, scale, angle, phaseOffset;
	private int parentWidth, parentHeight, orbitSize, orbitDuration, childPadding, savedDuration, savedFrequency;
	int orbitUpdateFrequency;
    final Handler handler = new Handler();

    private float phaseForTime(float minute) {
    	// The fraction of the orbit elapsed within the hour, minus a quarter turn, so phase 0 of
    	// the orbit sits at the top. With the default 60-minute duration, minute 15 gives 0.25 -
    	// 0.25 = 0, which is the right-hand side.
    	return (((minute / (orbitDuration / 60000f)) % 1f) - 0.25f);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
		//Read specified parameters
		TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.OrbitLayout);
		try {
			// Size is a percentage of the free space, duration and update frequency are in ms (one
			// hour and 6 s by default), and padding is in dp.
			orbitSize = a.getInteger(1, 75);
			orbitDuration = a.getInteger(2, 3600000);
			orbitUpdateFrequency = a.getInteger(3, 6000);
			childPadding = a.getInteger(4, 30);
			debug = a.getBoolean(0, false);			
		}
		catch(Exception e) {
			//Debug warning
			if (debug) log("readStyleParameters error: " + e.getMessage());
		}
		finally {
			//Release typed array to prevent leaks!
			a.recycle();
		}
    }
    
    /**
     * Creates default layout params that wrap the child's content
     */
	protected OrbitLayoutParams newDefaultParams() {
		return new OrbitLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
    
    /**
     * Creates layout params from XML attributes
     */
	public OrbitLayoutParams newParams(AttributeSet attr) {
		return new OrbitLayoutParams(getContext(), attr);
	}

	/** Copy some parameters from another LayoutParams object */
	protected OrbitLayoutParams copyParams(ViewGroup.LayoutParams p) {
		return new OrbitLayoutParams(p);
	}
    
    /**
     * Starts or stops a temporary fast orbit; the previous orbit settings are restored when it stops.
     * @param active
     */
    public void setOrbitActive(boolean active)
    {
		// Only a change restarts the orbit; otherwise the running one is left going.
		if (orbitActive != active) handler.removeCallbacks(orbitRunnable);
		
		// Acts only on the transition to active, so repeated calls don't overwrite the saved
		// settings with the fast ones.
		if (!orbitActive && active) {
			orbitActive = true;
			//Store existing configuration
			savedDuration = orbitDuration;
			savedFrequency = orbitUpdateFrequency;
			//Switch to a fast orbit
			orbitDuration = 10000;
			orbitUpdateFrequency = 32;
			//Start up orbit
			setOrbit(true);
		}
		//release orbit
		if (orbitActive && !active) {
			orbitActive = false;
			//Restore configuration
			orbitDuration = savedDuration;
			orbitUpdateFrequency = savedFrequency;
			//Clear phase offset
			phaseOffset = 0f;
			setOrbit(true);
		}
    }
    
	@Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		//Always accepts this class layout params class
		return p instanceof OrbitLayoutParams;
	}
	
	@Override protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (debug) debugDraw(this, canvas);
	}
	@Override protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		//Force the use of this class's layout params class
		return newDefaultParams();
	}

	@Override public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		//Note: this function seems to always be called from XML inflation (e.g. layout files)
		return newParams(attrs);
	}

	@Override protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		//Always need a specific funtion to handle layout params class to keep it happy
		return copyParams(p);
	}

	public int getOrbitDuration() {
		return orbitDuration;
	}

	public int getOrbitSize()
	{
		return orbitSize;
	}

	public int getOrbitUpdateFrequency() {
		return orbitUpdateFrequency;
	}

	@Override protected void onDetachedFromWindow() {
		//call the inherited method
		super.onDetachedFromWindow();
		
		//Kill any existing handler to avoid zombies
		handler.removeCallbacks(orbitRunnable);
	}
	
	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		// This is a custom view has only 1 child view; if there are no inflated views, simply return.
		if ((count == 0) || (count > 1)) return;
		
		//Grab that single child view & determine its measured dimensions
		View child = getChildAt(0);
		int childWidth = child.getMeasuredWidth();
		int childHeight = child.getMeasuredHeight();
		
		//Center the child in the parent, since we know both parent & child dimensions
		int centerX = (parentWidth - childWidth) / 2;
		int centerY = (parentHeight - childHeight) / 2;
		
		if (debug) log(String.format("parent %d x %d, child %d x %d", parentWidth, parentHeight, childWidth, childHeight));
		
		if (orbiting) {
			//Move the child around its orbit (modify centerX, centerY)
			Calendar t = Calendar.getInstance();
			// Fractional minute within the hour; 12:34:30.500 gives 34 + 30.5 / 60 ≈ 34.508.
			float phaseMinute = t.get(Calendar.MINUTE) + ((t.get(Calendar.SECOND) + (t.get(Calendar.MILLISECOND) / 1000f)) / 60f);
			
			//Special case for orbitMode
			if (orbitActive && phaseOffset == 0f)
			{
				// Chosen so the fast orbit starts from the current angle without a jump. 10000 ms
				// adds 0.1667 minutes to nextWrap.
				phaseOffset = angle - phaseForTime(phaseMinute);
				//Stop after one orbit duration from now
				nextWrap = phaseMinute + (orbitDuration / 60000f);
			}
			
			//scale to orbitSize
			scale = ((float)orbitSize) / 100;
			//Calculate rotation angle by time
			angle = phaseOffset + phaseForTime(phaseMinute);

			//Rotate
			centerX += (int)(centerX * Math.cos(6.2831855f * angle) * scale);
			centerY += (int)(centerY * Math.sin(6.2831855f * angle) * scale);
			
			//Stop? Past the hour the minute starts again from 0, below the start minute, so 60 is added
			if (orbitActive && (phaseMinute < nextWrap - (orbitDuration / 60000f) ? phaseMinute + 60f : phaseMinute) > nextWrap)
			{
				//shut off orbit
				setOrbitActive(false);
			}
		}
		
		//Set child view bounds
		child.layout(centerX, centerY, centerX + childWidth, centerY + childHeight);			
	}
	
	/**
	 * One shared instance, so removeCallbacks can match what was posted.
	 */
	final Runnable orbitRunnable = new OrbitRunnable(this);
	
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		
		//Handle measure spec modes for both horizontal and vertical constraints
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		// The spec sizes become this layout's own size, so an UNSPECIFIED size cannot be used.
		if ((widthSpecMode == MeasureSpec.UNSPECIFIED) || (heightSpecMode == MeasureSpec.UNSPECIFIED)) {
			throw new IllegalStateException("OrbitLayout can only be used in EXACTLY / AT_MOST modes.");
		}
		
		//Exactly one child is supported
		if ((count == 0) || (count > 1)) {
			throw new IllegalStateException("OrbitLayout only supports one child view.");
		}

		//Find the layout host's dimensions by the size portion of the integer measure specs
		parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		//Calculate the suggested maximum size for child views, padding in DP
		int padding = (int)DensityUtil.dpToPx(childPadding);
		// The child may use the parent size minus the padding on both sides; 30 dp is removed
		// twice from each dimension.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - (padding * 2);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - (padding * 2);
		
		//Grab single child view
		View child = getChildAt(0);
		
		//Do nothing if not visible
		if (child.getVisibility() != GONE) {
			//measure the sole confined child
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
			
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			if (debug) log(String.format("child at_most %d x %d, returned %d x %d", maxWidth, maxHeight, childWidth, childHeight));
		}
	
		//Set the measured dimensions on our parent object... This is the actual measuring code.
		setMeasuredDimension(parentWidth, parentHeight);
	}	
    
    /**
     * Set the orbit animation motion on or off or change parameter values.
     * @param active
     */
    public void setOrbit(boolean active) {
    	orbiting = active;
    	
    	//Remove all callbacks
    	handler.removeCallbacks(orbitRunnable);
    	
    	//resubmit it
    	if (active) {
    		//Queue up an artificial delay to keep from flooding the UI
    		handler.postDelayed(orbitRunnable, orbitUpdateFrequency);
    	}

    	//Request a layout
    	requestLayout();
    }
    
	/**
	 * Read at every orbiting layout, so a change takes effect at the next layout.
	 */
	public void setOrbitDuration(int orbitDuration) {
		this.orbitDuration = orbitDuration;
	}

	public void setOrbitSize(int orbitSize) {
		this.orbitSize = orbitSize;
	}

	/**
	 * Used at the next setOrbit call.
	 */
	public void setOrbitUpdateFrequency(int orbitUpdateFrequency) {
		this.orbitUpdateFrequency = orbitUpdateFrequency;
	}

	public OrbitLayout(Context context) {
		super(context);
		// With null attrs, the defaults in readAttributes apply.
		readAttributes(context, null);
	}
	
	public OrbitLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public OrbitLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}
}
