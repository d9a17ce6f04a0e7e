package cn.bratania.callme.fragment.guide;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass giving the builder of coach guide page 1; the page binds its own views (see
 * CoachGuideFragment), so nothing is injected here.
 */
public final class CoachGuideFragment_1_
    extends CoachGuideFragment_1
{

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CoachGuideFragment_1>
    {


        @Override
        public CoachGuideFragment_1 build() {
            CoachGuideFragment_1_ fragment_ = new CoachGuideFragment_1_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
