/*
 * Mutable holder for three strings, conBG, conUid and conName, each exposed through a getter and
 * setter with no checks; all start null.
 */
package com.garvolia.bloodgroup.model;

public class PatientItem
{
	String conBG;
	String conUid;
	String conName;

	public String getConBG() {
		return conBG;
	}
	public void setConBG(String conBG) {
		this.conBG = conBG;
	}
	public String getConUid() {
		return conUid;
	}
	public void setConUid(String conUid) {
		this.conUid = conUid;
	}
	public String getConName() {
		return conName;
	}
	public void setConName(String conName) {
		this.conName = conName;
	}

}
