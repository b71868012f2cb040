/*
 * The start screen activity: it lists crossword levels in a grid, opens a chosen level, and shows
 * a menu popup, a drawer and consent or prompt forms. onCreate hands the activity and GlobalApp to
 * PageStarter, and reset (from AdStartCallback) builds the views and sets firstLoad. onPause saves
 * the grid's scroll as "LLI" (first visible position) and "LLT" (pixel offset) in the preference
 * cache, and restoreScrollPosition reads them back, converting an older "SCROLL_POSITION_v1" value
 * once. openCrossword queues level positions in AdsState.pendingPositions, and onResume refreshes
 * those rows, or every visible row when AdsState.needsRefresh is set, before running the consent
 * check and two prompt countdowns.
 */
package com.solmevel.crossword_bg_krustoslovici;

import app.callback.BitFlaggedIntArray;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import consent.AppPreferences;

import storage.CacheStore;

import consent.ui.StateTracker;

import prompts.PromptState;

import launcher.PromptLauncher;

import ads.FallbackState;

import app.signal.LevelBitmaps;

import consent.ConsentFonts;

import app.dialog2.DeleteConfirmDialog;

import com.solmevel.crossword_bg_krustoslovici.Layouts.V3MenuLayout;

import errors.ErrorHandler;

import app.crossword.ui.StartMenuClickListener;
import app.crossword.ui.WindowInsetsListener;

import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;

import app.startup.AdStartCallback;

import ui.levellist.LevelListAdapter;
import ui.levellist.LevelSpanLookup;

public class StartPage extends AppCompatActivity implements AdStartCallback
{
	/**
	 * Ids of the four popup buttons, in the order OnMenuClick walks them with its fixed bound of
	 * 4.
	 */
	public static final int[] MENU_BUTTON_IDS;
	/**
	 * Built with the root container id, then given to the splash exit listener and started in
	 * onCreate.
	 */
	public final app.startup.PageStarter pageStarter;
	/**
	 * Set only at the end of reset, so onResume runs its consent check only after the views exist.
	 */
	public boolean firstLoad;
	/**
	 * Registered with the back dispatcher in onCreate and also passed to the consent form.
	 */
	public final PageBackCallback backCallback;
	public final StartPage selfRef;

	public StartPage activeInstance;
	public AppPreferences stateStore;
	public RecyclerView crosswordList;
	public LevelListAdapter crosswordAdapter;
	public scroll.FastScroller fastScroller;
	/**
	 * Created lazily in onResume around crosswordList and used to compute a scroll correction.
	 */
	public cache.CacheStore scrollHelper;
	public DrawerLayout drawerLayout;
	public PopupWindow menuPopup;
	/**
	 * Incremented by both reset and onResume; each odd value lazily creates the Throttle
	 * singleton.
	 */
	public int clickCount;
	/**
	 * The listeners differ only in the int given at construction: 0 for the menu button, 1 for
	 * popup entries and 2 for drawer entries, while the close button gets a fresh one with 3.
	 */
	public final StartMenuClickListener menuButtonListener;
	public final StartMenuClickListener menuItemListener;
	public final StartMenuClickListener drawerItemListener;
	/**
	 * Passed with backCallback to ConsentFonts.showForm when a consent form is shown.
	 */
	public final util.GestureHelper consentHost;

	/**
	 * Builds the popup on the first call and reuses it on later calls, so the listeners and
	 * typeface are applied once. The popup wraps its content, is focusable and drops down below
	 * the clicked view.
	 */
	public void OnMenuClick(View view)
	{
		if (menuPopup == null)
		{
			View menuView = ((LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_layout, null);
			Typeface typeface = app.font.FontCache.get(this).typeface;
			for (int index = 0; index < 4; index++)
			{
				Button button = (Button) menuView.findViewById(MENU_BUTTON_IDS[index]);
				// Checked for null so a menu layout lacking one of the four ids still loads.
				if (button != null)
				{
					button.setOnClickListener(menuItemListener);
					button.setTypeface(typeface);
				}
			}
			menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		menuPopup.showAsDropDown(view);
	}

	/**
	 * Wires the views of the start layout and builds the level grid. It finds views by id, so it
	 * must run after the layout is set. Each optional view is null-checked so that layout variants
	 * without the drawer parts still load.
	 */
	@Override
	public final void reset()
	{
		V3MenuLayout menuLayout = (V3MenuLayout) findViewById(R.id.v3_menu_container);
		if (menuLayout != null)
		{
			WindowInsetsListener insetsListener = new WindowInsetsListener(this, menuLayout);
			ViewCompat.setOnApplyWindowInsetsListener(menuLayout, insetsListener);
		}
		drawerLayout = (DrawerLayout) findViewById(R.id.sp_drawer);
		View menuButton = (AppCompatImageButton) findViewById(R.id.v3_sp_menu);
		if (menuButton != null)
		{
			menuButton.setOnClickListener(menuButtonListener);
		}
		// findViews must run before itemTexts is read, and the loop expects at least four entries.
		V3MenuLayout itemsLayout = (V3MenuLayout) findViewById(R.id.v3_menu_container);
		if (itemsLayout != null)
		{
			itemsLayout.findViews();
			for (int index = 0; index < 4; index++)
			{
				itemsLayout.itemTexts[index].setOnClickListener(drawerItemListener);
			}
		}
		View closeButton = (AppCompatImageButton) findViewById(R.id.v3_sp_menu_close);
		if (closeButton != null)
		{
			closeButton.setOnClickListener(new StartMenuClickListener(this, 3));
		}
		Resources resources = getResources();
		if (resources != null)
		{
			// Stored statically because onLevelSelected and restoreScrollPosition read the column
			// count later.
			ads.AdsState.columnCount = resources.getInteger(R.integer.start_page_cols);
		}
		crosswordList = (RecyclerView) findViewById(R.id.sp_crossword_list);
		int columns = ads.AdsState.columnCount;
		crosswordAdapter = new LevelListAdapter(this);
		GridLayoutManager manager = new GridLayoutManager(this, columns);
		// The span lookup's fullSpanPosition is set to the adapter's newCrosswordPosition, the
		// same bound onResume uses when refreshing queued rows.
		int endPosition = crosswordAdapter.newCrosswordPosition;
		LevelSpanLookup lookup = new LevelSpanLookup(5);
		lookup.fullSpanPosition = endPosition;
		manager.setSpanSizeLookup(lookup);
		crosswordList.setLayoutManager(manager);
		crosswordList.setAdapter(crosswordAdapter);
		crosswordList.setHasFixedSize(true);
		SimpleItemAnimator itemAnimator = (SimpleItemAnimator) crosswordList.getItemAnimator();
		if (itemAnimator != null)
		{
			// Without this, the notifyItemChanged calls in onResume would cross-fade the rebound
			// rows.
			itemAnimator.setSupportsChangeAnimations(false);
		}
		RecyclerView listView = crosswordList;
		Drawable drawable = ConsentFonts.loadDrawable(listView.getContext(), R.drawable.afs_thumb_night);
		fastScroller = new scroll.FastScroller(listView, drawable);
		// The position is restored before firstLoad is set.
		restoreScrollPosition();
		firstLoad = true;
		long now = ads.AdsState.now();
		// With lastTime 1000 and now 1700 the gap is 700 > 600, so the form is shown with force
		// true and skips the uptime wait. lastTime is updated either way, so a repeat within 600
		// shows nothing here.
		int promptDue = now - ads.AdsState.lastTime > 600L ? 1 : 0;
		ads.AdsState.lastTime = now;
		if (promptDue != 0)
		{
			maybeShowPrompt(true);
		}
		// clickCount values 1, 3, 5 and so on pass this test, and Throttle is created only if no
		// instance exists yet.
		if ((++clickCount & 1) == 1)
		{
			if (throttle.Throttle.instance == null)
			{
				throttle.Throttle.instance = new throttle.Throttle(18);
			}
		}
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.v3_start_page;
	}

	@Override
	public final AppCompatActivity getActivity()
	{
		return this;
	}

	/**
	 * Listeners and helpers are built here and hold this activity. Views and preferences stay null
	 * until onCreate and reset fill them, which is why later methods null-check them.
	 */
	public StartPage()
	{
		pageStarter = new app.startup.PageStarter(R.id.start_page_global_container, 1, 1, 1);
		firstLoad = false;
		backCallback = new PageBackCallback(1, this);
		selfRef = this;
		activeInstance = null;
		stateStore = null;
		crosswordList = null;
		crosswordAdapter = null;
		fastScroller = null;
		scrollHelper = null;
		drawerLayout = null;
		menuPopup = null;
		clickCount = 0;

		menuButtonListener = new StartMenuClickListener(this, 0);
		menuItemListener = new StartMenuClickListener(this, 1);
		drawerItemListener = new StartMenuClickListener(this, 2);
		consentHost = new util.GestureHelper(11, this);
	}

	@Override
	public final void onCreate(Bundle bundle)
	{
		// getSplashScreen exists only from API 31, so older devices skip the exit listener.
		if (Build.VERSION.SDK_INT >= 31)
		{
			getSplashScreen().setOnExitAnimationListener(new app.startup.SplashExitListener(this, pageStarter));
		}
		super.onCreate(bundle);
		activeInstance = this;
		stateStore = AppPreferences.getInstance(this);
		GlobalApp app = null;
		try
		{
			// If the application is not a GlobalApp, the cast fails, app stays null and
			// ErrorHandler takes over instead of PageStarter.
			app = (GlobalApp) getApplication();
		}
		catch (ClassCastException e) {}
		if (app == null)
		{
			ErrorHandler.handle(this);
		}
		else
		{
			pageStarter.start(this, app);
		}
		// Tied to this activity's lifecycle, so the callback is removed when the activity is
		// destroyed.
		getOnBackPressedDispatcher().addCallback(this, backCallback);
	}

	/**
	 * Each value goes into the in-memory TreeMap at once, so restoreScrollPosition in the next
	 * onResume sees it, while a SaveTask on the executor persists it in the background. Any
	 * exception, such as a layout manager that is not a GridLayoutManager, is swallowed so it does
	 * not stop the pause.
	 */
	@Override
	public final void onPause()
	{
		super.onPause();
		ads.AdsState.update();
		RecyclerView list = crosswordList;
		if (list != null)
		{
			try
			{
				GridLayoutManager layoutManager = (GridLayoutManager) list.getLayoutManager();
				ViewGroup listGroup = crosswordList;
				int topOffset = 0;
				View childAt = listGroup.getChildAt(0);
				int firstPosition = layoutManager.findFirstVisibleItemPosition();
				if (childAt != null)
				{
					// A first child with top 40 and padding 16 gives an offset of 24, which
					// scrollToPositionWithOffset later reapplies.
					topOffset = childAt.getTop() - crosswordList.getPaddingTop();
				}
				AppPreferences prefs = stateStore;
				if (prefs != null)
				{
					String positionText = Integer.toString(firstPosition);
					((TreeMap) ((CacheStore) prefs.cache).map).put("LLI", positionText);
					((ThreadPoolExecutor) prefs.executor).execute(new storage.SaveTask(prefs, "LLI", positionText, 0));
					String topText = Integer.toString(topOffset);
					((TreeMap) ((CacheStore) prefs.cache).map).put("LLT", topText);
					((ThreadPoolExecutor) prefs.executor).execute(new storage.SaveTask(prefs, "LLT", topText, 0));
				}
			}
			catch (Exception e) {}
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		StateTracker.clearPendingState();
		RecyclerView list = crosswordList;
		if (list != null)
		{
			GridLayoutManager gridManager = (GridLayoutManager) list.getLayoutManager();
			if (gridManager != null)
			{
				// The column resource can change with configuration, and the span count is set
				// only when it differs.
				int integer = getResources().getInteger(R.integer.start_page_cols);
				if (gridManager.getSpanCount() != integer)
				{
					gridManager.setSpanCount(integer);
				}
			}
		}
		restoreScrollPosition();
		RecyclerView visibleList = crosswordList;
		if (visibleList != null && crosswordAdapter != null)
		{
			// The refresh path rebinds the kind of every visible row, capped at 151 positions
			// (first through first + 150), then scrolls by minus the padding and computeOffset.
			// For example, padding 16 and offset 200 give a dy of -216, toward the start of the
			// list.
			if (ads.AdsState.needsRefresh)
			{
				RecyclerView.LayoutManager layoutManager = visibleList.getLayoutManager();
				if (layoutManager != null)
				{
					GridLayoutManager manager = (GridLayoutManager) layoutManager;
					int firstPos = manager.findFirstVisibleItemPosition();
					int min = Math.min(manager.findLastVisibleItemPosition(), firstPos + 150);
					// With an empty list both positions are -1, so the loop visits -1 once and
					// finds no holder.
					for (; firstPos <= min; firstPos++)
					{
						ui.levellist.LevelKindUpdater holder = (ui.levellist.LevelKindUpdater) crosswordList.findViewHolderForAdapterPosition(firstPos);
						if (holder != null)
						{
							holder.updateKind(crosswordAdapter.getLevelType(firstPos));
						}
					}
				}
				if (scrollHelper == null)
				{
					scrollHelper = new cache.CacheStore(crosswordList);
				}
				cache.CacheStore store = scrollHelper;
				RecyclerView recycler = (RecyclerView) store.data;
				// Stopping first keeps a running fling from overriding the correction.
				recycler.stopScroll();
				recycler.scrollBy(0, 0 - recycler.getPaddingTop() - store.computeOffset());
			}
			else
			{
				// Only levels queued by openCrossword are refreshed here, and positions at or past
				// newCrosswordPosition are not notified.
				for (int index = 0; index < ads.AdsState.pendingCount; index++)
				{
					int position = ads.AdsState.pendingPositions[index];
					LevelListAdapter adapter = crosswordAdapter;
					if (position < adapter.newCrosswordPosition)
					{
						adapter.notifyItemChanged(position);
						ui.levellist.LevelKindUpdater holder = (ui.levellist.LevelKindUpdater) crosswordList.findViewHolderForAdapterPosition(position);
						if (holder != null)
						{
							holder.updateKind(crosswordAdapter.getLevelType(position));
						}
					}
				}
			}
		}
		// The queue and flag are cleared even when the list is absent, so those updates are
		// dropped.
		ads.AdsState.pendingCount = 0;
		ads.AdsState.needsRefresh = false;
		boolean promptDue;
		// After reset, the 600 check decides between a forced form and an unforced check that
		// still honours the uptime wait. lastTime is advanced in both cases.
		if (firstLoad)
		{
			long now = ads.AdsState.now();
			int due = now - ads.AdsState.lastTime > 600L ? 1 : 0;
			ads.AdsState.lastTime = now;
			if (due != 0)
			{
				maybeShowPrompt(true);
				promptDue = true;
			}
			else
			{
				promptDue = false;
			}
		}
		else
		{
			promptDue = false;
		}
		if (!promptDue && firstLoad)
		{
			maybeShowPrompt(false);
		}
		StateTracker consentState = StateTracker.instance;
		if (consentState != null)
		{
			consentState.refreshState(this);
		}
		// Created lazily with every counter zero, so its countdown stays idle until stage is set
		// elsewhere.
		if (prompts.PromptState.instance == null)
		{
			PromptState created = new prompts.PromptState();
			created.stage = 0;
			created.remaining = 0;
			created.attempts = 0;
			created.lastShownTime = 0L;
			prompts.PromptState.instance = created;
		}
		prompts.PromptState prompt = prompts.PromptState.instance;
		// A nonzero stage arms a countdown. Each resume decrements remaining, and below zero the
		// prompt is disarmed with remaining 100 and attempts 5. For example, with remaining 3 the
		// first three resumes may launch and the fourth resets. A launch also needs 60 seconds
		// since the last one and a network, and it spends an attempt.
		if (prompt.stage != 0)
		{
			if (--prompt.remaining < 0)
			{
				prompt.stage = 0;
				prompt.remaining = 100;
				prompt.attempts = 5;
			}
			else
			{
				long nowSeconds = app.consent.SpanUtils.currentTimeSeconds();
				// A clock that moved backwards would block the 60-second test, so the last-shown
				// time is reset.
				if (nowSeconds < prompt.lastShownTime)
				{
					prompt.lastShownTime = 0L;
				}
				if (nowSeconds - prompt.lastShownTime >= 60L && util.GestureHelper.of(this).isOnline())
				{
					if (--prompt.attempts < 0)
					{
						prompt.stage = 0;
						prompt.remaining = 100;
						prompt.attempts = 5;
					}
					else
					{
						prompt.lastShownTime = nowSeconds;
						int stage = prompt.stage;
						String format = prompts.PromptState.messageFormat;
						// Stage picks the two format arguments: 1 gives Y and empty, 2 gives N and
						// empty, 3 gives Y and 12, 4 gives N and 12, and any other stage gives N
						// and empty. Locale.ENGLISH keeps the text independent of the device
						// locale.
						PromptLauncher.launch(this, stage != 1 ? (stage != 2 ? (stage != 3 ? (stage != 4 ? String.format(Locale.ENGLISH, format, "N", "") : String.format(Locale.ENGLISH, format, "N", "12")) : String.format(Locale.ENGLISH, format, "Y", "12")) : String.format(Locale.ENGLISH, format, "N", "")) : String.format(Locale.ENGLISH, format, "Y", ""), prompt);
					}
				}
			}
		}
		// Runs the same countdown, throttle and disarm rules as the prompt above, but launches a
		// fixed address.
		FallbackState fallback = ads.FallbackState.getInstance();
		if (fallback.stage != 0)
		{
			if (--fallback.remaining < 0)
			{
				fallback.stage = 0;
				fallback.remaining = 100;
				fallback.attempts = 5;
			}
			else
			{
				long nowSeconds = app.consent.SpanUtils.currentTimeSeconds();
				if (nowSeconds < fallback.lastShownTime)
				{
					fallback.lastShownTime = 0L;
				}
				if (nowSeconds - fallback.lastShownTime >= 60L && util.GestureHelper.of(this).isOnline())
				{
					if (--fallback.attempts < 0)
					{
						fallback.stage = 0;
						fallback.remaining = 100;
						fallback.attempts = 5;
					}
					else
					{
						fallback.lastShownTime = nowSeconds;
						PromptLauncher.launch(this, "http://puzzles.example/android_games/api.php?NONE=1", fallback);
					}
				}
			}
		}
		// Because reset also increments clickCount, the parity here depends on how many resets and
		// resumes have run.
		if ((++clickCount & 1) == 1)
		{
			if (throttle.Throttle.instance == null)
			{
				throttle.Throttle.instance = new throttle.Throttle(18);
			}
		}
	}

	/**
	 * StateTracker packs a status in the low four bits of state with a day number above them, and
	 * a second status in the low four bits of location. Form 1 is chosen for status 0, and form 2
	 * for status 1 with location status 1. No form is chosen when location status is 2. Unless
	 * forced, the form waits until currentTimeSeconds reaches uptime, and a negative uptime blocks
	 * it.
	 */
	public final void maybeShowPrompt(boolean force)
	{
		StateTracker consentState = StateTracker.instance;
		if (consentState != null)
		{
			int primary = consentState.state & 0xf;
			int toShow = 0;
			if (primary == 2)
			{
				// Whole days since the epoch, from 86,400,000 milliseconds per day.
				int today = (int) (System.currentTimeMillis() / 86400000L);
				int shownDay = consentState.state >>> 4;
				// Status 2 expires when its day is over 360 days back or more than 14 ahead. For
				// example, shownDay 100 and today 461 give 460 < 461, so the state returns to
				// status 1 with a three-day wait.
				if (today < shownDay - 14 || shownDay + 360 < today)
				{
					consentState.setState(1, 0);
					consentState.uptime = -1L;
					// 259200 seconds are three days
					consentState.setUptime(app.consent.SpanUtils.currentTimeSeconds() + 259200L);
				}
			}
			int secondary = consentState.location & 0xf;
			if (secondary != 2)
			{
				// Starts a three-day wait when location status is 1 and none is scheduled, so the
				// unforced path has a time to compare against.
				if (secondary == 1 && (consentState.state & 0xf) != 2 && consentState.uptime < 0L)
				{
					consentState.setUptime(app.consent.SpanUtils.currentTimeSeconds() + 259200L);
				}
				int primaryNow = consentState.state & 0xf;
				if (primaryNow == 0)
				{
					toShow = 1;
				}
				else if (primaryNow == 1 && (consentState.location & 0xf) == 1)
				{
					toShow = 2;
				}
			}
			if (!force)
			{
				if (consentState.uptime < 0L)
				{
					return;
				}
				long nowSeconds = app.consent.SpanUtils.currentTimeSeconds();
				// A next check more than three days ahead is treated as broken and cleared, so this
				// unforced show goes ahead.
				if (consentState.uptime > 259200L + nowSeconds)
				{
					consentState.setUptime(-1L);
				}
				if (nowSeconds < consentState.uptime)
				{
					return;
				}
			}
			// The form is added to the root container and receives the back callback and
			// consentHost.
			if (toShow != 0)
			{
				ConstraintLayout container = (ConstraintLayout) findViewById(R.id.start_page_global_container);
				ConsentFonts.showForm(this, backCallback, consentHost, container, toShow, null);
			}
		}
	}

	/**
	 * Scrolls the grid only when both LLI and LLT are present. If LLI is missing but the older
	 * float exists, it is converted, and LLI is saved with LLT 0 so the conversion happens only
	 * once.
	 */
	public final void restoreScrollPosition()
	{
		if (crosswordList != null)
		{
			AppPreferences prefs = stateStore;
			if (prefs != null)
			{
				String lastIndexText = ((CacheStore) prefs.cache).get("LLI");
				// -13331 marks a value that has not been saved
				int position;
				if (lastIndexText == null)
				{
					// Convert the older stored scroll value into a list position
					String scrollText = ((CacheStore) prefs.cache).get("SCROLL_POSITION_v1");
					if (scrollText != null)
					{
						float parseFloat = Float.parseFloat(scrollText);
						int columns = ads.AdsState.columnCount;
						Display defaultDisplay = getWindowManager().getDefaultDisplay();
						DisplayMetrics metrics = new DisplayMetrics();
						defaultDisplay.getMetrics(metrics);
						// The divisor estimates a row height from the width in dp. For example,
						// 360 dp and 3 columns give 360 × 1.2 / (0.4 + 3.6) = 108, so a stored
						// 1000 becomes ceil(9.26) = 10 rows, and position 10 × 3 = 30.
						int pageIndex = (int) Math.ceil(parseFloat / ((int) (metrics.widthPixels / metrics.density) * 1.2F / (((columns - 1) * 0.2F) + (columns + 0.6F))));
						LevelBitmaps bitmaps = ConsentFonts.levelBitmaps;
						bitmaps.ensureLoaded();
						int maxIndex = ((int[]) ((LevelBitmaps) bitmaps.entries).entries).length - 2;
						position = Math.min(pageIndex * ads.AdsState.columnCount, maxIndex);
						// Scans from up to 6 past the position down toward 12 before it for the
						// highest index with a nonzero stored value. For example, position 30 with
						// a nonzero value only at 20 stops at 20, and if nothing is found it stops
						// at the floor, 18. The position only ever moves down.
						int up = Math.min(position + 6, maxIndex);
						int floor = Math.max(0, position - 12);
						for (; up > floor && ((BitFlaggedIntArray) ((CacheStore) prefs.cache).data).getValue(up) == 0; up--)
						{
						}
						if (up < position)
						{
							position = up;
						}
						String positionText = Integer.toString(position);
						((TreeMap) ((CacheStore) prefs.cache).map).put("LLI", positionText);
						((ThreadPoolExecutor) prefs.executor).execute(new storage.SaveTask(prefs, "LLI", positionText, 0));
						String zeroText = Integer.toString(0);
						((TreeMap) ((CacheStore) prefs.cache).map).put("LLT", zeroText);
						((ThreadPoolExecutor) prefs.executor).execute(new storage.SaveTask(prefs, "LLT", zeroText, 0));
					}
					else
					{
						position = -13331;
					}
				}
				else
				{
					// A stored value that is not an integer makes parseInt throw
					// NumberFormatException, which this method does not catch.
					position = Integer.parseInt(lastIndexText);
				}
				String topText = ((CacheStore) stateStore.cache).get("LLT");
				int topPos;
				if (topText == null)
				{
					topPos = -13331;
				}
				else
				{
					topPos = Integer.parseInt(topText);
				}
				if (position != -13331 && topPos != -13331)
				{
					((GridLayoutManager) crosswordList.getLayoutManager()).scrollToPositionWithOffset(position, topPos);
				}
			}
		}
	}

	/**
	 * The low two bits of the stored value are a type. Level -1 clears the store when its type is
	 * 1 and then opens. Other levels open when they are below columnCount, have a nonzero value or
	 * unlockAll is set. Type 1 shows DeleteConfirmDialog instead, and only while state is not
	 * saved, since a fragment shown after state saving throws.
	 */
	public final void onLevelSelected(int level)
	{
		AppPreferences prefs = stateStore;
		if (prefs != null)
		{
			int value = ((BitFlaggedIntArray) ((CacheStore) prefs.cache).data).getValue(level);
			int type = value & 3;
			if (level == -1)
			{
				if (type == 1)
				{
					stateStore.clear();
				}
				openCrossword(-1);
				return;
			}
			int state = ConsentFonts.unlockAll ? 1 : value;
			if (level < ads.AdsState.columnCount || state != 0 || type == 2 || type == 1)
			{
				if (type == 1)
				{
					FragmentManager fragmentManager = getSupportFragmentManager();
					if (!fragmentManager.isStateSaved())
					{
						DeleteConfirmDialog dialog = new DeleteConfirmDialog();
						dialog.selectedIndex = level;
						dialog.dataStore = stateStore;
						dialog.show(fragmentManager, "CrosswordSolved");
					}
				}
				else
				{
					openCrossword(level);
				}
			}
		}
	}

	/**
	 * Queues up to 10 levels for the next onResume refresh, and an eleventh still opens but is not
	 * queued. CLEAR_TOP with SINGLE_TOP reuses an existing CrosswordPage at the top of the stack
	 * through onNewIntent instead of stacking a new one.
	 */
	public final void openCrossword(int level)
	{
		int pending = ads.AdsState.pendingCount;
		if (pending < 10)
		{
			ads.AdsState.pendingCount = pending + 1;
			ads.AdsState.pendingPositions[pending] = level;
		}
		Intent intent = new Intent(this, CrosswordPage.class);
		intent.putExtra("solmevel.levelToStart", level);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	static
	{
		MENU_BUTTON_IDS = new int[]{R.id.menu_rate_us, R.id.menu_contact_us, R.id.menu_share, R.id.menu_about};
	}
}
