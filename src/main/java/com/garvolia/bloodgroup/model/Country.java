package com.garvolia.bloodgroup.model;

/**
 * One row of a country, time zone, region or landmark list: its id, its name and whether it is
 * ticked.
 */
public class Country
{
	String id;
	String name;
	boolean checked;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
