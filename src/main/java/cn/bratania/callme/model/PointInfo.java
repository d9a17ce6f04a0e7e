/*
 * Holds a response envelope of code, msg and one DataEntity with a uid and four integer counters;
 * nothing here fetches or parses it.
 */
package cn.bratania.callme.model;

import java.io.Serializable;

public class PointInfo implements Serializable{
	private DataEntity data;
	private int code;
	private String msg;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public DataEntity getData() {
		return data;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * DataEntity must itself be Serializable, because serializing a PointInfo also writes its data
	 * field and would otherwise throw NotSerializableException.
	 */
	public static class DataEntity implements Serializable {
		private String uid;
		/**
		 * The counters are int, so a missing key leaves 0, which looks the same as a real zero. A
		 * fractional JSON value fails to parse instead of being truncated.
		 */
		private int user_a_jifen;
		private int user_jifen;
		private int activity_jifen;
		private int withdrawals_jifen;

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setUser_a_jifen(int user_a_jifen) {
			this.user_a_jifen = user_a_jifen;
		}

		public void setUser_jifen(int user_jifen) {
			this.user_jifen = user_jifen;
		}

		public void setActivity_jifen(int activity_jifen) {
			this.activity_jifen = activity_jifen;
		}

		public void setWithdrawals_jifen(int withdrawals_jifen) {
			this.withdrawals_jifen = withdrawals_jifen;
		}

		public String getUid() {
			return uid;
		}

		public int getUser_a_jifen() {
			return user_a_jifen;
		}

		public int getUser_jifen() {
			return user_jifen;
		}

		public int getActivity_jifen() {
			return activity_jifen;
		}

		public int getWithdrawals_jifen() {
			return withdrawals_jifen;
		}
	}
}
