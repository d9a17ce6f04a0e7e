package cn.bratania.callme.fragment.guide;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass giving the builder of coach guide page 3; the page binds its own views (see
 * CoachGuideFragment), so nothing is injected here.
 */
public final class CoachGuideFragment_3_
    extends CoachGuideFragment_3
{

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CoachGuideFragment_3>
    {


        @Override
        public CoachGuideFragment_3 build() {
            CoachGuideFragment_3_ fragment_ = new CoachGuideFragment_3_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
