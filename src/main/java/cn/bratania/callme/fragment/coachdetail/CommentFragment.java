/*
 * Hands out one shared comment fragment through getInstance. Its view is the coach layout, and
 * after inflating it the fragment runs its view, data and listener setup steps in that order.
 */
package cn.bratania.callme.fragment.coachdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bratania.callme.R;

public class CommentFragment extends Fragment {

    public static CommentFragment instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards. Because the
     * field is public, any code that assigns it changes what later calls return.
     */
    public static CommentFragment getInstance(){
        if (instance != null){
            return instance;
        } else {
            instance = new CommentFragment();
            return instance;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the view is not attached here and gets no parent layout params; the
        // fragment manager adds it to the container.
        View rootView = inflater.inflate(R.layout.callme_fragment_coach_layout, null);
        initViews();
        initData();
        initListeners();
        return rootView;
    }

    private void initViews(){

    }

    private void initData(){


    }

    private void initListeners(){

    }

}
