// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (not served): an element with attributes and
// ordered child properties (SoapObjects, SoapPrimitives or plain values).
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject extends AttributeContainer {
    final String namespace;
    final String name;
    final ArrayList<String> propertyNames = new ArrayList<String>();
    final ArrayList<Object> properties = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** addSoapObject */
    public SoapObject a(SoapObject child) {
        return b(child.name, child);
    }

    /** addProperty */
    public SoapObject b(String name, Object value) {
        propertyNames.add(name);
        properties.add(value);
        return this;
    }

    /** hasProperty */
    public boolean f(String name) {
        return propertyNames.contains(name);
    }

    /** getProperty(name); null when absent */
    public Object e(String name) {
        int index = propertyNames.indexOf(name);
        return index < 0 ? null : properties.get(index);
    }

    /** getPropertyCount */
    public int j_() {
        return properties.size();
    }

    /** getProperty(index) */
    public Object b_(int index) {
        return properties.get(index);
    }

    /** getName */
    public String b() {
        return name;
    }
}
