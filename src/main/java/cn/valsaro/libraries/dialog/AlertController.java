/*
 * Builds and fills the body of an alert-style dialog window from stored settings. AlertParams
 * collects the caller's choices, and apply() copies them into an AlertController through its
 * setters, creating a ListView when items, a cursor or an adapter are given. installContent() then
 * sets the window's layout, and setupView() binds the title, the message or list, the custom view
 * and up to three buttons. The title, message and icon setters also update views already found, so
 * they can be called after setup. Button clicks go through a Handler: each button's listener is
 * wrapped in a Message that is re-sent on click, followed by a dismiss message when dismissOnClick
 * is on.
 */
package cn.valsaro.libraries.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import cn.valsaro.libraries.R;
import cn.valsaro.libraries.util.StringUtils;

import java.lang.ref.WeakReference;

public class AlertController {
	private final Context context;
	private final DialogInterface dialog;
	private final Window window;
	private CharSequence title;
	private CharSequence message;
	/**
	 * Read in setupContent: more than 7 entries gives the list a fixed height.
	 */
	public CharSequence[] items;
	private ListAdapter adapter;

	public CharSequence positiveButtonText;
	public CharSequence negativeButtonText;
	public CharSequence neutralButtonText;
	/**
	 * Colors apply only when the matching flag is set, and setupButtons clears the flag after
	 * using it, so a color is applied once.
	 */
	public int positiveTextColor;
	public int negativeTextColor;
	public boolean positiveColorSet;
	public boolean negativeColorSet;

	private TextView titleView;
	private ImageView iconView;
	private TextView messageView;
	private TextView positiveButton, negativeButton, neutralButton;
	private Drawable icon;
	/**
	 * -1 means no resource was given, a positive value is a drawable resource, and 0 hides the
	 * icon when no drawable is set.
	 */
	private int iconId = -1;
	/**
	 * Message templates built by setButton; they are copied on each click, never sent themselves.
	 */
	private Message positiveMessage, negativeMessage, neutralMessage;

	private ListView listView;
	/**
	 * Position to pre-check in the list; -1 means none.
	 */
	private int checkedItem = -1;

	private View customView;
	private int customPaddingLeft, customPaddingTop, customPaddingRight,
			customPaddingBottom;
	private boolean customPaddingSet = false;
	private Handler handler;
	private boolean showTitle = true;

	private View customTitleView;

	private int layoutResId;
	private int listLayout;
	private int singleChoiceLayout;
	/**
	 * -1 keeps the layout's own gravity for the message text.
	 */
	private int messageGravity = -1;
	private boolean dismissOnClick = true;

	/**
	 * Holds the dialog only through a weak reference, so queued messages do not keep it reachable;
	 * a listener may receive null if it was collected.
	 */
	private static final class ButtonHandler extends Handler {
		private WeakReference<DialogInterface> dialogRef;

		public ButtonHandler(DialogInterface dialog) {
			dialogRef = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			// Android's button constants are negative (-1, -2, -3), so the value 1 used for
			// dismiss cannot clash with them. For button messages obj is the listener; for dismiss
			// it is the dialog.
			switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(
						dialogRef.get(), msg.what);
				break;
			case 1:
				((DialogInterface) msg.obj).dismiss();
				break;
			}
		}
	}

	public void setDismissOnClick(boolean flag) {
		dismissOnClick = flag;
	}

	/**
	 * Needs the window content already set, which installContent does just before calling this.
	 */
	public void setupView() {

		// With no title, the parent panel loses its padding so the content sits against the dialog
		// edge.
		if (!showTitle) {
			window.findViewById(R.id.parentPanel)
					.setPadding(0, 0, 0, 0);
		}
		setupTitle(window.findViewById(R.id.topPanel));
		setupContent(window.findViewById(R.id.contentPanel));
		boolean hasButtons = setupButtons();

		View buttonPanel = window.findViewById(R.id.buttonPanel);

		if (!hasButtons) {
			buttonPanel.setVisibility(View.GONE);
		}

		// The spacer view is hidden only when both title and message are empty.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
			window.findViewById(R.id.empty_view).setVisibility(View.GONE);
		}

		// Runs after setupContent, so a centered dialog gravity overrides any messageGravity on
		// the message.
		if (gravity == Gravity.CENTER) {
			messageView.setGravity(Gravity.CENTER);
		}

		FrameLayout customPanel = window
				.findViewById(R.id.customPanel);

		if (customView != null) {

			FrameLayout custom = window.findViewById(R.id.custom);
			custom.addView(customView);

			if (customPaddingSet) {
				custom.setPadding(customPaddingLeft, customPaddingTop,
						customPaddingRight, customPaddingBottom);
			}

			// With a list present, the custom panel's weight is dropped so it takes only its own
			// height and the list keeps the remaining space.
			if (listView != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) customPanel
						.getLayoutParams();
				params.weight = 0;
			}

		} else {
			customPanel.setVisibility(View.GONE);
		}

		if (listView != null) {
			window.findViewById(R.id.title_divider_line).setVisibility(
					View.VISIBLE);
		} else {
			window.findViewById(R.id.title_divider_line).setVisibility(
					View.GONE);
		}

		if (hasButtons) {
			window.findViewById(R.id.title_divider_line_bottom).setVisibility(
					View.VISIBLE);
		} else {
			window.findViewById(R.id.title_divider_line_bottom).setVisibility(
					View.GONE);
		}


		// The adapter is bound only after setupContent has placed the list. The check is applied
		// after binding, and -1 skips it.
		if (listView != null && adapter != null) {
			listView.setAdapter(adapter);
			if(checkedItem > -1){
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
		}
	}

	/**
	 * Returns whether a title is shown; a custom title view always counts as one.
	 */
	private boolean setupTitle(LinearLayout topPanel) {
		boolean hasTitle = true;

		if (customTitleView != null) {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The custom title is inserted at index 0, above the standard template, which is then
			// hidden.
			topPanel.addView(customTitleView, 0, lp);

			View titleTemplate = window.findViewById(R.id.title_template);
			titleTemplate.setVisibility(View.GONE);
		} else {

			hasTitle = !TextUtils.isEmpty(title);

			iconView = window.findViewById(R.id.icon);
			if (hasTitle) {

				titleView = window.findViewById(R.id.tvTitle);
				titleView.setText(title);

				// Order of precedence: a positive resource wins, then a drawable, then iconId 0
				// hides the icon. Example: apply() passes the default iconId 0 together with a
				// drawable, and the drawable branch runs before the 0 check, so the icon stays
				// visible.
				if (iconId > 0) {
					iconView.setImageResource(iconId);
				} else if (icon != null) {
					iconView.setImageDrawable(icon);
				} else if (iconId == 0) {

					// The title takes over the icon's padding so the text keeps its inset once the
					// icon is gone.
					titleView.setPadding(iconView.getPaddingLeft(),
							iconView.getPaddingTop(),
							iconView.getPaddingRight(),
							iconView.getPaddingBottom());
					iconView.setVisibility(View.GONE);
				}

			} else {

				// With no text title the whole top panel is hidden, not just the text.
				View titleTemplate = window.findViewById(R.id.title_template);
				titleTemplate.setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);
				topPanel.setVisibility(View.GONE);
			}
		}

		return hasTitle;
	}

	private ScrollView scrollView;

	/**
	 * A message always wins over a list: the list is placed only when message is null. Example: an
	 * adapter with 8 entries gets a fixed 260dp height, while 7 entries get MATCH_PARENT.
	 */
	private void setupContent(LinearLayout contentPanel) {

		scrollView = window.findViewById(R.id.scrollView);
		scrollView.setFocusable(false);

		messageView = window.findViewById(R.id.message);
		if (messageView == null) {
			return;
		}

		if (message != null) {
			messageView.setText(message);

			if (messageGravity != -1) {
				messageView.setGravity(messageGravity);
			}

		} else {
			messageView.setVisibility(View.GONE);
			// The message view is removed from the scroll view as well as hidden.
			scrollView.removeView(messageView);

			if (listView != null) {
				// The scroll view is taken out so the list takes its place directly in the content
				// panel; a ListView handles its own scrolling.
				contentPanel.removeView(window.findViewById(R.id.scrollView));

				if ((adapter != null && adapter.getCount() > 7)
						|| ((items != null) && items.length > 7)) {
					contentPanel.addView(listView,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(int) StringUtils.dpToPx(context,260)));
				} else {

					contentPanel.addView(listView,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
				}

				// Zero height with weight 1 makes the content panel fill the vertical space left
				// by the title and buttons.
				contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
			} else {
				contentPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a bit mask of visible buttons: positive 1, negative 2, neutral 4. Example: only
	 * positive gives 1 and the single-button background; positive plus negative gives 3 and keeps
	 * the default backgrounds; neutral alone (4) is also left unchanged.
	 */
	public boolean setupButtons() {
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int BIT_BUTTON_NEUTRAL = 4;
		int whichButtons = 0;

		positiveButton = window.findViewById(R.id.btnPos);
		// The click listener is attached even to hidden buttons; the text check below decides
		// visibility.
		positiveButton.setOnClickListener(buttonClickListener);

		if (TextUtils.isEmpty(positiveButtonText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			if (positiveColorSet) {
				positiveButton.setTextColor(positiveTextColor);
				positiveColorSet = false;
			}
			positiveButton.setText(positiveButtonText);
			positiveButton.setVisibility(View.VISIBLE);
			whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
		}

		negativeButton = window.findViewById(R.id.btnNeg);
		negativeButton.setOnClickListener(buttonClickListener);

		if (TextUtils.isEmpty(negativeButtonText)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			if (negativeColorSet) {
				negativeButton.setTextColor(negativeTextColor);
				negativeColorSet = false;
			}
			negativeButton.setText(negativeButtonText);
			negativeButton.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
		}

		neutralButton = window.findViewById(R.id.btnNeu);
		neutralButton.setOnClickListener(buttonClickListener);

		if (TextUtils.isEmpty(neutralButtonText)) {
			neutralButton.setVisibility(View.GONE);
		} else {
			neutralButton.setText(neutralButtonText);
			neutralButton.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
		}

		switch (whichButtons) {
		case 1:
			positiveButton
					.setBackgroundResource(R.drawable.dialog_single_selector_v2);
			break;
		case 2:
			negativeButton
					.setBackgroundResource(R.drawable.dialog_single_selector_v2);
			break;

		}

		// True when any button has non-empty text; setupView hides the panel and bottom divider
		// otherwise.
		return whichButtons != 0;
	}

	/**
	 * The gravity for the dialog/title/content/message
	 */
	private int gravity;

	/**
	 * ButtonHandler uses the no-argument Handler constructor, so it binds to the calling thread's
	 * Looper; the controller must be built on a thread that has one, normally the UI thread.
	 */
	public AlertController(Context context, DialogInterface di, Window window,
						   int gravity) {
		this.context = context;
		this.dialog = di;
		this.window = window;

		handler = new ButtonHandler(di);
		layoutResId = R.layout.dialog_alert_v2;
		listLayout = R.layout.ml_select_dialog;
		singleChoiceLayout = R.layout.ml_select_dialog_singlechoice;
		this.gravity = gravity;
		dismissOnClick = true;
	}

	/**
	 * Plain holder of dialog options filled by a builder; apply() transfers them into a controller
	 * before installContent runs.
	 */
	public static class AlertParams {
		public Context context;

		public View customView;
		public Cursor cursor;
		public String labelColumn;

		public CharSequence title;
		public CharSequence message;
		/**
		 * Defaults to 0, which apply() passes on and which hides the icon unless a drawable is
		 * also set.
		 */
		public int iconId = 0;
		public Drawable icon;
		public View customPanel;
		public boolean positiveColorSet = false;
		public boolean negativeColorSet = false;
		public int positiveTextColor;
		public int negativeTextColor;

		public CharSequence positiveButtonText;
		public CharSequence negativeButtonText;
		public CharSequence neutralButtonText;

		public CharSequence[] items;
		/**
		 * Used as the message gravity and, when CENTER, to bind list rows to text2 instead of
		 * text1.
		 */
		public int gravity = -1;
		public ListAdapter adapter;

		public DialogInterface.OnClickListener positiveListener;
		public DialogInterface.OnClickListener negativeListener;
		public DialogInterface.OnClickListener neutralListener;
		public DialogInterface.OnClickListener itemClickListener;

		public boolean dismissOnClick;
		public int customPaddingLeft, customPaddingTop, customPaddingRight,
				customPaddingBottom;
		public boolean customPaddingSet = false;
		public boolean showTitle = true;
		public boolean cancelable;
		public boolean singleChoice;
		public int checkedItem = -1;
		public LayoutInflater inflater;

		public AlertParams(Context context) {
			this.context = context;
			cancelable = true;
			dismissOnClick = true;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Adapter precedence: cursor, then a given adapter, then items; every built adapter uses
		 * the single-choice row layout. In multi-item mode a click calls the listener with the
		 * position and then dismisses. In single-choice mode the dialog stays open.
		 */
		private void createListView(final AlertController alertController) {
			final ListView listView = (ListView) inflater.inflate(
					alertController.listLayout, null);
			int layout = alertController.singleChoiceLayout;

			// Items are copied so setupContent can use their count to size the list.
			alertController.items = this.items;
			if (cursor != null) {
				if (gravity == Gravity.CENTER) {
					alertController.adapter = new SimpleCursorAdapter(context,
							layout, cursor, new String[] { labelColumn },
							new int[] { R.id.text2 });
				} else {
					alertController.adapter = new SimpleCursorAdapter(context,
							layout, cursor, new String[] { labelColumn },
							new int[] { R.id.text1 });
				}
			} else if (adapter != null) {
				alertController.adapter = adapter;
			} else {

				if (gravity == Gravity.CENTER) {
					alertController.adapter = new ArrayAdapter<CharSequence>(
							context, layout, R.id.text2, items);
				} else {
					alertController.adapter = new ArrayAdapter<CharSequence>(
							context, layout, R.id.text1, items);
				}

			}
			// Copied as is; setupView checks the item only when the value is above -1.
			alertController.checkedItem = checkedItem;
			if (itemClickListener != null) {
				listView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView parent,
									View v, int position, long id) {
								itemClickListener.onClick(alertController.dialog,
										position);
								if (!singleChoice) {
									alertController.dialog.dismiss();
								}
							}
						});
			}
			if (singleChoice) {
				listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			}

			alertController.listView = listView;
		}

		public void apply(AlertController alertController) {
			if (customView != null) {
				// A customView here is used as the custom title, and the title text and icon are
				// then skipped.
				alertController.setCustomTitleView(customView);
			} else {

				if (title != null) {
					alertController.setTitle(title);
				}

				if (icon != null) {
					alertController.setIconDrawable(icon);
				}

				// True for the default 0, so setIconResource is normally called.
				if (iconId >= 0) {
					alertController.setIconResource(iconId);
				}

			}

			if (message != null) {
				alertController.setMessage(message);
			}

			// Only null skips a button; empty text still reaches the controller, and setupButtons
			// hides it.
			if (positiveButtonText != null) {
				alertController.setButton(DialogInterface.BUTTON_POSITIVE,
						positiveButtonText, positiveListener, null);
			}

			if (negativeButtonText != null) {
				alertController.setButton(DialogInterface.BUTTON_NEGATIVE,
						negativeButtonText, negativeListener, null);
			}

			if (neutralButtonText != null) {
				alertController.setButton(DialogInterface.BUTTON_NEUTRAL,
						neutralButtonText, neutralListener, null);
			}

			if (positiveColorSet) {
				alertController.setPositiveTextColor(positiveTextColor);
			}

			if (negativeColorSet) {
				alertController.setNegativeTextColor(negativeTextColor);
			}

			// Copied unconditionally, so the default -1 leaves the message gravity untouched.
			alertController.messageGravity = gravity;

			if (this.items != null || cursor != null || adapter != null) {
				createListView(alertController);
			}

			// customPanel is the body view; padding is passed only when explicitly set.
			if (customPanel != null) {
				if (customPaddingSet) {
					alertController.setView(customPanel, customPaddingLeft,
							customPaddingTop, customPaddingRight,
							customPaddingBottom);
				} else {
					alertController.setViewOnly(customPanel);
				}
			}

			alertController.setShowTitle(showTitle);
			alertController.setDismissOnClick(dismissOnClick);
		}

	}

	public View getView() {
		return customView;
	}

	/**
	 * Takes effect on screen immediately only once setupTitle has found the icon view; a negative
	 * id leaves the view as it is.
	 */
	public void setIconResource(int resId) {

		iconId = resId;
		if (iconView == null) {
			return;
		}

		if (iconId > 0) {
			iconView.setImageResource(iconId);
		} else if (iconId == 0) {
			iconView.setVisibility(View.GONE);
		}
	}

	/**
	 * With no Message given, the listener is wrapped as one targeted at the ButtonHandler, with
	 * what set to the button id and obj set to the listener. Only the text and message are stored;
	 * setupButtons reads them later. Any id other than the three button constants throws.
	 */
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {
		if (msg == null && listener != null) {
			msg = handler.obtainMessage(whichButton, listener);
		}
		switch (whichButton) {

		case DialogInterface.BUTTON_POSITIVE:
			positiveButtonText = text;
			positiveMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			negativeButtonText = text;
			negativeMessage = msg;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			neutralButtonText = text;
			neutralMessage = msg;
			break;

		default:
			throw new IllegalArgumentException("Button does not exist");
		}

	}

	public void setIconDrawable(Drawable drawable) {

		icon = drawable;
		// A null drawable is stored but does not clear an icon already shown.
		if (iconView != null && icon != null) {
			iconView.setImageDrawable(icon);
		}

	}

	public void setCustomTitleView(View view) {
		customTitleView = view;
	}

	public void setView(View view, int padingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		customView = view;

		customPaddingSet = true;
		customPaddingLeft = padingLeft;
		customPaddingTop = paddingTop;
		customPaddingRight = paddingRight;
		customPaddingBottom = paddingBottom;
	}

	public void setTitle(CharSequence text) {
		title = text;
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	/**
	 * requestFeature must come before setContentView, as Android rejects feature requests after
	 * content is set.
	 */
	public void installContent() {
		window.requestFeature(Window.FEATURE_NO_TITLE);

		window.setGravity(gravity);

		// When no text field is present, the flag stops the window from interacting with the soft
		// keyboard.
		if (customView == null || !hasTextEditor(customView)) {
			window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		window.setContentView(layoutResId);
		setupView();
	}

	/**
	 * Depth-first search that scans each group's children from last to first and stops at the
	 * first view reporting itself as a text editor.
	 */
	static boolean hasTextEditor(View v) {
		if (v.onCheckIsTextEditor()) {
			return true;
		}
		if (!(v instanceof ViewGroup)) {
			return false;
		}
		ViewGroup vg = (ViewGroup) v;
		int i = vg.getChildCount();
		while (i > 0) {
			i--;
			v = vg.getChildAt(i);
			if (hasTextEditor(v)) {
				return true;
			}
		}
		return false;
	}

	public void setMessage(CharSequence text) {
		message = text;
		if (messageView != null) {
			messageView.setText(text);
		}
	}

	public void setViewOnly(View view) {
		customView = view;
		customPaddingSet = false;
	}

	/**
	 * A sent Message is recycled after dispatch, so each click sends a copy made with
	 * Message.obtain and keeps the template reusable. The dismiss message is queued after the
	 * button message on the same handler, so the listener runs before the dialog closes.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message m = null;
			if (v == positiveButton && positiveMessage != null) {
				m = Message.obtain(positiveMessage);
			} else if (v == negativeButton && negativeMessage != null) {
				m = Message.obtain(negativeMessage);
			} else if (v == neutralButton && neutralMessage != null) {
				m = Message.obtain(neutralMessage);
			}
			if (m != null) {
				m.sendToTarget();
			}

			if (dismissOnClick) {
				handler.obtainMessage(1 /* BUTTON_DISMISS */, dialog)
						.sendToTarget();
			}
		}
	};

	public void setShowTitle(boolean flag) {
		showTitle = flag;
	}

	public void setPositiveTextColor(int color) {
		positiveColorSet = true;
		positiveTextColor = color;
	}

	public void setNegativeTextColor(int color) {
		negativeColorSet = true;
		negativeTextColor = color;
	}


}
