/*
 * Fetches user profiles for one or more uids over HTTPS and passes them to a listener as a
 * UsersInfo whose data is a list of DataEntity. The single-uid overload wraps its uid in a list
 * and delegates to the list overload. The list overload joins the uids with commas into the
 * request path and lets Gson map the body. Failures reach the listener as null, but the early
 * returns for bad input make no callback at all.
 */
package cn.bratania.callme.model;

import android.content.Context;
import android.text.TextUtils;

import cn.bratania.callme.network.HttpUtil;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UsersInfo implements Serializable{
	private int code;
	private String msg;
	private List<DataEntity> data;

	public static void fetchUsersInfo(Context context,
			final OnFetchUsersInfoListener listener, String uid) {
		// A null or empty uid returns without any request or callback.
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		List<String> uids = new ArrayList<String>();
		uids.add(uid);
		fetchUsersInfo(context, listener, uids);
	}

	public static void fetchUsersInfo(Context context,
			final OnFetchUsersInfoListener listener, List<String> uids) {
		if (listener == null) {
			return;
		}

		AsyncHttpClient httpClient = HttpUtil.getHttpsClient();
		String uri = "https://api.trainer.example/coach/user/";

		// Null or empty uids return silently after the client is obtained, so the listener never
		// hears back.
		if (uids == null || uids.size() == 0) {
			return;
		}

		// uids are joined with commas into the request path
		for (int i = 0; i < uids.size(); i++) {
			// Example: uids ["12", "34"] give .../coach/user/12,34. A single uid gets no trailing
			// comma, duplicates are kept, and each uid is appended as given.
			if (i != uids.size() - 1) {
				uri += (uids.get(i) + ",");
			} else {
				uri += uids.get(i);
			}
		}

		httpClient.get(context, uri, new TextHttpResponseHandler() {

			@Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onFetchUserInfo(null);
			}

			@Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// data is a List, so several uids come back in one response as separate
					// DataEntity entries.
					UsersInfo info = new Gson().fromJson(responseString, UsersInfo.class);
					listener.onFetchUserInfo(info);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFetchUserInfo(null);
				}
			}
		});
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity implements Serializable{
		private String uid;
		private String head_url;
		private String name;
		private String wx_name;
		private String tel;
		private String ryToken;

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setHead_url(String head_url) {
			this.head_url = head_url;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setWx_name(String wx_name) {
			this.wx_name = wx_name;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public void setRyToken(String ryToken) {
			this.ryToken = ryToken;
		}

		public String getUid() {
			return uid;
		}

		public String getHead_url() {
			return head_url;
		}

		public String getName() {
			return name;
		}

		public String getWx_name() {
			return wx_name;
		}

		public String getTel() {
			return tel;
		}

		public String getRyToken() {
			return ryToken;
		}
	}

	public interface OnFetchUsersInfoListener {
		public void onFetchUserInfo(UsersInfo info);
	}
}
