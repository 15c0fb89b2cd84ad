/*
 * Emoji picker panel. After inflation it reads the emoji groups from ExpressionManager and builds
 * one 7-column GridView page per group, with a transparent blank page at each end. It then adds
 * one indicator dot per page, hiding the two end dots, and starts the ViewPager on the first grid
 * page. setupPager hands this panel to FacePageChangeListener. A cell click looks up its item in
 * the adapter at currentPage. The delete cell erases text before the cursor in the attached
 * EditText, and any cell with text notifies the listener and appends a styled string. setEdittext
 * must be called before the first click, because onItemClick uses edittext without a null check.
 */
package cn.valsaro.express;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valsaro.valsaro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：FaceRelativeLayout
 * <br>
 * 作用：表情选择面板，通过ViewPager左右切换表情页
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
	private List faceGroups;
	private List adapters;
	private ArrayList views;
	ArrayList dots;
	ViewPager vp;
	private LinearLayout ll_dot;
	private View ll_facechoose;
	/**
	 * This is an index into adapters, not a pager position: pager item 1 is adapters index 0, so
	 * pager position minus one gives this value.
	 */
	int currentPage = 0;
	private EditText edittext;
	private OnCorpusSelectedListener listener;
	private Context mContext;


	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ExpressEmoji gif);

	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public FaceRelativeLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		this.listener = listener;
	}

	public void setEdittext(EditText edittext) {
		this.edittext = edittext;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This must be set before init(), because createFaceGrids sizes its loop on this list.
		faceGroups = ExpressionManager.getInstance().emojiLists;
		init();
	}

	/**
	 * <p>
	 * 方法名称：init
	 * <br>
	 * 功能简述：对视图进行初始化
	 * </p>
	 */
	private void init() {
		// The order matters: findViews supplies ll_dot and vp for the later steps, and createDots
		// sizes itself from the views list built by createFaceGrids.
		findViews();
		createFaceGrids();
		createDots();
		setupPager();

	}

	/**
	 * <p>
	 * 方法名称：findViews
	 * <br>
	 * 功能简述：查找视图
	 * </p>
	 */
	private void findViews() {
		vp = findViewById(R.id.vp_contains);
		ll_dot = findViewById(R.id.iv_image);
		ll_facechoose = findViewById(R.id.ll_facechoose);

	}

	/**
	 * <p>
	 * 方法名称：createFaceGrids
	 * <br>
	 * 功能简述：创建表情页，首尾各加一个空白页
	 * </p>
	 */
	private void createFaceGrids() {
		views = new ArrayList();
		// Leading blank page at index 0. With 3 groups, views ends up as [blank, grid0, grid1,
		// grid2, blank], five pages in all.
		View view = new View(mContext);
		view.setBackgroundColor(Color.TRANSPARENT);
		views.add(view);
		adapters = new ArrayList();
		for (int i = 0; i < faceGroups.size(); i++) {
			GridView gridView = new GridView(mContext);

			// Each group becomes its own adapter, so adapters index i backs the grid at views
			// index i + 1.
			FaceAdapter adapter = new FaceAdapter(mContext, (List) faceGroups.get(i));
			gridView.setAdapter(adapter);

			adapters.add(adapter);
			gridView.setOnItemClickListener(this);
			gridView.setNumColumns(7);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			views.add(gridView);

		}

		View view2 = new View(mContext);
		view2.setBackgroundColor(Color.TRANSPARENT);
		views.add(view2);

	}

	/**
	 * <p>
	 * 方法名称：createDots
	 * <br>
	 * 功能简述：创建页面指示点
	 * </p>
	 */
	private void createDots() {

		dots = new ArrayList();
		// There is one dot per page, blanks included, so dot indices match pager positions. Dots 0
		// and last are GONE, and dot 1 starts yellow because page 1 is shown first.
		for (int i = 0; i < views.size(); i++) {
			ImageView dot = new ImageView(mContext);

			dot.setBackgroundResource(R.drawable.welcome_dot_blue);

			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mParams.leftMargin = 10;
			mParams.rightMargin = 10;
			// Fixed 20 px squares with 10 px side margins override the WRAP_CONTENT size.
			mParams.width = 20;
			mParams.height = 20;
			ll_dot.addView(dot, mParams);
			if (i == 0 || i == views.size() - 1) {
				dot.setVisibility(View.GONE);
			}
			if (i == 1) {
				dot.setBackgroundResource(R.drawable.welcome_dot_yellow);

			}

			dots.add(dot);
		}

	}

	/**
	 * <p>
	 * 方法名称：setupPager
	 * <br>
	 * 功能简述：设置表情页适配器和翻页监听
	 * </p>
	 */
	private void setupPager() {

		vp.setAdapter(new ViewsPagerAdapter(views));
		// Skips blank page 0 so the first grid shows; currentPage 0 is that grid's adapter index.
		vp.setCurrentItem(1);
		currentPage = 0;
		vp.setOnPageChangeListener(new FacePageChangeListener(this));

	}

	/**
	 * <p>
	 * 方法名称：highlightDot
	 * <br>
	 * 功能简述：更新指示点，高亮当前页
	 * </p>
	 */
	public void highlightDot(int position) {
		// The loop starts at 1, so hidden dot 0 is never recolored. The last dot may turn yellow,
		// but it stays GONE.
		for (int i = 1; i < dots.size(); i++) {
			if (position == i) {
				((ImageView) dots.get(i)).setBackgroundResource(R.drawable.welcome_dot_yellow);
				continue;
			}

			((ImageView) dots.get(i)).setBackgroundResource(R.drawable.welcome_dot_blue);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position is the cell index inside the grid of the page that currentPage points to.
		ExpressEmoji facesource = (ExpressEmoji) ((FaceAdapter) adapters.get(currentPage)).getItem(position);
		// The delete cell is recognised by its drawable resource id, not by its text.
		if (facesource.getResId() == R.drawable.express_del_img) {
			//获取光标位置
			int selection = edittext.getSelectionStart();
			String text = edittext.getText().toString();
			// A cursor at 0 or -1 (no selection) leaves the text unchanged. Example: for
			// "ab[smile]" with the cursor at 9, the char at 8 is "]", lastIndexOf("[", 8) gives 2,
			// and deleting 2..9 leaves "ab".
			if (selection > 0) {
				// Takes only the character before the cursor, so this matches whenever the cursor
				// sits right after a "]".
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2)) {
					// Searches back from the cursor, then deletes from that "[" through the cursor,
					// removing the bracketed code in one step.
					int start = text.lastIndexOf("[", selection - 1);
					// 没有对应的"["时按普通字符删除
					if (start >= 0) {
						int end = selection;
						edittext.getText().delete(start, end);
						return;
					}
				}
				// Reached when the previous char is not "]" or no "[" precedes it; only one char
				// is removed.
				edittext.getText().delete(selection - 1, selection);
			}
		}
		// Applies to any cell with non-empty text, after the delete handling; the listener is
		// optional.
		if (!TextUtils.isEmpty(facesource.getText())) {
			if (listener != null)
				listener.onCorpusSelected(facesource);

			SpannableString spannableString = ExpressionManager.getInstance().getExpressionString(getContext(), facesource.getResId(), facesource.getText());
			//在edittext末尾追加spannableString
			edittext.append(spannableString);
		}
	}

}
