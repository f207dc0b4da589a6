package com.dalvevan.master.optimizer.device;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PowerProfile {
    /**
     * Static, so the parsed profile is shared by every instance and parsed at most once per
     * process, unless loading leaves it empty.
     */
    static final HashMap<String, Object> profileValues = new HashMap<String, Object>();

    /**
     * Initialization of power consumption values.
     */
    public PowerProfile(Context context) {
        // If the map is empty, gets the values from the XML file.
        if (profileValues.size() == 0) {
            loadProfile(context);
        }
    }

    /**
     * Load data from an XML file.

     */
    private void loadProfile(Context context) {
        int POWER_PROFILE_ResourceID = 0;
        String POWER_PROFILE_String = "power_profile";
        Resources res = Resources.getSystem();

        // getIdentifier returns 0 when the framework has no power_profile resource, and getXml(0)
        // then throws Resources.NotFoundException.
        POWER_PROFILE_ResourceID = res.getIdentifier(POWER_PROFILE_String, "xml", "android");
        XmlResourceParser parser = context.getResources().getXml(POWER_PROFILE_ResourceID);

        final String TAG_DEVICE = "device";
        final String TAG_ITEM = "item";
        final String TAG_ARRAY = "array";
        String ATTR_NAME = "name";
        final String TAG_ARRAYITEM = "value";

        String name = "";
        double value = 0;
        // 1 means the parser is inside an array element; -1 means it is not.
        int elementType = -1;
        ArrayList<Double> array = new ArrayList<Double>();

        try {
            XmlUtils.seekNamedStartTag(parser, TAG_DEVICE);

            while (true) {
                XmlUtils.seekStartTag(parser);

                final String element = parser.getName();
                // A null name is treated as end of document. An array still being collected must
                // be saved first, or its values are lost.
                if (element == null) {
                    // Saves an array that is still open at the end of the document.
                    if (elementType == 1) {
                        profileValues.put(name, array.toArray(new Double[array.size()]));
                    }
                    break;
                }
                // If in an array item and encountering a new element, saves the current array.
                if (elementType == 1 && !element.equals(TAG_ARRAYITEM)) {
                    profileValues.put(name, array.toArray(new Double[array.size()]));
                    elementType = -1;
                }
                if (element.equals(TAG_ARRAY)) {
                    // If array, store all children in an ArrayList.
                    elementType = 1;
                    array.clear();
                    name = parser.getAttributeValue(null, ATTR_NAME); // Array name
                } else if (element.equals(TAG_ITEM) || element.equals(TAG_ARRAYITEM)) {
                    // If this is an item or the child of an array, determines its value.
                    if (elementType != 1) { // if not in an array
                        name = parser.getAttributeValue(null, ATTR_NAME);
                    }
                    if (parser.next() == XmlPullParser.TEXT) {
                        String power = parser.getText();
                        double nextValue = 0;
                        try {
                            // Unparseable text counts as 0.
                            nextValue = Double.valueOf(power);
                        } catch (NumberFormatException nfe) {
                            // Nothing to do. We consider that the string is "null" -> 0d
                        }
                        value = nextValue;

                        // Scalars are stored only for "item"; a "value" element outside an array
                        // updates name but stores nothing.
                        if (element.equals("item")) {
                            profileValues.put(name, value);
                        } else if (elementType == 1) {
                            array.add(value);
                        }
                    }
                }
            }
        } catch (XmlPullParserException xppe) {
            // Parse failures surface as unchecked exceptions, so a broken profile fails the
            // constructor.
            throw new RuntimeException(xppe);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        } finally {
            parser.close();
        }
    }

    /**
     * Gets battery capacity
     */
    public double getBatteryCapacity() {
        return getValue("battery.capacity");
    }

    /**
     * Unknown names return 0. For arrays only the first element is returned, e.g. values 0.2 and
     * 0.5 give 0.2.
     */
    public double getValue(String name) {
        if (profileValues.containsKey(name)) {
            Object value = profileValues.get(name);
            if (value instanceof Double[]) {
                return ((Double[]) value)[0];
            } else {
                return (Double) profileValues.get(name);
            }
        } else {
            return 0;
        }
    }
}
