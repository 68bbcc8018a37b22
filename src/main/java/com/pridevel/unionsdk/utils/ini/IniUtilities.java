package com.pridevel.unionsdk.utils.ini;

/**
 * Util class that contain useful methods.
 *
 */
public final class IniUtilities {

    // ===========================================================
    // Constants
    // ===========================================================

    public static final String NEW_LINE = "\r\n";

    // ===========================================================
    // Methods
    // ===========================================================

    /**
     * Return true if the given sections given does not have any item with the
     * same name, or else return false.
     *
     * @param section      The first section.
     * @param otherSection The second section.
     * @return true if the given sections given does not have any item with the
     * same name, or else return false.
     */
    public static boolean isDisjoint(final IniSection section, final IniSection otherSection) {
        // Returns false on the first item name found in both sections, checking each side's items
        // against the other; two sections with no items count as disjoint.
        for (final IniItem otherItem : otherSection.getItems()) {
            if (section.hasItem(otherItem.getName())) {
                return false;
            }
        }
        for (final IniItem item : section.getItems()) {
            if (otherSection.hasItem(item.getName())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Return true if the given files does not have any item with the same name
     * in a common section, or else return false.
     *
     * @param iniFile      The first file.
     * @param otherIniFile The second file.
     * @return true if the given files does not have any item with the same
     * name in a common section, or else return false.
     */
    public static boolean isDisjoint(final IniFile iniFile, final IniFile otherIniFile) {
        // Only sections whose names appear in both files are compared. A section present in just
        // one file can never make the result false.
        for (final IniSection otherSection : otherIniFile.getSections()) {
            final String otherSectionName = otherSection.getName();
            if (iniFile.hasSection(otherSectionName)
                    && !isDisjoint(iniFile.getSection(otherSectionName), otherSection)) {
                return false;
            }
        }
        for (final IniSection section : iniFile.getSections()) {
            final String sectionName = section.getName();
            if (otherIniFile.hasSection(sectionName)
                    && !isDisjoint(section, otherIniFile.getSection(sectionName))) {
                return false;
            }
        }

        return true;
    }

}
