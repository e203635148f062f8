// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (ksoap2-android 3.6.x is not
// served): a named SOAP element holding its child properties in document order.
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

    protected String namespace;
    protected String name;
    private final ArrayList<String> propertyNames = new ArrayList<String>();
    private final ArrayList<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds a child: a SoapObject becomes a nested element, any other value its text.
     */
    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    public String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    /**
     * The first child of that name; a missing name throws, as the callers expect.
     */
    public Object getProperty(String name) {
        int index = propertyNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return propertyValues.get(index);
    }

    /**
     * name{child=value; ...}; an element read with no content prints as "anyType{}".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < propertyValues.size(); i++) {
            sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
