/*
 * Empty fragment whose only job is to show the fragment_loading layout.
 */
package cn.bratania.callme.fragment;

import android.support.v4.app.Fragment;

import cn.bratania.callme.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_loading)
public class FragmentLoading extends Fragment {
}
