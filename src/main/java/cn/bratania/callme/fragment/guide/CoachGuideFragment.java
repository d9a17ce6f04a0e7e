package cn.bratania.callme.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratania.callme.R;

/**
 * One coach guide page: entry {@code page} of the coach guide titles and texts, with its
 * placeholder image. The four pages differ only in these, so each page class just names them.
 */
public abstract class CoachGuideFragment extends Fragment {

    private final int page;
    private final int imageId;

    protected CoachGuideFragment(int page, int imageId) {
        this.page = page;
        this.imageId = imageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coach_guide_fragment, container, false);
        ((TextView) view.findViewById(R.id.titleTextView)).setText(getResources().getStringArray(R.array.coach_guide_titles)[page]);
        ((TextView) view.findViewById(R.id.descTextView)).setText(getResources().getStringArray(R.array.coach_guide_descs)[page]);
        ((ImageView) view.findViewById(R.id.guide_imageView)).setImageResource(imageId);
        return view;
    }
}
