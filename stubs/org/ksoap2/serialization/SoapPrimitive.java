// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (not served): an element holding text.
package org.ksoap2.serialization;

public class SoapPrimitive extends AttributeContainer {
    final String namespace;
    final String name;
    final Object value;

    public SoapPrimitive(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : null;
    }
}
