// Stand-in for ksoap2-android's org.ksoap2.HeaderProperty (not served): one HTTP header of a SOAP call.
package org.ksoap2;

public class HeaderProperty {
    final String key;
    final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
