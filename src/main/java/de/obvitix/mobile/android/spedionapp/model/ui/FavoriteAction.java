/*
 * XML-mapped favorite action that names an action function and optionally one action label within
 * it; isFunctionOnly tells whether the entry stands for the whole function.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "FavoriteAction", strict = false)
public class FavoriteAction implements Serializable {
	
	private static final long	serialVersionUID	= -5179317746720684761L;
	@Attribute(required=false)
	public String label;
	@Attribute(required=false)
	public String function;

	public boolean isFunctionOnly() {
		return function!=null && label==null;
	}
}
