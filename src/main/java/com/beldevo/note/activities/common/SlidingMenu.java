/*
 * Lays out two children found by id after inflation: the menu at its own layout width and the
 * content at full width. The flag showLeft drives all of it. onLayout shifts the content by the
 * menu width while the flag is set, and the touch tests depend on it. onInterceptTouchEvent
 * records where each gesture began and claims the gestures that should toggle. onTouchEvent
 * toggles on ACTION_UP, and the content jumps at the next layout pass, with no animation.
 */
package com.beldevo.note.activities.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.beldevo.note.R;
import com.beldevo.note.activities.fragments.ViewPageFragment;

/**
 * 主界面的侧滑菜单：left_frame放菜单，center_frame放内容。
 * 打开时显示菜单，内容向右移出菜单的宽度；关闭时内容盖住整个屏幕。
 * 允许左滑时，在内容上从左向右拖动打开菜单；菜单打开时，在内容上从右向左拖动或点一下关闭菜单。
 */
public class SlidingMenu extends ViewGroup {

	private View leftView;
	private View centerView;
	private boolean showLeft;
	private int pageId;
	/**
	 * Blocks only the opening drag; closing by a tap or a leftward drag still works.
	 */
	private boolean canSlideLeft = true;
	private float downX;
	private float downY;
	/**
	 * Smallest movement, in pixels for this screen, that counts as a drag rather than a tap.
	 */
	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private ViewPageFragment.MenuShowListener menuShowListener;
	private ViewPageFragment.WorkPagerChangeListener workPagerChangeListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftView = findViewById(R.id.left_frame);
		centerView = findViewById(R.id.center_frame);
		// Hidden at start because showLeft starts false, so the menu begins closed.
		leftView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		// 菜单按布局中的宽度，内容占满整个屏幕
		leftView.measure(getChildMeasureSpec(widthMeasureSpec, 0, leftView.getLayoutParams().width), childHeight);
		centerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		leftView.layout(0, 0, leftView.getMeasuredWidth(), b - t);
		// With a 300 px menu on a 1080 px screen, open content spans x 300 to 1380, so its right
		// 300 px lie off screen.
		int offset = showLeft ? leftView.getMeasuredWidth() : 0;
		centerView.layout(offset, 0, offset + r - l, b - t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Saved here because every gesture passes through interception first; isOnContent and
			// isOpeningDrag both measure from this point.
			downX = ev.getX();
			downY = ev.getY();
		}
		// 菜单打开时，内容上的触摸都归菜单；关闭时只拿从左向右的拖动，其余留给下面的view
		return showLeft ? isOnContent() : isOpeningDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Closed: a down at x 100 and an up at x 180 with 20 px of vertical movement and a slop of
		// 16 gives dx 80, above both limits, so the menu opens. Open with a 300 px menu: a down at
		// x 500 and an up at x 350 gives dx -150, below the slop, so it closes.
		if (ev.getAction() == MotionEvent.ACTION_UP
				&& (showLeft ? isOnContent() && ev.getX() - downX < touchSlop : isOpeningDrag(ev))) {
			showLeftView();
		}
		return true;
	}

	private boolean isOnContent() {
		return downX >= leftView.getMeasuredWidth();
	}

	private boolean isOpeningDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		// The finger must move right past the slop and more sideways than vertically, so vertical
		// scrolling stays with the children.
		return canSlideLeft && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	/**
	 * 打开或关闭左边的菜单
	 */
	public void showLeftView() {
		showLeft = !showLeft;
		Log.i("info", "showLeft:" + showLeft);
		leftView.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
		// Re-runs onLayout so the content moves to the new offset.
		requestLayout();
		if (menuShowListener != null) {
			menuShowListener.isShow(showLeft);
		}
		// 工作日历页：打开菜单时隐藏悬浮按钮，关闭时再显示
		if (pageId == ViewPageFragment.PagerId.WORKCAL && workPagerChangeListener != null) {
			// Sends 0 when the menu opens and 1 when it closes.
			workPagerChangeListener.change(showLeft ? 0 : 1);
		}
	}

	public void setMenuShowListener(ViewPageFragment.MenuShowListener menuShowListener) {
		this.menuShowListener = menuShowListener;
	}

	public void setWorkPagerChangeListener(ViewPageFragment.WorkPagerChangeListener workPagerChangeListener) {
		this.workPagerChangeListener = workPagerChangeListener;
	}

	public void setCanSlideLeft(boolean canSlideLeft) {
		this.canSlideLeft = canSlideLeft;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
}
