// Stand-in for ksoap2-android's org.ksoap2.serialization.AttributeInfo (not served): an attribute's name and value.
package org.ksoap2.serialization;

public class AttributeInfo {
    String name;
    Object value;

    public AttributeInfo() {
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
