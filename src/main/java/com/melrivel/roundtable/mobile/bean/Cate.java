/*
 * Product category stored through ORMLite. Its Product rows load eagerly, and it carries a count,
 * a discount and a checked flag that is never stored.
 */
package com.melrivel.roundtable.mobile.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable
public class Cate implements Serializable {

	/**
	 * myid is the generated database key; id is stored as an ordinary column.
	 */
	@DatabaseField(generatedId = true)
	public int myid;
	@DatabaseField
	public int id;
	@DatabaseField
	public float count;
	@DatabaseField
	public String name;
	@ForeignCollectionField(eager = true)
	public Collection<Product> pros = new ArrayList<Product>();
	@DatabaseField
	public float discount;
	
	/**
	 * This field has no annotation, so it is never stored and starts false on every new instance.
	 */
	public boolean checked = false;
	
	public Cate() {
	}

	public Cate(String aName, Collection<Product> aPros) {
		name = aName;
		pros = aPros;
	}
}
