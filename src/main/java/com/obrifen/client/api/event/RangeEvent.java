package com.obrifen.client.api.event;

import com.obrifen.client.api.Range;
import com.obrifen.client.api.Spreadsheet;
import com.obrifen.client.api.impl.KRange;
import com.obrifen.client.api.impl.KSpreadsheet;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UnknownFormatConversionException;
import java.util.stream.Stream;

import kk.json.JSONObject;

/**
 * Base event carrying the ranges it refers to, a name and optional data.
 */
public class RangeEvent implements Serializable {

    private final String _name;
    private final Set<Range> _refs;
    private final Object _data;
    /**
     * Parses the comma-separated list under the range key; every range shares the bookName and
     * sheetIdx1 of the same object.
     */
    protected static Set<Range> jsonToRanges(KSpreadsheet ss, JSONObject json) {
        Set<Range> set = new LinkedHashSet<>();
        String[] refs = ((String) json.get("range")).split(",");
        Stream.of(refs).forEach(ref -> {
            String[] area = ref.split(":");
            // A single cell written as A1:A1 is collapsed to A1.
            if (area.length == 2 && area[0].equals(area[1])) {
                ref = area[0];
            }
            set.add(new KRange(ss, (String) json.get("bookName"), json.get("sheetIdx1"), ref));

        });
        return set;
    }

    // parses references of the form [book]sheetIdx!ref, separated by ';'
    protected static Set<Range> jsonToRanges(KSpreadsheet ss, String refs) {
        Set<Range> set = new LinkedHashSet<>();
        String[] occurrences = refs.split(";");
        Stream.of(occurrences).forEach(ref -> {
            // Any entry not starting with [ throws UnknownFormatConversionException, which aborts
            // the whole parse.
            if (ref.startsWith("[")) {
                int startWorkbook = ref.indexOf("]");
                String workbook = ref.substring(1, startWorkbook);

                // The search for ! starts after the closing bracket. For example, "[Book1]0!B2:C3"
                // yields book Book1, sheet 0 and ref B2:C3.
                int startRef = ref.indexOf('!', startWorkbook + 1);
                String sheets = ref.substring(startWorkbook + 1, startRef);
                String[] sheetList = sheets.split(":");

                ref = ref.substring(startRef + 1);
                String[] area = ref.split(":");
                if (area.length == 2 && area[0].equals(area[1])) {
                    ref = area[0];
                }
                // A sheet span such as 0:2 maps to its first sheet, 0.
                set.add(new KRange(ss, workbook, Integer.parseInt(sheetList[0]), ref));
            } else {
                throw new UnknownFormatConversionException("Wrong format: " + ref);
            }
        });
        return set;
    }

    /**
     * Same as the four-argument form with null data.
     */
    public static RangeEvent getRangeEvent(String name, Spreadsheet spreadsheet, String json) {
        return getRangeEvent(name, spreadsheet, json, null);
    }

    public static RangeEvent getRangeEvent(String name, Spreadsheet spreadsheet, String json, Object data) {
        return new RangeEvent(name, jsonToRanges((KSpreadsheet) spreadsheet, json),  data);
    }

    public RangeEvent(String name, Set<Range> refs, Object data) {
        _name = name;
        _refs = refs;
        _data = data;
    }

    public Set<Range> getRanges() {
        return _refs;
    }

    /**
     * The column number of the first range, or -1 if there is none
     * @return the column
     */
    public int getColumn() {
        // Reads the first range in iteration order; jsonToRanges fills a LinkedHashSet, so this is
        // the first parsed reference.
        if (_refs.isEmpty()) {
            return -1;
        }
        return _refs.iterator().next().getColumn();
    }


    /**
     * The row number of the first range, or -1 if there is none
     * @return the row
     */
    public int getRow() {
        if (_refs.isEmpty()) {
            return -1;
        }
        return _refs.iterator().next().getRow();
    }

    /**
     * The last column number of the first range, or -1 if there is none
     * @return the last column
     */
    public int getLastColumn() {
        if (_refs.isEmpty()) {
            return -1;
        }
        return _refs.iterator().next().getLastColumn();
    }

    /**
     * The last row number of the first range, or -1 if there is none
     * @return the last row
     */
    public int getLastRow() {
        if (_refs.isEmpty()) {
            return -1;
        }
        return _refs.iterator().next().getLastRow();
    }

    public String getName() {
        return _name;
    }

    public Object getData() {
        return _data;
    }

    /**
     * No -1 fallback here: with no ranges, next() throws NoSuchElementException.
     */
    public Range getRange() {
        return _refs.iterator().next();
    }

    @Override
    public String toString() {
        return _refs.toString();
    }
}
