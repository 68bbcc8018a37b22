package com.pridevel.unionsdk.utils.ini;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A "[name]" section of an ini file with its items in file order.
 */
public class IniSection {

    private final String name;
    private final Map<String, IniItem> items = new LinkedHashMap<>();

    public IniSection(final String name) {
        if (name == null || name.isEmpty()) {
            throw new InvalidNameException();
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Iterable<IniItem> getItems() {
        return items.values();
    }

    public boolean hasItem(final String itemName) {
        return items.containsKey(itemName);
    }

    public IniItem getItem(final String itemName) {
        return items.get(itemName);
    }

    /**
     * A later item of the same name replaces the earlier one.
     */
    public void addItem(final IniItem item) {
        items.put(item.getName(), item);
    }
}
