/*
 * Models a cell style's font settings as settable strings plus a Color. On serialization, each set
 * field becomes its own key holding a one-entry {"val": value} map. Null fields are left out, and
 * the Color is placed as the object itself for JSONValue to serialize. The b, i and u fields can
 * also hold Utils.Empty, which yields the key with a null value instead of a val map. RFont reuses
 * these protected fields and setters but serializes them itself.
 */
package com.obrifen.client.api.impl.xml;

import java.util.HashMap;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class Font implements JSONAware {
    /**
     * Protected so that RFont's own toJSONString can read the fields directly.
     */
    protected String name;
    protected String charset;
    protected String family;
    /**
     * b, i and u hold string values. Setting one to the Utils.Empty object itself produces a key
     * with no val map (see toJSONString).
     */
    protected String b;
    protected String i;
    protected String strike;
    protected String outline;
    protected String shadow;
    protected String extend;
    protected String condense;
    protected Color color;
    protected String sz;
    protected String u;
    protected String vertAlign;
    protected String scheme;

    public void setName(String name) {
        this.name = name;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    /**
     * Setter names differ from the keys they feed: setBold fills b, setItalic fills i, setSize
     * fills sz and setUnderline fills u.
     */
    public void setBold(String b) {
        this.b = b;
    }

    public void setItalic(String i) {
        this.i = i;
    }

    public void setStrike(String strike) {
        this.strike = strike;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setShadow(String shadow) {
        this.shadow = shadow;
    }

    public void setCondense(String condense) {
        this.condense = condense;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setSize(String sz) {
        this.sz = sz;
    }

    public void setUnderline(String u) {
        this.u = u;
    }

    public void setVertAlign(String vertAlign) {
        this.vertAlign = vertAlign;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * Example: name "Calibri" and sz "11" give {"name":{"val":"Calibri"},"sz":{"val":"11"}},
     * though the key order is not fixed because HashMap keeps none.
     */
    @Override
    public String toJSONString() {
        return JSONValue.toJSONString(new HashMap(5) {
            {
                if (name != null) {
                    put("name", new HashMap(1) {
                        {
                            put("val", name);
                        }
                    });
                }
                if (charset != null) {
                    put("charset", new HashMap(1) {
                        {
                            put("val", charset);
                        }
                    });
                }
                if (family != null) {
                    put("family", new HashMap(1) {
                        {
                            put("val", family);
                        }
                    });
                }
                if (b != null) {
                    // The check uses ==, so it compares references to Utils.Empty, not contents.
                    // On a match, the key b is put with a null value instead of a val map.
                    put("b", b == Utils.Empty ? null : new HashMap(1) {
                        {
                            put("val", b);
                        }
                    });
                }
                if (i != null) {
                    // The same reference check as for b applies to i.
                    put("i", i == Utils.Empty ? null : new HashMap(1) {
                        {
                            put("val", i);
                        }
                    });
                }
                if (strike != null) {
                    put("strike", new HashMap(1) {
                        {
                            put("val", strike);
                        }
                    });
                }
                if (outline != null) {
                    put("outline", new HashMap(1) {
                        {
                            put("val", outline);
                        }
                    });
                }
                if (shadow != null) {
                    put("shadow", new HashMap(1) {
                        {
                            put("val", shadow);
                        }
                    });
                }
                if (condense != null) {
                    put("condense", new HashMap(1) {
                        {
                            put("val", condense);
                        }
                    });
                }
                if (extend != null) {
                    put("extend", new HashMap(1) {
                        {
                            put("val", extend);
                        }
                    });
                }
                // The Color goes in as the object, not wrapped in a val map, so its own
                // serialization decides the nested shape.
                if (color != null) {
                    put("color", color);
                }
                if (sz != null) {
                    put("sz", new HashMap(1) {
                        {
                            put("val", sz);
                        }
                    });
                }
                if (u != null) {
                    // u follows the same reference check against Utils.Empty as b and i.
                    put("u", u == Utils.Empty ? null : new HashMap(1) {
                        {
                            put("val", u);
                        }
                    });
                }
                if (vertAlign != null) {
                    put("vertAlign", new HashMap(1) {
                        {
                            put("val", vertAlign);
                        }
                    });
                }
                if (scheme != null) {
                    put("scheme", new HashMap(1) {
                        {
                            put("val", scheme);
                        }
                    });
                }
            }
        });
    }
}
