/*
 * Builds a Group from one XML element: it reads the element's type attribute, then hands each
 * child start tag to the supplied sub-parser and adds the results in document order.
 */
package com.dortefen.appcommons.parsers;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.appcommons.error.CommParseException;
import com.dortefen.appcommons.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("unchecked")
public class GroupParser extends AbstractParser<Group> {

    private Parser<? extends BaseType> mSubParser;

    public GroupParser(Parser<? extends BaseType> subParser) {
        mSubParser = subParser;
    }

    @Override
    public Group parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException, CommParseException {

        Group group = new Group();
        // getAttributeValue returns null when the attribute is absent, so the group's type may be
        // null.
        group.setType(parser.getAttributeValue(null, "type"));

        // nextTag returns START_TAG or END_TAG, and the loop ends at the first end tag. Each
        // sub-parser call must leave the parser on its child's end tag, or the next sibling would
        // be misread.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            BaseType type = mSubParser.parse(parser);
            group.add(type);
        }
        return group;
    }
}
