/*
 * Pen settings dialog: the user picks one of ten drawing tools, a zoom flag and a pen size, taken
 * either from five preset radio buttons or from a seek bar. The choice is saved to the
 * "PenEditorDialogSharePref" preferences and passed to the hosting context through
 * PenEditorListener.onPenChanged. onCreate restores the last saved tool, zoom flag and size before
 * it attaches listeners. PenSizeRadioListener and PenSizeSeekListener change penSize and
 * penSizeChanged directly. A tool tap saves and closes at once unless the size was changed while
 * the dialog was open; after that, OK is needed, and Cancel closes without saving.
 */
package com.miritor.babysfirstcoloringbook;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class PenEditorDialog extends Dialog
		implements android.view.View.OnClickListener {

	/**
	 * Replaced in onCreate by getContext(); the context given to the constructor must implement
	 * PenEditorListener.
	 */
	private Context context;
	/**
	 * Receives the size and tool after each save.
	 */
	private PenEditorListener listener;

	/**
	 * The ten tool rows; their backgrounds mark the selected tool, and the icons inside them take
	 * the clicks.
	 */
	private LinearLayout eraserLayout,fillLayout,pencilLayout,dotBrushLayout,
			airbrushLayout,airbrush2Layout,whiteboardLayout,fountainPenLayout,
			fountainPen2Layout,feltTipLayout; 
	private ImageView eraserImage,fillImage,pencilImage,dotBrushImage,airbrushImage,
			airbrush2Image,whiteboardImage,fountainPenImage,fountainPen2Image,feltTipImage;
	private CheckBox zoomCheckBox;
	private RadioGroup penSizeGroup;
	/**
	 * Package-private so that both size listeners can read and change them.
	 */
	RadioButton sizeButton1, sizeButton2, sizeButton3, sizeButton4, sizeButton5;
	SeekBar penSizeSeekBar;
	TextView penSizeText;

	private Button cancelButton, okButton;
	/**
	 * Replaced in onCreate by the saved size; this default stays when nothing has been saved yet.
	 */
	public float penSize = 10f;
	/**
	 * Name of the selected DrawingTool. It is saved as text and turned back into the enum with
	 * valueOf, so it has to match a constant's name.
	 */
	private String controlType;
	/**
	 * Preset slot, 1 to 5, last applied; it is saved so that onCreate can check that button again.
	 */
	private int radioPosition;
	/**
	 * Set by applyRadioSize; when it is saved as true, the next onCreate restores a preset instead
	 * of a seek bar position.
	 */
	private boolean radioFlag;

	static final String TAG = PenEditorDialog.class.getSimpleName();
	// Shared Preference
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;
	static int prefsMode = Context.MODE_PRIVATE;

	/**
	 * Set by either size control; while it is true, tapping a tool no longer saves and closes the
	 * dialog.
	 */
	boolean penSizeChanged = false;

	

	// Constructor
	public PenEditorDialog(Context context) {
		super(context);
		this.context = context;
		// The cast throws ClassCastException unless the context implements PenEditorListener.
		listener = (PenEditorListener) this.context;
	}

	/**
	 * Highlights the given tool's row and records the tool; onCreate uses this to restore the
	 * saved tool. ZOOM1X clears every highlight without selecting a row, and any constant not
	 * listed leaves controlType unchanged.
	 */
	private void selectTool(DrawingTool tool) {
		switch (tool) {
		case DRAW:
			clearToolHighlights();
			pencilLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.DRAW.toString();
			break;
		case ERASE:
			clearToolHighlights();
			eraserLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.ERASE.toString();
			break;
		case FILL:
			clearToolHighlights();
			fillLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.FILL.toString();
			break;
		case ZOOM1X:
			clearToolHighlights();
			controlType = DrawingTool.ZOOM1X.toString();
			break;
		case DOTDRAW:
			clearToolHighlights();
			dotBrushLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.DOTDRAW.toString();
			break;
		case WHITEBOARD_MARKER:
			clearToolHighlights();
			whiteboardLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.WHITEBOARD_MARKER.toString();
			break;
		case FELTTIP_MARKER:
			clearToolHighlights();
			feltTipLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.FELTTIP_MARKER.toString();
			break;
		case AIRBRUSH_MARKER:
			clearToolHighlights();
			airbrushLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.AIRBRUSH_MARKER.toString();
			break;
		case FOUNTAINPEN_MARKER:
			clearToolHighlights();
			fountainPenLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.FOUNTAINPEN_MARKER.toString();
			break;
		case AIRBRUSH_MARKER_2:
			clearToolHighlights();
			airbrush2Layout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.AIRBRUSH_MARKER_2.toString();
			break;
		case FOUNTAINPEN_MARKER_2:
			clearToolHighlights();
			fountainPen2Layout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.FOUNTAINPEN_MARKER_2.toString();
			break;
		default:
			break;
		}
	}

	


	/**
	 * Writes tool, preset flag and slot, size and zoom flag in one commit, then reports the size
	 * and tool to the listener.
	 */
	private void savePreferences() {

		// A checked preset takes priority over a seek bar value, because applyRadioSize resets
		// penSize to that preset before it is stored.
		if (sizeButton1.isChecked() || sizeButton2.isChecked()
				|| sizeButton3.isChecked() || sizeButton4.isChecked()
				|| sizeButton5.isChecked()) {
			applyRadioSize();
		}

		prefsEditor.putString("ControlType", controlType);
		// When no preset is checked, radioFlag and radioPosition are stored with the values this
		// instance currently holds.
		prefsEditor.putBoolean("RadioFlag", radioFlag);
		prefsEditor.putInt("RadioPosition", radioPosition);
		prefsEditor.putFloat("PenSize", getPenSize());
		prefsEditor.putBoolean("ZoomFlag", zoomCheckBox.isChecked());
		prefsEditor.commit();
		// valueOf turns the stored name back into the enum for the callback.
		listener.onPenChanged(getPenSize(), DrawingTool.valueOf(controlType));
	}

	/**
	 * Maps the checked preset to a size and slot: 1→2, 2→5, 3→10, 4→20, 5→30. For example, the
	 * third button gives penSize 10 and radioPosition 3. If no preset is checked, the size stays
	 * the same but radioFlag is still set.
	 */
	final void applyRadioSize() {
		if (sizeButton1.isChecked()) {
			penSize = 2f;
			radioPosition = 1;
		}
		if (sizeButton2.isChecked()) {
			penSize = 5f;
			radioPosition = 2;
		}
		if (sizeButton3.isChecked()) {
			penSize = 10f;
			radioPosition = 3;
		}
		if (sizeButton4.isChecked()) {
			penSize = 20f;
			radioPosition = 4;
		}
		if (sizeButton5.isChecked()) {
			penSize = 30f;
			radioPosition = 5;
		}
		radioFlag = true;

	}

	public float getPenSize() {
		return penSize;
	}

	public void setPenSize(float penSize) {
		this.penSize = penSize;
	}

	/**
	 * Clears all five presets one by one; the seek bar calls this when it takes over the size.
	 */
	public void uncheckPenSizes() {
		Log.d(TAG, "setOnPenSizeUncheck() : ");
		sizeButton1.setChecked(false);
		sizeButton2.setChecked(false);
		sizeButton3.setChecked(false);
		sizeButton4.setChecked(false);
		sizeButton5.setChecked(false);
	}

	/**
	 * Resets all ten tool rows to white before one of them is highlighted.
	 */
	private void clearToolHighlights() {
		eraserLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		fillLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		pencilLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		dotBrushLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		airbrushLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		airbrush2Layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		whiteboardLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		fountainPenLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		fountainPen2Layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		feltTipLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	@Override
	public void onClick(View view) {
		Log.d(TAG, "onClick");
		switch (view.getId()) {
		// Each tool tap highlights its row, records the tool and then tries to save and close
		// through saveAndDismiss.
		case R.id.pe_IvEraser:
			Log.d(TAG, "onClick pe_IvEraser");
			clearToolHighlights();
			eraserLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.ERASE.toString();
			saveAndDismiss();
			break;
		case R.id.pe_IvFill:
			clearToolHighlights();
			fillLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.FILL.toString();
			saveAndDismiss();
			break;
		case R.id.pe_IvPencil:
			clearToolHighlights();
			pencilLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.DRAW.toString();
			saveAndDismiss();
			break;
		case R.id.pe_IvDotBrush:
			clearToolHighlights();
			dotBrushLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.DOTDRAW.toString();
			saveAndDismiss();
			break;
		case R.id.pe_IvAm:
			clearToolHighlights();
			airbrushLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.AIRBRUSH_MARKER.toString();
			saveAndDismiss();
			break;
		case R.id.pe_IvAm2:
			clearToolHighlights();
			airbrush2Layout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.AIRBRUSH_MARKER_2.toString();
			saveAndDismiss();
			break;
		case R.id.pe_IvWm:
			clearToolHighlights();
			whiteboardLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.WHITEBOARD_MARKER.toString();
			saveAndDismiss();
			break;
		case R.id.pe_IvPm:
			clearToolHighlights();
			fountainPenLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.FOUNTAINPEN_MARKER.toString();
			saveAndDismiss();
			break;
		case R.id.pe_IvPm2:
			clearToolHighlights();
			fountainPen2Layout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.FOUNTAINPEN_MARKER_2.toString();
			saveAndDismiss();
			break;
		case R.id.pe_IvFm:
			clearToolHighlights();
			feltTipLayout.setBackgroundResource(R.drawable.selected);
			controlType = DrawingTool.FELTTIP_MARKER.toString();
			saveAndDismiss();
			break;
		case R.id.pe_btn_cancel:
			// Closes without writing anything; a highlight or tool changed while the dialog was
			// open stays only in memory.
			dismiss();
			break;
		case R.id.pe_btn_ok:
			Log.d(TAG, "getPenSize : " + getPenSize());
			// OK always saves, whether or not the size changed.
			savePreferences();
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Saves and closes only while neither size control has been touched. After a size change the
	 * dialog stays open with the new tool highlighted, so the user confirms with OK.
	 */
	private void saveAndDismiss() {
		
		if (!penSizeChanged) {
			savePreferences();
			dismiss();
		}
	}

	/*
	 * When dialog is created.
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate(_)");
		// Read again from the dialog so that preferences are opened through the dialog's own
		// context.
		context = getContext(); // retrieve context from if possible;
		// Shared Preferences instance
		prefs = context.getSharedPreferences("PenEditorDialogSharePref",
				prefsMode);
		prefsEditor = prefs.edit();

		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pen_editor);

		// Size dialog to wrap its content
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Copies the current window attributes so that only the width and height change.
		layoutParams.copyFrom(getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(layoutParams);
		// Transparent background
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// initialize Views

		eraserLayout = (LinearLayout) findViewById(R.id.pe_LlEraser);
		fillLayout = (LinearLayout) findViewById(R.id.pe_LlFill);
		pencilLayout = (LinearLayout) findViewById(R.id.pe_LlPencil);
		dotBrushLayout = (LinearLayout) findViewById(R.id.pe_LlDotBrush);
		airbrushLayout = (LinearLayout) findViewById(R.id.pe_LlAm);
		airbrush2Layout = (LinearLayout) findViewById(R.id.pe_LlAm2);
		whiteboardLayout = (LinearLayout) findViewById(R.id.pe_LlWm);
		fountainPenLayout = (LinearLayout) findViewById(R.id.pe_LlPm);
		fountainPen2Layout = (LinearLayout) findViewById(R.id.pe_LlPm2);
		feltTipLayout = (LinearLayout) findViewById(R.id.pe_LlFm);

		eraserImage = (ImageView) findViewById(R.id.pe_IvEraser);
		fillImage = (ImageView) findViewById(R.id.pe_IvFill);
		pencilImage = (ImageView) findViewById(R.id.pe_IvPencil);
		dotBrushImage = (ImageView) findViewById(R.id.pe_IvDotBrush);
		airbrushImage = (ImageView) findViewById(R.id.pe_IvAm);
		airbrush2Image = (ImageView) findViewById(R.id.pe_IvAm2);
		whiteboardImage = (ImageView) findViewById(R.id.pe_IvWm);
		fountainPenImage = (ImageView) findViewById(R.id.pe_IvPm);
		fountainPen2Image = (ImageView) findViewById(R.id.pe_IvPm2);
		feltTipImage = (ImageView) findViewById(R.id.pe_IvFm);

		penSizeGroup = (RadioGroup) findViewById(R.id.pe_radioPenSize);
		sizeButton1 = (RadioButton) findViewById(R.id.pe_radioSize_1);
		sizeButton2 = (RadioButton) findViewById(R.id.pe_radioSize_2);
		sizeButton3 = (RadioButton) findViewById(R.id.pe_radioSize_3);
		sizeButton4 = (RadioButton) findViewById(R.id.pe_radioSize_4);
		sizeButton5 = (RadioButton) findViewById(R.id.pe_radioSize_5);

		cancelButton = (Button) findViewById(R.id.pe_btn_cancel);
		okButton = (Button) findViewById(R.id.pe_btn_ok);

		penSizeText = (TextView) findViewById(R.id.pe_tv_pensize);
		zoomCheckBox = (CheckBox) findViewById(R.id.pe_ChkZoomSelect);
		// Each preset has its own click listener; the setChecked calls below do not trigger them,
		// because they respond only to clicks.
		sizeButton1.setOnClickListener(new PenSizeRadioListener(this));
		sizeButton2.setOnClickListener(new PenSizeRadioListener(this));
		sizeButton3.setOnClickListener(new PenSizeRadioListener(this));
		sizeButton4.setOnClickListener(new PenSizeRadioListener(this));
		sizeButton5.setOnClickListener(new PenSizeRadioListener(this));

		Log.d(TAG, "PEN_SIZE : " + prefs.getFloat("PenSize", 0));
		Log.d(TAG,
				"CONTROL_TYPE : "
						+ prefs.getString("ControlType", ""));

		// Seek Bar
		penSizeSeekBar = (SeekBar) findViewById(R.id.pe_SeekBar);

		//LoadPreferences
		if (TextUtils.isEmpty(prefs.getString(
				"ControlType", ""))) {
			// If no tool has been saved, Fill is selected.
			selectTool(DrawingTool.FILL);
		}
		else {
			// A saved name that matches no DrawingTool constant makes valueOf throw
			// IllegalArgumentException.
			selectTool(DrawingTool.valueOf(prefs.getString("ControlType", "")));
		}
		zoomCheckBox.setChecked(prefs.getBoolean("ZoomFlag", false));

		// For a saved preset, its button is checked again, the seek bar thumb is hidden and the
		// saved size is loaded, or 0 if none is stored.
		if (prefs.getBoolean("RadioFlag", false)) {
			// Get RadioPosition
			switch (prefs.getInt("RadioPosition", 0)) {
			// Get RadioPosition and check it
			case 1:
				sizeButton1.setChecked(true);
				break;
			case 2:
				sizeButton2.setChecked(true);
				break;
			case 3:
				sizeButton3.setChecked(true);
				break;
			case 4:
				sizeButton4.setChecked(true);
				break;
			case 5:
				sizeButton5.setChecked(true);
				break;
			// A slot outside 1..5 leaves every preset unchecked.
			default:
				break;
			}
			// Hide seek bar thumb
			penSizeSeekBar.setThumb(null);
			setPenSize(prefs.getFloat("PenSize", 0));
			penSizeText.setText(String.valueOf(prefs.getFloat(
					"PenSize", 0)));
		} else {
			// Progress is the size cut to an int and then multiplied by ten: 10.0 gives 100, but
			// 7.5 gives 70. If nothing is stored, the field's default of 10 is used.
			penSizeSeekBar.setProgress(((int) (prefs.getFloat(
					"PenSize", penSize))) * 10);
			setPenSize(prefs.getFloat("PenSize", penSize));
			penSizeText.setText(String.valueOf(prefs.getFloat(
					"PenSize", penSize)));
		}

		// Listeners are attached only after the saved values are loaded, so the setProgress call
		// above does not mark the size as changed.
		penSizeSeekBar.setOnSeekBarChangeListener(new PenSizeSeekListener(this));
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		eraserImage.setOnClickListener(this);
		fillImage.setOnClickListener(this);
		pencilImage.setOnClickListener(this);
		dotBrushImage.setOnClickListener(this);
		airbrushImage.setOnClickListener(this);
		airbrush2Image.setOnClickListener(this);
		whiteboardImage.setOnClickListener(this);
		fountainPenImage.setOnClickListener(this);
		fountainPen2Image.setOnClickListener(this);
		feltTipImage.setOnClickListener(this);
	}
}
