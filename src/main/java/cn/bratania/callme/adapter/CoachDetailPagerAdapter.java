/*
 * Serves the coach-detail pages to a FragmentPagerAdapter-driven pager, taking the page count and
 * page titles from the array set through setTitle. getItem maps positions 0 to 3 to the student,
 * comment, opinion and guide fragments, in that order. It returns null when no titles are set or
 * when the position is outside that range.
 */
package cn.bratania.callme.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.bratania.callme.fragment.coachdetail.CommentFragment;
import cn.bratania.callme.fragment.coachdetail.GuideFragment;
import cn.bratania.callme.fragment.coachdetail.OpinionFragment;
import cn.bratania.callme.fragment.coachdetail.StudentFragment;

public class CoachDetailPagerAdapter extends FragmentPagerAdapter {

	private String[] title;

	public String[] getTitle() {
		return title;
	}

	/**
	 * Replacing the titles changes getCount; the pager re-reads it only after
	 * notifyDataSetChanged.
	 */
	public void setTitle(String[] title) {
		this.title = title;
	}

	private StudentFragment student;
	private OpinionFragment opinion;
	private CommentFragment comment;
	private GuideFragment guide;

	public StudentFragment getStudent() {
		return student;
	}

	public void setStudent(StudentFragment student) {
		this.student = student;
	}

	public OpinionFragment getOpinion() {
		return opinion;
	}

	public void setOpinion(OpinionFragment opinion) {
		this.opinion = opinion;
	}

	public CommentFragment getComment() {
		return comment;
	}

	public void setComment(CommentFragment comment) {
		this.comment = comment;
	}

	public GuideFragment getGuide() {
		return guide;
	}

	public void setGuide(GuideFragment guide) {
		this.guide = guide;
	}

	public CoachDetailPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (title == null || title.length == 0) {
			return fragment;
		}

		// Position 1 is the comment page and position 2 the opinion page, so the titles must
		// follow that order.
		switch (position) {
			case 0:
				fragment = StudentFragment.getInstance();
				break;
			case 1:
				fragment = CommentFragment.getInstance();
				break;
			case 2:
				fragment = OpinionFragment.getInstance();
				break;
			case 3:
				fragment = GuideFragment.getInstance();
				break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// With no titles the pager has no pages, so getItem's empty-title case is not reached
		// through the count.
		return title != null ? title.length : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions past the end of the titles fall back to the base PagerAdapter title.
		return title != null && position < title.length ? title[position] : super.getPageTitle(position);
	}


}
