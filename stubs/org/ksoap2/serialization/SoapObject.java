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

    public SoapObject addSoapObject(SoapObject child) {
        return addProperty(child.name, child);
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        properties.add(value);
        return this;
    }

    public boolean hasProperty(String name) {
        return propertyNames.contains(name);
    }

    /** null when absent */
    public Object getProperty(String name) {
        // ksoap2-android throws a RuntimeException for an absent name here; this stub gives null
        // instead.
        int index = propertyNames.indexOf(name);
        return index < 0 ? null : properties.get(index);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index);
    }

    public String getName() {
        return name;
    }
}
