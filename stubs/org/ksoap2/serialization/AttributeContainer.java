// Stand-in for ksoap2-android's org.ksoap2.serialization.AttributeContainer (not served): the attributes of an
// element; the one-letter names are the ones the app's code calls.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class AttributeContainer {
    final ArrayList<AttributeInfo> attributes = new ArrayList<AttributeInfo>();

    /** addAttribute */
    public void a(String name, Object value) {
        AttributeInfo info = new AttributeInfo();
        info.name = name;
        info.value = value;
        attributes.add(info);
    }

    /** addAttribute(AttributeInfo) */
    public void b(AttributeInfo info) {
        a(info.name, info.value);
    }

    /** getAttribute; null when absent */
    public Object a(String name) {
        for (AttributeInfo info : attributes)
            if (info.name.equals(name))
                return info.value;
        return null;
    }

    /** getAttributeAsString */
    public String b(String name) {
        Object value = a(name);
        return value != null ? value.toString() : null;
    }

    /** hasAttribute */
    public boolean c(String name) {
        for (AttributeInfo info : attributes)
            if (info.name.equals(name))
                return true;
        return false;
    }

    /** getAttributeCount */
    public int a() {
        return attributes.size();
    }

    /** getAttributeInfo */
    public void a(int index, AttributeInfo info) {
        AttributeInfo source = attributes.get(index);
        info.name = source.name;
        info.value = source.value;
    }
}
