// Stand-in for ksoap2-android's org.ksoap2.serialization.AttributeContainer (not served): the attributes of an
// element.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class AttributeContainer {
    final ArrayList<AttributeInfo> attributes = new ArrayList<AttributeInfo>();

    public void addAttribute(String name, Object value) {
        AttributeInfo info = new AttributeInfo();
        info.name = name;
        info.value = value;
        attributes.add(info);
    }

    public void addAttribute(AttributeInfo info) {
        addAttribute(info.name, info.value);
    }

    /** null when absent */
    public Object getAttribute(String name) {
        // An absent name gives null here, and so does getAttributeAsString, unlike ksoap2-android,
        // whose getAttribute(String) throws a RuntimeException in that case.
        for (AttributeInfo info : attributes)
            if (info.name.equals(name))
                return info.value;
        return null;
    }

    public String getAttributeAsString(String name) {
        Object value = getAttribute(name);
        return value != null ? value.toString() : null;
    }

    public boolean hasAttribute(String name) {
        for (AttributeInfo info : attributes)
            if (info.name.equals(name))
                return true;
        return false;
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public void getAttributeInfo(int index, AttributeInfo info) {
        AttributeInfo source = attributes.get(index);
        info.name = source.name;
        info.value = source.value;
    }
}
