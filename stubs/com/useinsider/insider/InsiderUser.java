// Stand-in for the Insider SDK's InsiderUser (the SDK is not served): keeps the user's
// attributes.
package com.useinsider.insider;

import java.util.HashMap;
import java.util.Map;

public class InsiderUser {
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public void setName(String name) {
        attributes.put("name", name);
    }

    public void setSurname(String surname) {
        attributes.put("surname", surname);
    }

    public void setLanguage(String language) {
        attributes.put("language", language);
    }

    public void setCustomAttributeWithString(String key, String value) {
        attributes.put(key, value);
    }

    public void setCustomAttributeWithBoolean(String key, boolean value) {
        attributes.put(key, value);
    }
}
