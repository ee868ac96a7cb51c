package com.galvenia.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvenia.resources.LayoutIds;
import com.galvenia.resources.ViewIds;

/**
 * A hue strip plus a saturation/brightness box, with the colour held as HSV in hsv.
 */
public class ColorPickerDialog {
	/** Current hue, saturation and brightness. */
	final float[] hsv;

	/** Listener supplied by the caller. */
	final ColorPickerListener listener;

	/** Dialog containing the color preference layout. */
	final AlertDialog dialog;

	/** Hue view. */
	final View hueView;

	/** Saturation and brightness view. */
	final ColorPickerBox satBriView;

	/** Cursor view used to mark the position on the hue view. */
	final ImageView cursorView;

	/** View showing the initial color. */
	final View oldColorView;

	/** View showing the selected color. */
	final View newColorView;

	/** Target marker placed on the saturation/brightness view. */
	final ImageView targetView;

	/** Container whose padding offsets the cursor and target positions. */
	final ViewGroup container;

	public ColorPickerDialog(final Context context, final int color,
			final ColorPickerListener listener) {
		this.hsv = new float[3];
		this.listener = listener;
		// hsv must be filled from the start colour before the box is given its hue.
		Color.colorToHSV(color, this.hsv);
		final View dialogView;
		dialogView = LayoutInflater.from(context).inflate(
				LayoutIds.colorpicker_dialog, null);
		this.hueView = dialogView.findViewById(ViewIds.colorpicker_viewHue);
		this.satBriView = (ColorPickerBox) dialogView
				.findViewById(ViewIds.colorpicker_viewSatBri);
		this.cursorView = (ImageView) dialogView
				.findViewById(ViewIds.colorpicker_cursor);
		this.oldColorView = dialogView.findViewById(ViewIds.colorpicker_oldColor);
		this.newColorView = dialogView.findViewById(ViewIds.colorpicker_newColor);
		this.targetView = (ImageView) dialogView
				.findViewById(ViewIds.colorpicker_target);
		this.container = (ViewGroup) dialogView
				.findViewById(ViewIds.colorpicker_viewContainer);
		this.satBriView.setHue(getHue());
		this.oldColorView.setBackgroundColor(color);
		this.newColorView.setBackgroundColor(color);
		this.hueView.setOnTouchListener(new HueTouchListener(this));
		this.satBriView.setOnTouchListener(new SaturationValueTouchListener(this));
		this.dialog = new AlertDialog.Builder(context)
				.setPositiveButton(android.R.string.ok, new ColorSelectClickListener(this))
				.setNegativeButton(android.R.string.cancel, new ClickCallbackListener(this))
				.setOnCancelListener(new CancelCallbackListener(this)).create();
		// Zero spacing, so cursor and target margins depend only on the container padding.
		this.dialog.setView(dialogView, 0, 0, 0, 0);
		// The cursor and target can only be placed after layout, once measured sizes are known.
		dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, dialogView));
	}

	/**
	 * These setters only store the value; no view is refreshed here.
	 */
	final void setHue(final float value) {
		this.hsv[0] = value;
	}

	final void setSaturation(final float value) {
		this.hsv[1] = value;
	}

	final void setBrightness(final float value) {
		this.hsv[2] = value;
	}

	/**
	 * @return the current color
	 */
	final int getColor() {
		// Combines hsv into a colour with full alpha.
		return Color.HSVToColor(this.hsv);
	}

	/**
	 * @return the hue
	 */
	final float getHue() {
		return this.hsv[0];
	}

	/**
	 * @return the saturation
	 */
	private float getSaturation() {
		return this.hsv[1];
	}

	/**
	 * @return the brightness
	 */
	private float getBrightness() {
		return this.hsv[2];
	}

	protected void updateHueCursor() {
		// Positions the cursor over the hue view using the relative layout margins
		float y;
		// Calculate the Y co-ordinate using the Hue value for positioning the cursor on the hue view
		y = this.hueView.getMeasuredHeight() - ((getHue() * this.hueView.getMeasuredHeight()) / 360);
		// Hue 0 would sit on the bottom edge, so it is moved to the top, which shows the same
		// colour as 360.
		if (y == this.hueView.getMeasuredHeight()) {
			y = 0;
		}
		final RelativeLayout.LayoutParams layoutParams;
		layoutParams = (RelativeLayout.LayoutParams) this.cursorView.getLayoutParams();
		// Centres the cursor on the hue position. Container padding is subtracted because the
		// margins are measured inside it.
		layoutParams.leftMargin = (int) (this.hueView.getLeft() - Math.floor(this.cursorView.getMeasuredWidth() / 2) - this.container.getPaddingLeft());
		layoutParams.topMargin = (int) ((y + this.hueView.getTop()) - Math.floor(this.cursorView.getMeasuredHeight() / 2) - this.container.getPaddingTop());
		this.cursorView.setLayoutParams(layoutParams);
	}

	protected void updateTargetPosition() {
		// Positions the target over the saturation/brightness view using the relative layout margins
		float x;
		float y;
		// X follows the saturation, Y follows the inverted brightness
		x = getSaturation() * this.satBriView.getMeasuredWidth();
		y = (1f - getBrightness()) * this.satBriView.getMeasuredHeight();
		final RelativeLayout.LayoutParams layoutParams;
		layoutParams = (RelativeLayout.LayoutParams) this.targetView.getLayoutParams();
		// Subtracting half the target's size centres it on the chosen point.
		layoutParams.leftMargin = (int) (x + this.satBriView.getLeft() - Math.floor(this.targetView.getMeasuredWidth() / 2) - this.container.getPaddingLeft());
		layoutParams.topMargin = (int) ((y + this.satBriView.getTop()) - Math.floor(this.targetView.getMeasuredHeight() / 2) - this.container.getPaddingTop());
		this.targetView.setLayoutParams(layoutParams);
	}

	public void show() {
		this.dialog.show();
	}
}
