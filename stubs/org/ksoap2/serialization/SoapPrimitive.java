// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive (ksoap2-android 3.6.x is
// not served): a SOAP element that holds only text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
