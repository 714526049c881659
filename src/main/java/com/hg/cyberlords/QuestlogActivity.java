package com.hg.cyberlords;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.QuestItem;
import com.hg.cyberlords.menu.ScrollArrowView;
import com.hg.cyberlords.util.Language;

/**
 * Quest log, opened by the quick menu: the open quests' texts side by side over the QuestLogView
 * panorama; an arrow fades in on the side where the log can scroll further. Back returns to the
 * game.
 */
public class QuestlogActivity extends CustomMenuActivity implements AnimationController.AnimationStepListener {

	private static final int ARROW_ALPHA = 200;
	private static final int ARROW_FADE_STEP = 25;

	private HorizontalScrollView scroll;
	private ScrollArrowView arrowLeft, arrowRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, which looks up views in it.
		setContentView(R.layout.questlog);
		super.onCreate(savedInstanceState);
		scroll = (HorizontalScrollView) findViewById(R.id.questlog_scroll);
		arrowLeft = (ScrollArrowView) findViewById(R.id.questlog_arrow_left);
		arrowRight = (ScrollArrowView) findViewById(R.id.questlog_arrow_right);
	}

	/**
	 * Lists the quests not yet solved, or says there is none.
	 */
	@Override
	public void onStart() {
		super.onStart();
		((TextView) findViewById(R.id.questlog_title)).setText(Language.get(66));
		((TextView) findViewById(R.id.custom_back)).setText(Language.get(68));
		LinearLayout list = (LinearLayout) findViewById(R.id.questlog_list);
		list.removeAllViews();
		for (int i = 0; i < Game.qm.quests.size(); i++) {
			QuestItem qi = (QuestItem) Game.qm.quests.elementAt(i);
			if (!qi.hasBeenSolved) {
				addEntry(list, Language.get(qi.text));
			}
		}
		if (list.getChildCount() == 0) {
			addEntry(list, Language.get(67));
		}
	}

	private void addEntry(LinearLayout list, String text) {
		float density = getResources().getDisplayMetrics().density;
		TextView t = new TextView(this);
		t.setText(text);
		t.setTextColor(0xFFFFFFFF);
		t.setTextSize(18);
		t.setWidth((int) (240 * density));
		t.setPadding((int) (24 * density), (int) (16 * density), (int) (24 * density), 0);
		list.addView(t);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// BasicMenuActivity.onPause drops all listeners, so the arrows register again on each resume.
		animController.register(this);
	}

	/**
	 * Runs on the menu timer; the arrows change on the UI thread.
	 */
	public void nextAnimationStep(final int step) {
		runOnUiThread(new Runnable() {
			public void run() {
				updateArrows(step);
			}
		});
	}

	public void updateArrows(int step) {
		int maxScroll = scroll.getChildAt(0).getWidth() - scroll.getWidth();
		fadeArrow(arrowLeft, scroll.getScrollX() > 0, step);
		fadeArrow(arrowRight, scroll.getScrollX() < maxScroll, step);
	}

	private static void fadeArrow(ScrollArrowView arrow, boolean moreToScroll, int step) {
		if (moreToScroll) {
			arrow.fadeStatus = Math.min(arrow.fadeStatus + ARROW_FADE_STEP, ARROW_ALPHA);
		} else {
			arrow.fadeStatus = Math.max(arrow.fadeStatus - ARROW_FADE_STEP, 0);
		}
		arrow.tickStatus = step;
		arrow.setVisibility(arrow.fadeStatus > 0 ? View.VISIBLE : View.INVISIBLE);
		arrow.invalidate();
	}
}
