/*
 * Gathers the parts of a workbook stylesheet into ordered lists and serializes them as one map.
 * Each add method appends to its list. toJSONString wraps every non-empty list in a container
 * holding a count equal to the list size, the items under a singular item key, and the
 * empty-string list naming count. Empty lists are left out entirely, and colors gets a different
 * nested shape.
 */
package com.obrifen.client.api.impl.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class Style implements JSONAware {
    private List<NumFmt> numFmts;
    private List<Font> fonts;
    private List<Fill> fills;
    private List<Border> borders;
    private List<Xf> cellStyleXfs;
    private List<Xf> cellXfs;
    private List<CellStyle> cellStyles;
    private List<DXf> dxfs;
    private List<Color> colors;

    /**
     * All lists start empty and are never null, so toJSONString can call isEmpty on each one
     * without a null check.
     */
    public Style() {
        numFmts = new ArrayList<NumFmt>();
        fonts = new ArrayList<Font>();
        fills = new ArrayList<Fill>();
        borders = new ArrayList<Border>();
        cellStyleXfs = new ArrayList<Xf>();
        cellXfs = new ArrayList<Xf>();
        cellStyles = new ArrayList<CellStyle>();
        dxfs = new ArrayList<DXf>();
        colors = new ArrayList<Color>();
    }

    public void addFont(Font font) {
        fonts.add(font);
    }

    public void addFill(Fill fill) {
        fills.add(fill);
    }

    public void addColor(Color color) {
        colors.add(color);
    }

    public void addBorder(Border border) {
        borders.add(border);
    }

    /**
     * cellStyleXfs and cellXfs hold the same Xf type but are separate lists, serialized under
     * separate container keys.
     */
    public void addCellStyleXf(Xf xf) {
        cellStyleXfs.add(xf);
    }

    public void addCellXf(Xf xf) {
        cellXfs.add(xf);
    }

    public void addCellStyle(CellStyle cellStyle) {
        cellStyles.add(cellStyle);
    }

    public void addNumFmt(NumFmt numFmt) {
        numFmts.add(numFmt);
    }

    public void addDXf(DXf dXf) {
        dxfs.add(dXf);
    }

    /**
     * Example: two fonts and nothing else give {"fonts":{"":["count"],"count":2,"font":[f1,f2]}},
     * apart from key order. Counts are taken at serialization time, so items added before the call
     * are always included.
     */
    @Override
    public String toJSONString() {
        return JSONValue.toJSONString(new HashMap(7) {
            {


                if (!numFmts.isEmpty()) {
                    put("numFmts", new HashMap(3) {
                        {
                            put("", Arrays.asList("count"));
                            put("count", numFmts.size());
                            put("numFmt", numFmts);

                        }
                    });
                }

                if (!fonts.isEmpty()) {
                    put("fonts", new HashMap(3) {
                        {
                            put("", Arrays.asList("count"));
                            put("count", fonts.size());
                            put("font", fonts);

                        }
                    });
                }

                if (!fills.isEmpty()) {
                    put("fills", new HashMap(3) {
                        {
                            put("", Arrays.asList("count"));
                            put("count", fills.size());
                            put("fill", fills);
                        }
                    });
                }

                if (!borders.isEmpty()) {
                    put("borders", new HashMap(3) {
                        {
                            put("", Arrays.asList("count"));
                            put("count", borders.size());
                            put("border", borders);
                        }
                    });
                }

                if (!cellStyleXfs.isEmpty()) {
                    put("cellStyleXfs", new HashMap(3) {
                        {
                            put("", Arrays.asList("count"));
                            put("count", cellStyleXfs.size());
                            put("xf", cellStyleXfs);

                        }
                    });
                }

                if (!cellXfs.isEmpty()) {
                    put("cellXfs", new HashMap(3) {
                        {
                            put("", Arrays.asList("count"));
                            put("count", cellXfs.size());
                            // Both xf containers use the same item key, xf; only the outer key
                            // tells them apart.
                            put("xf", cellXfs);

                        }
                    });
                }

                if (!cellStyles.isEmpty()) {
                    put("cellStyles", new HashMap(3) {
                        {
                            put("", Arrays.asList("count"));
                            put("count", cellStyles.size());
                            put("cellStyle", cellStyles);
                        }
                    });
                }

                if (!dxfs.isEmpty()) {
                    put("dxfs", new HashMap(3) {
                        {
                            put("", Arrays.asList("count"));
                            put("count", dxfs.size());
                            put("dxf", dxfs);

                        }
                    });
                }

                // The colors read from colors are its most recently used ones.
                if (!colors.isEmpty()) {
                    // Nests two single-entry maps to give
                    // {"colors":{"mruColors":{"color":[...]}}}, with no count and no attribute
                    // list.
                    put("colors", Collections.singletonMap("mruColors", Collections.singletonMap("color", colors)));
                }
            }
        });
    }

}
