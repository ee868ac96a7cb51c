package com.galvenia.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.galvenia.resources.AttrStyleables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ClockView extends ViewBase {
	//Logging
	private static String logTag = "com.galvenia.dockclockplus.ui.clockview";
	
	/** Runnable posted on the UI thread that redraws the clock and schedules the next tick */
	private class TickRunnable implements Runnable {
		ClockView cv;
		public TickRunnable(ClockView clockView) {
			cv = clockView;
		}
		@Override
		public void run() {
			//Request a repaint immediately since the time may have changed
			cv.invalidate();
			//Schedule the next tick
			cv.scheduleTick(true);
		}
	}

	/** Request a new layout when the configuration changes */
	@Override protected void onConfigurationChanged(Configuration newConfig) {
		//let the inherited function do its thing
		super.onConfigurationChanged(newConfig);
		//request a new layout so the new configuration takes effect
		requestLayout();
	}

	@Override protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		//Fire off clock tick message
		scheduleTick(true);
	}

	@Override protected void onVisibilityChanged(View changedView, int visibility) {
		//Call the default, in case we missed anything
		super.onVisibilityChanged(changedView, visibility);
		
		if (visibility == VISIBLE) {
			//Fire off clock tick message
			scheduleTick(true);
		}
		else if (visibility == GONE || visibility == INVISIBLE) {
			//Don't bother ticking knowing that we're doing nothing!
			scheduleTick(false);
		}
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		//Stop ticking off the window; attaching again makes it visible and ticking again
		scheduleTick(false);
	}

	//Read attrs from layout parameters and presets
	private void readStyleParameters(AttributeSet attrs) {
		String typefaceAssetPath = null;
		
		//Read specified parameters
		TypedArray a = getContext().obtainStyledAttributes(attrs, AttrStyleables.ClockView);
		try {
			// The attribute is a percentage: 100 gives 1.0 and 75 gives 0.75.
			sizeAdjust = a.getInteger(1, 100) / 100.0f;
			typefaceAssetPath = a.getString(3);
			color = a.getString(4);
			time24hrs = a.getBoolean(5, false);
			hideAmPm = a.getBoolean(6, true);
			analogClock = a.getBoolean(8, false);
			blinkSeparator = a.getBoolean(7, false);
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

		
		/* SET DEFAULTS */
		
		//Undefined?
		if (color == null) color = "#e3e3e3";
		
		//Typeface
		if (typefaceAssetPath != null) typeface = Typeface.createFromAsset(context.getAssets(), typefaceAssetPath);
	}

	/** Shift every character in a string by 49 code points */
	private String offsetChars(String in) {
		char[] newStr = new char[in.length()];
		for(int i = 0; i < in.length(); i++) newStr[i] = (char)(in.charAt(i) + 49);
		return new String(newStr);
	}
		
	private boolean time24hrs, analogClock, blinkSeparator, hideAmPm, boldHours;
	boolean debug;
	private int measuredWidth, textWidth, textHeight,paddingHorizontal, paddingVertical;
	int measuredHeight;
	private float sizeAdjust, hourTextSize, amPmTextSize, amPmWidth;
	private String color;
	private Typeface typeface;
	Paint textPaint;
	private SimpleDateFormat timeFormat, amPmFormat;
	private ArrayList<ClockSegment> segments;
	private String timePattern;
	private Handler handler = new Handler();
	private int lastMinute = -1;
	private TimeZone timezone;
	private float baseStroke = DensityUtil.dpToPx(4),marginDp = DensityUtil.dpToPx(4), strokeWidth;
	private boolean separatorVisible, needsLayout, paused;
	private Paint strokePaint,shadowPaint;
	/** Store the last width spec seen in onMeasure. */
	private int lastWidthSpec,lastHeightSpec;
	
	/** Returns an integer denoting the default text size such that
	 * it will fit horizontally in a view of [width] pixels.
	 * If maxHeight>0, it will be compared to the actual height of the measured text.
	 * If the text will overflow vertically, the text size is scaled down.
	 * */
	@SuppressWarnings("deprecation")
	private int fitText(String text, int width, int maxHeight) {
		
		//get a minimum textsize for testing
		float textSize = 0.5f * width;
		//measure text with basic font parameters
		textPaint.setTextSize(textSize);
		float textWidth = textPaint.measureText(text);
		
		//adjust text size
		textSize = textSize * (width / textWidth);
		
		// maxHeight is the height available; zero or less skips the vertical check.
		if (maxHeight > 0) {
			Rect bounds = new Rect();
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			
			//Will the text exceed the available height?
			int textHeight = bounds.height() + ((int)marginDp * 2);
			if (debug) log(String.format("fitText vertical %d > %d ?", textHeight, maxHeight));
			if (textHeight > maxHeight) {
				//Scale down to fit with margin space
				float scale = ((float)maxHeight)/textHeight;
				textSize = textSize * scale;
				if (debug) log(String.format("fitText vertical! factor=%1.2f", scale));
			}
		}
		
		//return the font parameters
		return (int)textSize;
	}
	
	/** Used to draw clock hands */
	private RectF handBounds(float angle, float length, float width) {
		// The RectF holds two line endpoints relative to the centre, not a rectangle: left/top is
		// the tail and right/bottom the tip.
		RectF r = new RectF();
		
		//rotate values to reverse angle (i.e. 0 degrees = top of circle)
		double radRotLeft = Math.toRadians(angle - 270);
		double radRotRight = Math.toRadians(angle - 90);
		
		r.left = (float)(width * Math.cos(radRotLeft));
		r.top = (float)(width * Math.sin(radRotLeft));
		r.right = (float)(length * Math.cos(radRotRight));
		r.bottom = (float)(length * Math.sin(radRotRight));
		
		return r;
	}
		
	/** Update paint objects from last inflated text attribute values */
	@SuppressWarnings("deprecation")
	private void updatePaints() {
		//Select time format based on 12/24 time switch
		timePattern = time24hrs ? "HH:mm" : "h:mm";
		timeFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
		amPmFormat = new SimpleDateFormat("a", Locale.getDefault());
		//Format in the clock's own zone, if one is set
		if (timezone != null) { timeFormat.setTimeZone(timezone); amPmFormat.setTimeZone(timezone); }
		
		//Parse color setting
		int parsedColor = Color.parseColor(color);
		
		//Always reset digital paint
		if (textPaint == null) textPaint = new Paint();
		// Runs on every call, and onDraw calls this method every frame.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB) this.setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint); //for shadowlayer
		if (typeface != null) textPaint.setTypeface(typeface);
		textPaint.setColor(parsedColor);
		textPaint.setAntiAlias(true);
		if(debug) textPaint.setAlpha(80);
		
		//If analog, set additional paints
		if (analogClock) {
			//Initialize shadow & stroke paint objects
			if (strokePaint == null) strokePaint = new Paint();
			if (shadowPaint == null) shadowPaint = new Paint();
			
			//stroke paint
			strokeWidth = sizeAdjust * baseStroke;
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaint.setStyle(Paint.Style.STROKE);
			//shadow paint
			shadowPaint.setStrokeWidth(strokeWidth + DensityUtil.dpToPx(1));
			shadowPaint.setStyle(Paint.Style.STROKE);
			
			//Set parsed color
			strokePaint.setColor(parsedColor);
			shadowPaint.setColor(Color.BLACK);
			shadowPaint.setAlpha(128);
			
			//Text size
			textPaint.setTextSize(DensityUtil.dpToPx(12*sizeAdjust));
			
			//Antialiasing
			strokePaint.setAntiAlias(true);
			shadowPaint.setAntiAlias(true);
			if(debug) strokePaint.setAlpha(80);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void measureClock(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		//Initialize desired size
		int ds = -1;
		
		//Calculate paddings
		paddingHorizontal = getPaddingLeft() + getPaddingRight() + (2 * (int)marginDp);
		paddingVertical = getPaddingTop() + getPaddingBottom() + (2 * (int)marginDp);

		//Getting minimum desired size (or rather, maximum possible size)
		int minWidth = widthSize - paddingHorizontal;
		int minHeight = heightSize - paddingVertical;
		
		//Perform size adjustment
		if (sizeAdjust != 1.0f) {
			// Only the width is scaled; minHeight stays the full available height.
			minWidth = (int)(minWidth * sizeAdjust);
		}
		
		if (analogClock) { /* If showing an analog clock */
			//Determine ideal size of the component (if the specs are free to choose)
			ds = Math.min(minWidth, minHeight);
			
			//Determine clock dimensions
			measuredWidth = ds;
			// Analog height is three quarters of the square side.
			measuredHeight = (int)(ds * 0.75f);
		}
		else { /* Configure digital text clock parameters */
			//Set up a base string in the form to be used from the settings
			String refStr = time24hrs ? "24:00" : "12:00";
			
			//Determine size for hour + AM/PM
			if (time24hrs || hideAmPm) {
				amPmTextSize = 0f;
				amPmWidth = 0f;
			}
			else { //Only set up AM/PM params if they're used
				//First we base the AM/PM size off the size that would fit with the specified padding
				hourTextSize = fitText(refStr, minWidth, minHeight);
				amPmTextSize = hourTextSize * 0.20f;
				
				//Then we adjust it depending on how much space is needed by the actual "AM" and "PM" strings
				textPaint.setTextSize(amPmTextSize);
				amPmWidth = textPaint.measureText("AM");
			}
			
			//Determine size for hour
			hourTextSize = fitText(refStr, minWidth - (int)amPmWidth, minHeight);
			
			//Determine size for hour + minutes as supplied
			Rect mBounds = new Rect();
			textPaint.setTextSize(hourTextSize);
			textPaint.getTextBounds(refStr, 0, refStr.length(), mBounds);
			// Width comes from the advance width and height from the tight glyph bounds.
			ds = (int)textPaint.measureText(refStr);
			textHeight = mBounds.height();
			
			//Save total desired gauge width
			measuredWidth = ds;
			measuredHeight = textHeight;
		}

		//Adjust desired with & height based padding
		measuredWidth += paddingHorizontal;
		measuredHeight += paddingVertical;

		//Make sure we respect the parent's constraint if the width or height is set to fill the parent
		if (widthMode == MeasureSpec.EXACTLY && widthSize != 0) {
			measuredWidth = widthSize;
		}
		if (heightMode == MeasureSpec.EXACTLY && heightSize != 0) {
			measuredHeight = heightSize;
		}
		
		//Minute-change detect flag reset so measurements are always done again
		lastMinute = -1;
	}
	
	/** Enables/disables a tick of repainting */
	private void scheduleTick(boolean enabled) {
		//Remove existing runnables
		handler.removeCallbacksAndMessages(null);
		
		//if the clock is paused, ignore
		if (paused) return;
		
		//Calculate interval, potentially blinking the separator every second
		int interval = analogClock ? 10000 : blinkSeparator ? 1000 : 60000; 
		
		if (enabled) {
			//Div by interval to round down, then multiple out to normalize
			long now = System.currentTimeMillis();
			// Aligns the tick to the next multiple of interval since the epoch. With interval
			// 60000 and now 125000, the floor is 120000, so the delay is 60000 - 5000 = 55000. The
			// delay is always 1..interval; exactly on a boundary it waits a full interval.
			long delay = interval - (now - ((now / interval) * interval));
			
			//Add runnable to handler
			handler.postDelayed(new TickRunnable(this), delay);
		}
	}

	/** Pause/continue the clock ticking */
	public void setPaused(boolean paused) {
		this.paused = paused;
		
		//Re-schedule tick
		scheduleTick(!paused);
	}

	/** Do the analog clock drawing logic */
	private void drawAnalog(Canvas canvas, Calendar time) {
		//Determine dimensions
		int circleWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
		int circleHeight = measuredHeight - getPaddingTop() - getPaddingBottom();

		//Smallest side of the drawing area
		int circleBounds = Math.min(circleWidth, circleHeight);
		
		//Determine x, y for drawing
		float x = getPaddingLeft() + (circleWidth / 2);
		float y = getPaddingTop() + (circleHeight / 2);
		
		//Know the radius of the clock
		float radius = ((circleBounds / 2) - strokeWidth);
			
		//Find the clock's time for hands!
		int hours = time.get(Calendar.HOUR_OF_DAY);
		int minutes = time.get(Calendar.MINUTE);
		int seconds = time.get(Calendar.SECOND);
		// Hours are 0..23 at 30 degrees each, plus the minute fraction; 14:30 gives 14.5 * 30 =
		// 435.
		float hourAngle = (hours + ((float)minutes / 60)) * 30;
		// 6 degrees per minute, plus the seconds fraction.
		float minuteAngle = (minutes + ((float)seconds / 60)) * 6;
		
		//Cleanup angles
		if (hourAngle > 360) hourAngle = hourAngle - 360;
		
		//Draw main circle
		canvas.drawCircle(x, y, radius, strokePaint);
		
		//Calculate the relative paths
		RectF hr = handBounds(hourAngle, radius * 0.5f, radius * 0.1f);
		RectF mr = handBounds(minuteAngle, radius * 0.8f, radius * 0.1f);
		
		//Draw digital if needed...
		if ((!time24hrs) && (!hideAmPm)) {
			amPmWidth = this.textPaint.measureText("AM");
			canvas.drawText(amPmFormat.format(time.getTime()), x - (amPmWidth / 2), y + (radius * 0.8f), this.textPaint);
		}
		if (debug) {
			String timeStr = timeFormat.format(time.getTime());
			canvas.drawText(timeStr, x - (textPaint.measureText(timeStr) / 2),y + (radius * 0.7f), textPaint);
		}
		
		//Draw all paths!
		canvas.drawLine(x + hr.left, y + hr.top, x + hr.right, y + hr.bottom, shadowPaint);
		canvas.drawLine(x + hr.left, y + hr.top, x + hr.right, y + hr.bottom, strokePaint);
		canvas.drawLine(x + mr.left, y + mr.top, x + mr.right, y + mr.bottom, shadowPaint);
		canvas.drawLine(x + mr.left, y + mr.top, x + mr.right, y + mr.bottom, strokePaint);
	}
	private void drawDigital(Canvas canvas, Calendar time) {
		//Draw digital text clock!
		if ((lastMinute != time.get(Calendar.MINUTE)) || blinkSeparator) {
			lastMinute = time.get(Calendar.MINUTE);
			
			//Calculate hours
			segments = new ArrayList<ClockSegment>();
			int hours = time24hrs ? time.get(Calendar.HOUR_OF_DAY) : time.get(Calendar.HOUR);
			// Calendar.HOUR is 0 at noon and midnight, so 12-hour mode shows 12 instead.
			if ((hours == 0) && (!time24hrs)) hours = 12;
			String str = "", format = time24hrs ? "%02d" : "%d";
			
			//Get the hour segment string
			String hourString = String.format(format, hours);
			//Replace hours with a bolded font
			if (boldHours) hourString = offsetChars(hourString);
			
			//Build time string
			str = String.format("%s%s%02d", hourString, (blinkSeparator && separatorVisible) ? " " : ":", time.get(Calendar.MINUTE));
			
			//Blinking separator or not?
			if (blinkSeparator) separatorVisible = !separatorVisible;
			
			//Save the "time" string segment to segments groups as main segment
			segments.add(new ClockSegment(this, str, typeface, (int)hourTextSize));
			
			//Add a segment for "AM/PM" if not using 24hr settings
			if ((!time24hrs) && (!hideAmPm)) {
				String amPm = time.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
				ClockSegment amPmSegment = new ClockSegment(this, amPm, typeface, (int)amPmTextSize);
				segments.add(amPmSegment);
			}
			
			//Calculate entire string width for drawing center-out
			textWidth = 0;
			for (ClockSegment seg : segments) {
				textWidth += seg.width();
			}
		}
		
		//Determine x,y for drawing, adding margin space to negate the offset that margin represents in the layout
		int x = (int)(marginDp + getPaddingLeft() + ((measuredWidth - textWidth - paddingHorizontal) / 2f));
		// y is the text baseline, so half the text height is added to reach the vertical centre.
		int y = (int)(marginDp + getPaddingTop() + ((measuredHeight + textHeight - paddingVertical) / 2f));
		
		//Draw segments
		for (ClockSegment seg : segments) {
			//draw and advance X position by segment width
			x += seg.draw(canvas, x, y);
		}			
	}

	/** Return the clock's selected color. */
	public String getColor() { return color; }
	public Boolean getHideAmPm() { return hideAmPm; }
	/** Return the clock's size adjustment value. */
	public float getSizeAdjust() { return sizeAdjust; }
	public Boolean getTime24hrs() { return time24hrs; }
	public TimeZone getTimezone() { return timezone; }
	@Override public void onDraw(Canvas canvas) {
		Calendar time;
		if (timezone != null) {
			time = new GregorianCalendar(timezone);
		}
		else {
			// Without a timezone, the default zone is used.
			time = GregorianCalendar.getInstance();
		}
		updatePaints();
		
		// Paints are refreshed before this check, so the null case still rebuilds them.
		if (canvas == null) return;
		
		if (debug) debugDraw(this, canvas);
		
		//Draw either analog or digital, based on flag.
		if (analogClock) {
			drawAnalog(canvas, time);
		}
		else {
			drawDigital(canvas, time);
		}
	}

	@Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		//When inflated in draggable contexts, it'll get called twice with the same measure spec.
		//If this is a fresh measurement, actually do some work.
		//Only re-measure when the spec changed or a setter requested a new layout
		if (widthMode != MeasureSpec.UNSPECIFIED && heightMode != MeasureSpec.UNSPECIFIED && (widthSize != 0 || heightSize != 0) &&
			(widthSize != lastWidthSpec || heightSize != lastHeightSpec || needsLayout)) {
			
			//Store the last width spec seen so changes can be detected
			lastWidthSpec = widthSize;
			lastHeightSpec = heightSize;
			needsLayout = false;
			
			if (debug) log(String.format("onMeasure %d x %d (%s x %s)", widthSize, heightSize, MeasureModes.describe(widthMode), MeasureModes.describe(heightMode)));
			
			//update paints
			updatePaints();
			
			//take measurements
			measureClock(widthMeasureSpec, heightMeasureSpec);
		}
		
		//Set measured dimensions
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	public void setAnalogClock(boolean analogClock) {
		this.analogClock = analogClock;
		// These setters only mark the flag; it takes effect at the next onMeasure, and they don't
		// request one themselves.
		needsLayout = true;
	}

	public void setBlinkSeparator(boolean value) { blinkSeparator = value; needsLayout = true; }	
	public void setBoldHours(boolean value) { boldHours = value; needsLayout = true; }
	public void setColor(String color) {
		this.color = color;
		needsLayout = true;
	}
	public void setHideAmPm(Boolean value) { hideAmPm = value;needsLayout = true; }

	/** Set the size adjustment value for drawing. */
	public void setSizeAdjust(float adjustmentValue) {
		sizeAdjust = adjustmentValue;
		needsLayout = true;
	}
	public void setTime24hrs(Boolean value) { time24hrs = value; needsLayout = true; }
	public void setTimezone(TimeZone timezone) { this.timezone = timezone; needsLayout = true; }
	public void setTypeface(Typeface typeface) { this.typeface = typeface; needsLayout = true; }
	
	public ClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//Read style attributes
		readStyleParameters(attrs);
	}
	
	/**
	 * With no attributes, the defaults in readStyleParameters apply until the setters are called.
	 */
	public ClockView(Context context) {
		super(context);
		readStyleParameters(null);
	}
}
