package com.dortefen.appcommons.parsers.json;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.appcommons.types.Group;

import org.json.JSONArray;
import org.json.JSONException;

/** Parses a list with the parser of its items: objects, or rows under a row of field names. */
@SuppressWarnings({"unchecked", "rawtypes"})
public class GroupParser extends AbstractParser<Group> {
	private final Parser<? extends BaseType> mSubParser;

	public GroupParser(Parser<? extends BaseType> subParser) {
		mSubParser = subParser;
	}

	@Override
	public Group parse(JSONArray json) throws JSONException {
		Group group = new Group();
		for (int i = 0; i < json.length(); i++) {
			group.add(mSubParser.parse(json.getJSONObject(i)));
		}
		return group;
	}

	/** [[field names], [row, row, …]]: each row is parsed against the field names. */
	@Override
	public Group parseGroupArray(JSONArray json) throws JSONException {
		Group group = new Group();
		JSONArray fields = json.getJSONArray(0);
		JSONArray rows = json.getJSONArray(1);
		for (int i = 0; i < rows.length(); i++) {
			group.add(mSubParser.parseArray(fields, rows.getJSONArray(i)));
		}
		return group;
	}
}
