/*
 * A horizontal row of equally wide progress bars, one per step. setProgressBarCount builds them,
 * and setMax and setProgress then drive each one by index. The bars are held in pbs, which each
 * new positive count replaces.
 */
package cn.bratania.callme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.bratania.callme.R;

/** 
 * 训练步骤的进度条
 *
 */
public class TrainProgressBar extends LinearLayout {
	/**
	 * Null until setProgressBarCount gets a positive count. The index methods need it set.
	 */
	private ProgressBar[] pbs;
	
	private Context context;
	
	public TrainProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	public TrainProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	
	public TrainProgressBar(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		if (this.isInEditMode()) {
		} 
	}

	public void setProgressBarCount(int count) {
		// Zero or negative counts are ignored and leave the current bars in place.
		if (count <= 0) {
			return;
		}
		
		// A new count replaces the bars of the last call.
		this.removeAllViews();
		pbs = new ProgressBar[count];
		
		// In pixels. With count 3 the right margin, both margins and the left margin are set in
		// turn, so neighbouring bars sit 4 apart.
		int margin = 2;
		
		for (int i=0; i<count; i++) {
			pbs[i] = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			pbs[i].setProgressDrawable(this.getResources().getDrawable(R.drawable.train_progress_selector));
			// A max of 0 clamps any progress to 0 until setMax is called for this index.
			pbs[i].setMax(0);
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			if (i == 0) {
				param.setMargins(0, 0, margin, 0);
			} else if (i == count-1) {
				param.setMargins(margin, 0, 0, 0);
			} else {
				param.setMargins(margin, 0, margin, 0);
			}
			param.weight=1;
			
			this.addView(pbs[i], param);
		}
	}
	
	public ProgressBar[] getProgressBars() {
		return pbs;
	}
	
	public ProgressBar getProgressBar(int index) {
		// Unlike setProgress, this has no range check, so a bad index throws.
		return pbs[index];
	}
	
	public void setProgress(int index, int cur) {
		if (index >= 0 && index < pbs.length) {
			pbs[index].setProgress(cur);
		}
	}
	
	public void setMax(int index, int max) {
		if (index >= 0 && index < pbs.length) {
			pbs[index].setMax(max);
		}
	}
}
