package cn.bratania.callme.fragment.guide;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass giving the builder of coach guide page 0; the page binds its own views (see
 * CoachGuideFragment), so nothing is injected here.
 */
public final class CoachGuideFragment_0_
    extends CoachGuideFragment_0
{

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CoachGuideFragment_0>
    {


        @Override
        public CoachGuideFragment_0 build() {
            CoachGuideFragment_0_ fragment_ = new CoachGuideFragment_0_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
