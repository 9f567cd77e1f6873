/*
 * A serializable wheel item holding display text, an id and an integer value. getItemData and
 * getStr return the same text. intValue has no setter and is 0 unless the two-argument constructor
 * sets it.
 */
package com.ralralio.homecontroller.view.wheelviewbean;

import com.ralralio.homecontroller.view.WheelView;

import java.io.Serializable;

public class ExtendString  implements WheelView.ItemData, Serializable
{
	/**
	 * Set only through setId, so it stays 0 until then.
	 */
	private int id;
	private String str;
	private int intValue;

	public int getId() {
		return this.id;
	}

	public int getIntValue() {
		return this.intValue;
	}
	
	public String getItemData() {
		return this.str;
	}

	public String getStr() {
		return this.str;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public ExtendString(String str) {
		this.str = str;
		this.intValue=0;
	}
	
	public ExtendString(String str,int intValue) {
		this.str = str;
		this.intValue=intValue;
	}
}
