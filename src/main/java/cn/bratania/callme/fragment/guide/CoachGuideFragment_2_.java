package cn.bratania.callme.fragment.guide;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass giving the builder of coach guide page 2; the page binds its own views (see
 * CoachGuideFragment), so nothing is injected here.
 */
public final class CoachGuideFragment_2_
    extends CoachGuideFragment_2
{

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CoachGuideFragment_2>
    {


        @Override
        public CoachGuideFragment_2 build() {
            CoachGuideFragment_2_ fragment_ = new CoachGuideFragment_2_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
