/*
 * A ScrollView that hosts ListViews and lets them scroll their own rows. dispatchTouchEvent
 * records the drag direction, onLayout collects every ListView under the single child, and onDraw
 * caches this view's position in the window. onInterceptTouchEvent uses these to leave a touch
 * inside a visible list to that list. Only when the list already shows the end it would scroll
 * toward may the ScrollView take the touch over.
 */
package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/***
 * 内嵌listview的scrollView
 */
public class ListScrollView extends ScrollView {
	// scrollView内部所有的listView
	private List listViews = new ArrayList();

	/**
	 * This view's position in the window, refreshed on each draw and added to touch coordinates.
	 */
	private int[] windowLocation = new int[2];

	// scrollView和Activity的上部的偏移值
	private int parentTop;
	private int parentLeft;

	private int scrollDirection;
	private int downY = 0;
	private int moveY = 0;
	private final int DIRECTION_UP = 0;
	private final int DIRECTION_DOWN = 1;
	
	// 本身事件消费处理
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A MOVE compares against this press point, so the direction covers the whole drag
			// since the press, not just the last step.
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = (int) ev.getY();
			int result = moveY - downY;
			// A zero difference counts as DIRECTION_DOWN, for example a MOVE at the same height as
			// the press.
			if (result >= 0) {
				scrollDirection = DIRECTION_DOWN;
			} else {
				scrollDirection = DIRECTION_UP;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);// 传递事件
	}
	
	// 内部事件拦截
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// Moves the touch into window coordinates. Each visible collected ListView is tested
		// against its window bounds; both already include this view's left and top.
		int realX = (int) ev.getX() + windowLocation[0];
		int realY = (int) ev.getY() + windowLocation[1];
		for (int i = 0; i < listViews.size(); i++) {
			ListView lv = (ListView) listViews.get(i);
			if (lv.getVisibility() != View.VISIBLE)
				continue;
			int[] loc = new int[2];
			lv.getLocationInWindow(loc);
			int width = lv.getWidth();
			int height = lv.getHeight();
			if ((realX >= loc[0]) && (realX <= loc[0] + width)
					&& (realY >= loc[1]) && (realY <= loc[1] + height)) {
				// Inside a list, the touch stays with the list unless its last row is visible
				// while the finger moves up, or its first row is visible while the finger moves
				// down. Visible positions are compared, not pixel offsets, so a partly shown last
				// row already counts as the end.
				if (!( (lv.getLastVisiblePosition() == lv.getCount() - 1 && scrollDirection == DIRECTION_UP)||
				     (lv.getFirstVisiblePosition() == 0 && scrollDirection == DIRECTION_DOWN) )){
					ret = false;
				} else {
					ret = super.onInterceptTouchEvent(ev);
				}
				return ret;
			}
		}
		// Touches outside every visible list follow normal ScrollView interception.
		ret = super.onInterceptTouchEvent(ev);
		return ret;
	}

	// 本身事件触发处理
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	// 收集ListView，便于做事件拦截
	private void collectListViews(View root) {
		if (root instanceof ViewGroup) {
			int n = ((ViewGroup) root).getChildCount();
			for (int i = 0; i < n; i++) {
				// Recursion stops at a ListView, so lists nested inside a list are not collected.
				// Each non-list ViewGroup on the way is made unfocusable.
				if (!(root instanceof ListView)) {
					collectListViews(((ViewGroup) root).getChildAt(i));
					// 不移除listView的焦点，因为listView的item有可能需要焦点。
					root.setFocusable(false);
				}
			}
			if (root instanceof ListView) {
				listViews.add(root);
			}
		}
	}

	// 构造函数
	public ListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		parentTop = getTop();
		parentLeft = getLeft();
		getLocationInWindow(windowLocation);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 只能含有一个组件
		if (getChildCount() != 1)
			try {
				throw new Exception();
			} catch (Exception e) {
			}
		// Rebuilt on each layout pass, so lists added or removed since the last pass are picked
		// up; only child 0 is scanned.
		listViews.clear();
		collectListViews(getChildAt(0));
	}

	/**
	 * Returning 0 keeps focus changes from scrolling the view to the focused child.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

}
