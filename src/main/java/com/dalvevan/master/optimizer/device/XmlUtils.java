/*
 * Two helpers that advance an XmlPullParser to a start tag, both stopping at the end of the
 * document so a caller's loop can't run past it.
 */
package com.dalvevan.master.optimizer.device;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Moves an XmlPullParser between start tags.
 */
public class XmlUtils {

    /**
     * Moves to the first start tag with the given name, or to the end of the document.
     */
    public static void seekNamedStartTag(XmlPullParser parser, String name)
            throws XmlPullParserException, IOException {
        int type = parser.getEventType();
        // If the parser already sits on a matching start tag, it doesn't move.
        while (type != XmlPullParser.END_DOCUMENT
                && !(type == XmlPullParser.START_TAG && name.equals(parser.getName()))) {
            type = parser.next();
        }
    }

    /**
     * Moves to the next start tag, or to the end of the document, where getName() is null.
     */
    public static void seekStartTag(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        int type = parser.getEventType();
        if (type == XmlPullParser.END_DOCUMENT) {
            return;
        }
        // Always steps at least once, so calling this on a start tag moves past that tag to the
        // next one, such as from a parent to its first child.
        do {
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
    }
}
