/*
 * Fills a Resp from the infocode and infotext attributes of a resp element. Any other elements at
 * the same level are passed to skipSubTree.
 */
package com.dortefen.appcommons.parsers;

import com.dortefen.appcommons.error.CommParseException;
import com.dortefen.appcommons.types.Resp;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RespParser extends AbstractParser<Resp> {

    @Override
    public Resp parseInner(XmlPullParser parser)
            throws XmlPullParserException, IOException, CommParseException {

        // 校验
        parser.require(XmlPullParser.START_TAG, null, null);

        Resp resp = new Resp();
        // The do-while handles the current start tag first and then advances with nextTag. It
        // stops at the first end tag, and a later resp element overwrites the values set by an
        // earlier one.
        do {
            String tag = parser.getName();
            if ("resp".equals(tag)) {

                resp.setInfocode(parser.getAttributeValue(null,
                        "infocode"));
                resp.setInfotext(parser.getAttributeValue(null,
                        "infotext"));
            } else {
                skipSubTree(parser);
            }

        } while (parser.nextTag() == XmlPullParser.START_TAG);

        return resp;
    }
}
