/*
 * Holds an account reply: user, group and role ids, a result flag, a lock flag, error text, a user
 * type and the user's groups. setResult and setLoginResult both write the same Result flag that
 * isResult reads. Every member is a plain getter or setter.
 */
package com.peldatro.app.bean;

import java.util.List;

public class  User
{
	private int ID;
	private boolean Result;
	private int GroupID;
	private int RoleID;
	private boolean IsLock;
	private String Exception;
	private int usertype;
	/**
	 * Null until setGroupList is called.
	 */
	private List<GroupData> GroupList;
	
	
	@Override
	public String toString() {
		return "User [ID=" + ID + ", Password="+ ", UserType="+ ", Result=" + Result + ", GroupID=" + GroupID + ", RoleID="
				+ RoleID + ", IsLock=" + IsLock + ", Exception=" + Exception +", GroupData =" + GroupList+"]";
	}


	public List<GroupData> getGroupList() {
		return GroupList;
	}

	public void setGroupList(List<GroupData> groupList) {
		GroupList = groupList;
	}


	public int getUsertype() {
		return usertype;
	}


	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	

	
	public void setResult(boolean result) {
		Result = result;
	}


	public int getID() {
			return ID;
		}
		
		public void setID(int iD) {
			ID = iD;
		}
		
		public boolean isResult() {
			return Result;
		}
		/**
		 * Writes the same field as setResult.
		 */
		public void setLoginResult(boolean sesult) {
			this.Result = sesult;
		}
		
		
		
		
		public int getGroupID() {
			return GroupID;
		}
		
		public void setGroupID(int groupID) {
			GroupID = groupID;
		}
		
		public int getRoleID() {
			return RoleID;
		}
		
		public void setRoleID(int roleID) {
			RoleID = roleID;
		}
		
		
		public boolean isIsLock() {
			return IsLock;
		}
		public void setIsLock(boolean isLock) {
			IsLock = isLock;
		}
		
		public String getException() {
			return Exception;
		}
		
		public void setException(String exception) {
			Exception = exception;
		}
	

}
