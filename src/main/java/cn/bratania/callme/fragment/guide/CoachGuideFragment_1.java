/*
 * Coach guide page at index 1 of the title and text arrays, with image coach_guide_1.
 */
package cn.bratania.callme.fragment.guide;

import cn.bratania.callme.R;

/**
 * Second coach guide page.
 */
public class CoachGuideFragment_1 extends CoachGuideFragment {

    public CoachGuideFragment_1() {
        super(1, R.drawable.coach_guide_1);
    }
}
