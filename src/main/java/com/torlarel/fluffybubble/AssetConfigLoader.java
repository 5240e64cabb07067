package com.torlarel.fluffybubble;

import android.content.Context;

import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads an asset text file. On each line containing '=', the space-separated integers after it
 * fill Rows of four values. The column carries across lines, so a Row can span several lines.
 */
public class AssetConfigLoader {

    private Array<Row> rows;
    private int columnIndex;

    public AssetConfigLoader() {
        rows = new Array<Row>();
        columnIndex = 0;
    }

    /**
     * A token ends at a space, and only then is it stored. An empty token (two spaces) or a
     * non-integer throws NumberFormatException, which load() does not catch.
     */
    private void parseLine(int x1, int x2, String s) {
        int x0 = x1;

        // separate each token in this line:
        while (x1 < x2) {
            if (s.charAt(x1) == ' ') {
                // A new Row starts only when the column wraps back to 0.
                if (columnIndex == 0) {
                    rows.add(new Row());
                }
                // this is a new token:
                rows.get(rows.size - 1).setValue(
                        columnIndex,
                        Integer.parseInt(s.substring(x0, x1)));
                columnIndex++;
                if (columnIndex > 3) {
                    columnIndex = 0;
                }
                x0 = x1;
                x0++;
            }
            x1++;
        }
    }

    public int getSize() {
        return rows.size;
    }

    /**
     * i must be below getSize().
     */
    public Row getRow(int i) {
        return rows.get(i);
    }

    public void load(Context context, String name) {
        BufferedReader reader = null;

        try {
            // open the file for reading
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));

            // read a single line
            String line = null;

            /* for each line in this file: if this line contains a field definition
             * ('<field-name-here>=...') then pass the rest of the line to
             * our 'parseLine()' method
             */
            while ((line = reader.readLine()) != null) {

                // Without the trailing space the last number on the line would never be stored.
                line += " "; // needed for end

                // search through the line and deal with one character at a time:
                // (until you come to the '=', which is where our processing is to begin)
                for (int x = 0; x < line.length(); x++) {
                    if (line.charAt(x) == '=') {
                        // Skips the '=' and exactly one following character. Example: "a= 1 2"
                        // parses "1 2 ". With no space after '=', the first digit would be lost.
                        x++;
                        x++;
                        parseLine(x, line.length(), line);
                        break;
                    }
                }

            }

        } catch (java.io.UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    public class Row {
        int value0, value1, value2, value3;

        public Row() {
            value0 = 0;
            value1 = 0;
            value2 = 0;
            value3 = 0;
        }

        public void setValue(int index, int value) {
            if (index == 0)
                value0 = value;
            if (index == 1)
                value1 = value;
            if (index == 2)
                value2 = value;
            if (index == 3)
                value3 = value;
        }

    }
}
