package com.pridevel.unionsdk.utils.ini;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Loads an ini file shipped as a class-path resource (e.g. "/assets/pridevel/pridevel.ini").
 * Lines starting with {@link Commentable#COMMENT_SYMBOL} and blank lines are skipped; text after
 * the first '=' of an item line is its value. A missing resource gives an empty file.
 */
public class IniFileLoader {

    private final IniFile iniFile = new IniFile();

    public IniFileLoader(final String resourcePath) {
        InputStream in = IniFileLoader.class.getResourceAsStream(resourcePath);
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            load(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void load(final BufferedReader reader) throws IOException {
        IniSection section = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.charAt(0) == Commentable.COMMENT_SYMBOL) {
                continue;
            }
            if (line.startsWith("[")) {
                if (!line.endsWith("]")) {
                    throw new FormatException("Bad section line: " + line);
                }
                section = iniFile.addSection(line.substring(1, line.length() - 1).trim());
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0 || section == null) {
                throw new FormatException("Bad item line: " + line);
            }
            section.addItem(new IniItem(line.substring(0, eq).trim(), line.substring(eq + 1).trim()));
        }
    }

    /**
     * Returns null when the section or item is not there.
     */
    public String getItemValue(final String sectionName, final String itemName) {
        IniSection section = iniFile.getSection(sectionName);
        if (section == null || !section.hasItem(itemName)) {
            return null;
        }
        return section.getItem(itemName).getValue();
    }
}
