/*
 * Swaps views into one LinearLayout container and keeps a separate back stack for each of five
 * tabs, picking the stack by the tab index that MainActivity reports as focused. The show, back
 * and tab-change methods lead to showViewById, except showClearOnTopViewWithoutHistory.
 * showViewById clears the container, gets the new view from MainActivity and records the outgoing
 * view as history. setMainActivity and setContainer must run first, since these paths dereference
 * both. The rest forwards title-bar and tab-bar calls to MainActivity or holds three periodical
 * strings.
 */
package com.lt.zaobao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ViewManager {

	/**
	 * Tab index 0 to 4 maps to that tab's history. Any other index gets null, and callers that
	 * then call size, push or pop on it throw NullPointerException.
	 */
	private Map<Integer, Stack<ViewHistoryItem>> mViewHistory;
	private Activity mCurrentAct;
	private LinearLayout mContainer;
	/**
	 * The view now in the container. It starts as a placeholder with an empty id, so any non-empty
	 * id differs from it on the first call, while an id of "" matches it and nothing is shown.
	 */
	private ViewHistoryItem mCurrentViewItem;
	private MainActivity mainActivity;
	private InitListener initListener;
	private String currentPeriodical;
	private String nextPeriodical;
	private String previousPeriodical;

	/**
	 * singleton design pattern
	 */
	private static ViewManager mInstance = null;

	private ViewManager() {
		mViewHistory = new HashMap<Integer, Stack<ViewHistoryItem>>();
		for (int i = 0; i < 5; i++) {// 5 tabs
			Stack<ViewHistoryItem> vhis = new Stack<ViewHistoryItem>();
			mViewHistory.put(i, vhis);
		}
		mCurrentViewItem = new ViewHistoryItem(null, "", false);
	}

	public static ViewManager getInstance() {
		if (mInstance == null) {
			synchronized (ViewManager.class) {
				if (mInstance == null) {
					mInstance = new ViewManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Reads the focused index from mainActivity, so this throws NullPointerException before
	 * setMainActivity has run.
	 */
	private Stack<ViewHistoryItem> getCurrentHistory() {
		int bIndex = getFocusedTabBarButton();
		return mViewHistory.get(bIndex);
	}

	public int getFocusedTabBarButton() {
		return this.mainActivity.getFocusedTabBarButtonIndex();
	}

	public void setMainActivity(MainActivity mainActivity,
			final InitListener initListener) {
		this.mainActivity = mainActivity;
		this.initListener = initListener;
	}

	public void setContainer(LinearLayout container) {
		mContainer = container;
	}

	public void showView(String id, Class<?> cls, boolean saveCurrentView,
			final Bundle args, boolean saveChildren) {
		showViewById(id, cls, false, saveCurrentView, args, false, saveChildren);
	}

	/**
	 * Does nothing when id equals the current view's id, unless the current view is "HomeView".
	 * With "A" on screen, showing "A" again leaves the view and history untouched, while showing
	 * "HomeView" over "HomeView" rebuilds it.
	 */
	private void showViewById(String id, Class<?> cls, boolean onTop,
			boolean saveCurrentView, final Bundle args, boolean backToHistory,
			boolean saveChildren) {

		String curViewId = mCurrentViewItem.getViewId();

		if (!id.equals(curViewId) || curViewId.equals("HomeView")) {
			mContainer.clearDisappearingChildren();

			if (mCurrentViewItem != null && mCurrentAct != null) {
				if (!saveChildren) {
					mCurrentAct.getWindow().getDecorView();
				}

			}
			removeAllViews();
			// show next view
			View v = getViewById(id, cls, onTop, args);
			if (v != null) {
				mContainer.addView(v);
			}

			// add history item only not in same fragment
			boolean sameFrag = false;
			if (getCurrentHistory().size() > 0) {
				String topFragId = getCurrentHistory().peek().getViewId();
				String curFragId = mCurrentViewItem.getViewId();
				if (topFragId.equals(curFragId)) {
					sameFrag = true;
				}
			}
			if (saveCurrentView && !sameFrag) {
				ViewHistoryItem vhItem = new ViewHistoryItem(mCurrentViewItem);
				getCurrentHistory().push(vhItem);
			}

			// This is replaced last so that the checks above still see the outgoing view.
			mCurrentViewItem = new ViewHistoryItem(cls, id, onTop);

		}
	}

	public void removeAllViews() {
		mContainer.removeAllViews();
	}

	private View getViewById(String id, Class<?> cls, boolean onTop,
			Bundle args) {
		return mainActivity.getViewByProperties(id, cls, onTop,args);
	}

	/**
	 * The outgoing view is pushed before setFocusedButton, while the focused index still names the
	 * tab being left. The target tab's top item is then popped and shown without saving again. If
	 * the target stack is empty, pop throws and the method returns false with focus unchanged, but
	 * the push onto the old tab has already happened.
	 */
	public boolean onTabBarFocusedButtonChanged(int currentTabBarIndex) {
		Stack<ViewHistoryItem> currentHistory = this.getCurrentHistory();
		ViewHistoryItem currentViewItem = new ViewHistoryItem(
				mCurrentViewItem);
		currentHistory.push(currentViewItem);
		try {
			ViewHistoryItem theVHI = mViewHistory.get(currentTabBarIndex).pop();
			if (theVHI != null) {
				this.mainActivity.setFocusedButton(currentTabBarIndex);
				String viId = theVHI.getViewId();
				Class<?> cls = theVHI.getType();
				// Brought back without FLAG_ACTIVITY_CLEAR_TOP, as showViewAndChangeTab does, so the
				// tab's child is kept as it was left instead of being rebuilt without its extras.
				this.showViewById(viId, cls, false, false, null, false, true);
				return true;
			} else {
				return false;
			}
		} catch (EmptyStackException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setCurrentActivity(BaseActivity act) {
		mCurrentAct = act;
	}

	/**
	 * This method and the title-bar and tab-bar methods below forward unchanged to MainActivity.
	 */
	public void setAssistButton(int resourceId, View.OnClickListener listener) {
		mainActivity.setAssistButton(resourceId, listener);
	}

	public void setTitle(String txt) {
		mainActivity.setTitle(txt);
	}

	public void setTitle2(String txt) {
		mainActivity.setTitle2(txt);
	}

	public void showRefreshButton(boolean b) {
		mainActivity.showTitleBarRefreshButton(b);
	}

	public void showAssistButton(boolean b) {
		mainActivity.showAssistButton(b);
	}

	public void showLoadingProgressBar(boolean b) {
		this.mainActivity.showLoadingProgressBar(b);
	}

	public void hideRefreshButton() {
		mainActivity.hideRefreshButton();
	}

	public void hideTitleBarRefreshButton(boolean b) {
		mainActivity.hideTitleBarRefreshButton(b);
	}

	public void setBackButton(int resourceId, View.OnClickListener listener) {
		mainActivity.setBackButton(resourceId, listener);
	}

	public void showTitle(boolean b) {
		mainActivity.showTitle(b);
	}

	public void showBackButton(boolean b) {
		mainActivity.showBackButton(b);
	}

	public void showPreviousButton(boolean b) {
		mainActivity.showPreviousButton(b);
	}

	public void showNextButton(boolean b) {
		mainActivity.showNextButton(b);
	}

	public void setPreviousButton(int resourceId, View.OnClickListener listener) {
		mainActivity.setPreviousButton(resourceId, listener);
	}

	public void setNextButton(int resourceId, View.OnClickListener listener) {
		mainActivity.setNextButton(resourceId, listener);
	}

	public Button getPreviousButton() {
		return mainActivity.getPreviousButton();
	}

	public Button getNextButton() {
		return mainActivity.getNextButton();
	}

	public void resetTitleBarButtons() {
		mainActivity.resetTitleBarButtons();
	}

	public void setTitleBarVisibility(boolean b) {
		mainActivity.setTitleBarVisibility(b);
	}

	public void setTabBarVisibility(boolean b) {
		mainActivity.setTabBarVisibility(b);
	}

	public void setPreviousDayButton(int resourceId, View.OnClickListener listener) {
		mainActivity.setPreviousDayButton(resourceId, listener);
	}

	public void setNextDayButton(int resourceId, View.OnClickListener listener) {
		mainActivity.setNextDayButton(resourceId, listener);
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void showClearOnTopView(String id, Class<?> cls, boolean saveCurrentView,Bundle args) {
		showViewById(id, cls, true, saveCurrentView, args, false, false);
	}

	/**
	 * Skips showViewById, so there is no same-id check and no history push, and mCurrentViewItem
	 * is left as it was. Back navigation and later id checks still refer to the earlier view.
	 */
	public void showClearOnTopViewWithoutHistory(String id, Class<?> cls, Bundle args) {
		removeAllViews();
		View v = getViewById(id, cls, true, args);
		if (v != null) {
			mContainer.addView(v);
		}
	}

	public Activity getCurrentActivity() {
		return mCurrentAct;
	}

	/**
	 * Call this before goBack, which throws EmptyStackException when the focused tab's stack is
	 * empty.
	 */
	public boolean canGoBack() {
		boolean result = false;
		if (getCurrentHistory().size() > 0) {
			result = true;
		}
		return result;
	}

	public void goBack() {
		this.goBack(null);
	}

	/**
	 * Shows the popped item with its saved onTop flag and saveCurrentView false, so the view being
	 * left is not pushed back. If the popped id equals the current one and is not "HomeView", the
	 * item is used up and nothing is redrawn.
	 */
	public void goBack(Bundle args) throws EmptyStackException {
		ViewHistoryItem prevViewItem = getCurrentHistory().pop();
		String viewId = prevViewItem.getViewId();
		Class<?> cls = prevViewItem.getType();
		boolean viewOnTop = prevViewItem.getIsOnTop();
		showViewById(viewId, cls, viewOnTop, false, args, true, false);
	}
	
	/**
	 * Keeps mainActivity, the container and every tab's history, so those stacks survive a finish.
	 */
	public void finish(){
		this.removeAllViews();
		mCurrentViewItem=new ViewHistoryItem(null,"",false);
		mCurrentAct=null;
		currentPeriodical=null;
		nextPeriodical=null;
		previousPeriodical=null;
	}
	
	
	public String getHomeUrl(){
		return this.mainActivity.getHomeUrl();
	}
	
	public String getFirstInstallUrl(){
		return this.mainActivity.getFirstInstallUrl();
	}

	/**
	 * Pushes the current view onto the current tab, then shows the target view on tab index.
	 * Bundle "from" is always set to the tab being left. When the target tab's saved top view has
	 * the same id, that view is restored; otherwise a new view is opened on top.
	 */
	public void showViewAndChangeTab(String id, Class<?> cls,Bundle args,int index) {
		Stack<ViewHistoryItem> currentHistory = this.getCurrentHistory();
		ViewHistoryItem currentViewItem = new ViewHistoryItem(
				mCurrentViewItem);
		currentHistory.push(currentViewItem);
		int currentTab=getFocusedTabBarButton();
		// A Bundle passed by the caller is modified in place, and any earlier "from" is
		// overwritten. For example, leaving tab 2 sets from=2.
		if(args==null){
			args=new Bundle();
			args.putInt("from", currentTab);
		}else{
			args.putInt("from", currentTab);
		}
		// On a match the saved item's own type is used instead of cls, with onTop false. Otherwise
		// cls is shown on top. Neither branch saves the outgoing view again, because it was pushed
		// above.
		if(mViewHistory.get(index).size()>0&&
				mViewHistory.get(index).peek().getViewId().equals(id)){
			ViewHistoryItem theVHI = mViewHistory.get(index).pop();
			if(theVHI!=null){
				showViewById(theVHI.getViewId(), theVHI.getType(), false, false, args, false, false);
			}
		}else{
			showViewById(id, cls, true, false, args, false, false);
		}
		
		// Focus moves only after the view is shown, so history lookups inside showViewById still
		// use the tab being left.
		this.mainActivity.setFocusedButton(index);
	}

	/**
	 * The periodical strings are plain storage, set by callers and reset to null by finish.
	 */
	public String getCurrentPeriodical() {
		return currentPeriodical;
	}

	public void setCurrentPeriodical(String currentPeriodical) {
		this.currentPeriodical = currentPeriodical;
	}


	public String getNextPeriodical() {
		return nextPeriodical;
	}

	public void setNextPeriodical(String nextPeriodical) {
		this.nextPeriodical = nextPeriodical;
	}

	public String getPreviousPeriodical() {
		return previousPeriodical;
	}

	public void setPreviousPeriodical(String previousPeriodical) {
		this.previousPeriodical = previousPeriodical;
	}
}
