/*
 * Flavor option stored through ORMLite, with a title and a collection of FlavorName choices,
 * optionally linked to an OrderPro or a Product. parseFlavor builds one from JSON. copy()
 * duplicates the title and the names but not the links. compress() clears back-references so
 * serialization does not cycle.
 */
package com.melrivel.roundtable.mobile.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Flavor implements Serializable{

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String title;
	@ForeignCollectionField(eager = true)
	public Collection<FlavorName> nameList = new ArrayList<>();
	@DatabaseField(foreign = true)
	public OrderPro orderPro;
	@DatabaseField(foreign = true)
	public Product product;

	/**
	 * This plain string list is not stored and is separate from nameList; none of the methods here
	 * fill it.
	 */
	public ArrayList<String> name_list=new ArrayList<String>();
	
	public static Flavor parseFlavor(JSONObject obj) throws JSONException {
		Flavor ret = new Flavor();
		ret.title = obj.getString("title");
		JSONArray arr = obj.getJSONArray("name_list");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				// Each element is cast to String, so a non-string entry throws ClassCastException.
				String n = (String) arr.get(i);
				ret.nameList.add(new FlavorName(n));
			}
		}
		return ret;
	}

	public Flavor copy() {
		// The copy leaves id, orderPro and product unset, so it can be inserted as a new row.
		Flavor ret = new Flavor();
		ret.title = title;
		if (nameList != null) {
			for (FlavorName n : nameList) {
				ret.nameList.add(n.copy());
			}
		}
		return ret;
	}

	// Drops back-references so the object can be serialized without cycles
	public void compress(){
		orderPro = null;
		product = null;
		for (FlavorName flavorName:nameList){
			flavorName.flavor=null;
		}
	}
}
