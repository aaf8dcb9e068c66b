/*
 * A Font variant whose serialization matches Font's except that the font name goes under the key
 * rFont instead of name. It inherits all fields and setters but repeats the whole map-building
 * body instead of calling Font's. Any change to how Font serializes a field therefore has to be
 * copied here to keep the two in step.
 */
package com.obrifen.client.api.impl.xml;

import java.util.HashMap;

import kk.json.JSONValue;

/**
 * Adds no fields, and setName still sets the value that is written under rFont.
 */
public class RFont extends Font {


    @Override
    public String toJSONString() {
        return JSONValue.toJSONString(new HashMap(5) {
            {
                if (name != null) {
                    // This is the only difference from Font: name "Arial" gives
                    // {"rFont":{"val":"Arial"}}.
                    put("rFont", new HashMap(1) {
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
                    // As in Font, if b, i or u holds the Utils.Empty object itself (compared with
                    // ==), it is written as the key with a null value.
                    put("b", b == Utils.Empty ? null : new HashMap(1) {
                        {
                            put("val", b);
                        }
                    });
                }
                if (i != null) {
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
                // The Color is passed as the object, unwrapped, exactly as Font does.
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
