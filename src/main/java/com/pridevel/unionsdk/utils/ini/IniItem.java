/*
 * Holds one name and value pair; the name is fixed at construction, while setValue can replace the
 * value.
 */
package com.pridevel.unionsdk.utils.ini;

/**
 * One "name = value" line of an ini section.
 */
public class IniItem {

    private final String name;
    private String value;

    public IniItem(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
