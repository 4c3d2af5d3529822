/*
 * Holds one permission entry; able() reports it as granted only when authority is exactly "Y".
 */
package com.melrivel.roundtable.mobile.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class Auth implements Serializable {

	public int id;
	public String name = "";
	private String authority = "";
	public String param = "";
	
	public boolean able(){
		// Null or empty authority counts as not granted.
		if (TextUtils.isEmpty(this.authority)){
			return false;
		}
		if (this.authority.equals("Y")){
			return true;
		}
		return false;
	}
}
