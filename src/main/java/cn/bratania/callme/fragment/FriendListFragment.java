/*
 * Lists the user's coaches and opens a private chat with the one tapped. The fetch starts in
 * onCreate, before the views exist, so its callback may arrive before or after init has built the
 * adapter. The result is stored either way, and the adapter is refreshed only if it exists. The
 * adapter, the click handler and getMyCoachListInfo all read that same stored result.
 */
package cn.bratania.callme.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratania.callme.R;
import cn.bratania.callme.model.MyCoachListInfo;
import cn.bratania.callme.utils.ImageLoaderUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.friend_list_fragment)
public class FriendListFragment extends Fragment implements MyCoachListInfo.OnFetchMyCoachListInfoListener, AdapterView.OnItemClickListener {
	@ViewById
	ListView listView;
	private MyCoachListInfo myCoachListInfo;
	private BaseAdapter friendListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyCoachListInfo.fetchMyCoachListInfo(getActivity(), FriendListFragment.this);
	}

	public MyCoachListInfo getMyCoachListInfo() {
		return myCoachListInfo;
	}

	@AfterViews
	void init() {
		// Built here because the list view exists only after injection; rows read myCoachListInfo
		// whenever the list lays out.
		friendListAdapter = new FriendListAdapter();
		listView.setAdapter(friendListAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onFetchMyCoachList(MyCoachListInfo myCoachListInfo) {
		this.myCoachListInfo = myCoachListInfo;
		// The fetch may finish before init has created the adapter or after the fragment has left
		// its activity; the data is kept either way and shown the next time the adapter builds
		// rows.
		if (getActivity() != null && friendListAdapter != null) {
			friendListAdapter.notifyDataSetChanged();
		}
	}

	private void initRongIMUserInfoProvider() {
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String s) {
				UserInfo userInfo = new UserInfo("id", "name", null);
				return null;
			}
		}, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes the fetched data list directly, since the adapter shows that
		// list in the same order with no extra rows.
		RongIM.getInstance().startPrivateChat(getActivity(), myCoachListInfo.getData().get(position).getUid(), myCoachListInfo.getData().get(position).getName());
	}

	private class FriendListItemHodler {
		ImageView iconImageView;
		TextView nameTextView;

		FriendListItemHodler(View view) {
			iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
			nameTextView = (TextView) view.findViewById(R.id.nameTextView);
		}

		void update(MyCoachListInfo.DataEntity dataEntity) {
			ImageLoaderUtil.displayImage(dataEntity.getHead_url(), "?imageView2/0/w/60/h/60", iconImageView);
			nameTextView.setText(dataEntity.getName());
		}
	}

	private class FriendListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Having no result yet and a non-zero code both give an empty list.
			if (myCoachListInfo != null && myCoachListInfo.getCode() == 0) {
				return myCoachListInfo.getData().size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return myCoachListInfo.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendListItemHodler hodler = null;
			// A recycled row already carries its holder in its tag, so views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.friend_list_item, parent, false);
				hodler = new FriendListItemHodler(convertView);
				convertView.setTag(hodler);
			} else {
				hodler = (FriendListItemHodler) convertView.getTag();
			}
			hodler.update((MyCoachListInfo.DataEntity) getItem(position));
			return convertView;
		}
	}
}
