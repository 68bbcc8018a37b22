package com.pridevel.unionsdk.utils.ini;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sections of one ini file in file order.
 */
public class IniFile {

    private final Map<String, IniSection> sections = new LinkedHashMap<>();

    public Iterable<IniSection> getSections() {
        return sections.values();
    }

    public boolean hasSection(final String sectionName) {
        return sections.containsKey(sectionName);
    }

    public IniSection getSection(final String sectionName) {
        return sections.get(sectionName);
    }

    /**
     * Returns the section of that name, adding it if it is not there yet.
     */
    public IniSection addSection(final String sectionName) {
        IniSection section = sections.get(sectionName);
        if (section == null) {
            section = new IniSection(sectionName);
            sections.put(sectionName, section);
        }
        return section;
    }
}
