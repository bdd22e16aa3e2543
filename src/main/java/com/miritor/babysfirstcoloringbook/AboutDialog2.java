package com.miritor.babysfirstcoloringbook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

/**
 * The menu button's list: share, more apps, two links and about. The choice goes to the
 * ChoiceListener that opened it.
 */
public class AboutDialog2 extends Dialog {

	/**
	 * The texts ColoringBook.onChoiceSelected compares, in list order; set from the string
	 * resources when a dialog is built.
	 */
	static String[] ITEMS;

	private Context context;
	ChoiceListener choiceListener;

	public AboutDialog2(Context context) {
		super(context);
		this.context = context;
		// The context must implement ChoiceListener, or construction throws ClassCastException.
		this.choiceListener = (ChoiceListener) context;
		ITEMS = new String[] {
				context.getString(R.string.share),
				context.getString(R.string.more_apps),
				context.getString(R.string.link_3),
				context.getString(R.string.link_4),
				context.getString(R.string.about_page)
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_overlay_menu);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		ListView listView = (ListView) findViewById(R.id.dlg_om_lv_list);
		listView.setAdapter(new LabelAdapter(context, R.layout.adp_overlay_menu_list, ITEMS));
		listView.setOnItemClickListener(new ChoiceItemClickListener(this));
	}
}
