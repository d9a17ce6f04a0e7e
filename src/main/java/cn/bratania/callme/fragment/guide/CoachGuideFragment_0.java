/*
 * Coach guide page at index 0 of the title and text arrays, with image coach_guide_0.
 */
package cn.bratania.callme.fragment.guide;

import cn.bratania.callme.R;

/**
 * First coach guide page.
 */
public class CoachGuideFragment_0 extends CoachGuideFragment {

    public CoachGuideFragment_0() {
        super(0, R.drawable.coach_guide_0);
    }
}
