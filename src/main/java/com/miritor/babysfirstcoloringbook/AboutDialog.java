package com.miritor.babysfirstcoloringbook;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Shows the app's about text; a tap on it closes the dialog.
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_dialog);
		findViewById(R.id.about_text).setOnClickListener(new DismissClickListener(this));
	}
}
