/*
 * Copies elements between Group and List in iteration order into a new container. A null input
 * gives an empty container rather than null, so callers can iterate the result without a null
 * check.
 */
package com.dortefen.appcommons.parsers.json;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.appcommons.types.Group;

import java.util.ArrayList;
import java.util.List;

public class TypeUtils {
	public static ArrayList group2List(Group<? extends BaseType> group) {
		
		ArrayList list = new ArrayList();
		if (group != null) {
			for(BaseType bt: group)
			{
				list.add(bt);
			}
			return list;
		}
		return list;
	}

	public static Group list2Group(List<? extends BaseType> list) {
		Group group = new Group();
		if (list != null) {
			for(BaseType bt: list)
			{
				group.add(bt);
			}
			return group;
		}
		return group;
	}
}
