/*
 * Coach guide page at index 2 of the title and text arrays, with image coach_guide_2.
 */
package cn.bratania.callme.fragment.guide;

import cn.bratania.callme.R;

/**
 * Third coach guide page.
 */
public class CoachGuideFragment_2 extends CoachGuideFragment {

    public CoachGuideFragment_2() {
        super(2, R.drawable.coach_guide_2);
    }
}
