/*
 * Collects a theme color scheme: a name given at construction and twelve color values set one at a
 * time through setters. toJSONString nests each value two levels deep, first under a key prefixed
 * "a:" and then under a color-kind key, with the empty-string key listing name as the only
 * attribute. Unlike the other classes here, every entry is written even when its field is null, so
 * an unset color still produces its wrapper objects.
 */
package com.obrifen.client.api.impl.xml;

import java.util.Arrays;
import java.util.HashMap;

import kk.json.JSONAware;
import kk.json.JSONValue;

public class ColorScheme implements JSONAware{
	private String name;
	private String lt1;
	private String lt2;
	private String dk1;
	private String dk2;
	private String accent1;
	private String accent2;
	private String accent3;
	private String accent4;
	private String accent5;
	private String accent6;
	private String hlink;
	private String folHlink;

	public ColorScheme(String name) {
		this.name = name;
	}

	public void setLt1(String lt1) {
		this.lt1 = lt1;
	}

	public void setLt2(String lt2) {
		this.lt2 = lt2;
	}

	public void setDk1(String dk1) {
		this.dk1 = dk1;
	}

	public void setDk2(String dk2) {
		this.dk2 = dk2;
	}

	public void setAccent1(String accent1) {
		this.accent1 = accent1;
	}

	public void setAccent2(String accent2) {
		this.accent2 = accent2;
	}

	public void setAccent3(String accent3) {
		this.accent3 = accent3;
	}

	public void setAccent4(String accent4) {
		this.accent4 = accent4;
	}

	public void setAccent5(String accent5) {
		this.accent5 = accent5;
	}

	public void setAccent6(String accent6) {
		this.accent6 = accent6;
	}

	public void setFolHlink(String folHlink) {
		this.folHlink = folHlink;
	}

	public void setHlink(String hlink) {
		this.hlink = hlink;
	}

	@Override
	public String toJSONString() {
		// The capacity of 14 covers the attribute list, the name and the twelve color entries.
		return JSONValue.toJSONString(new HashMap(14) {{
			put("", Arrays.asList("name"));
				put("name", name);

				// With accent1 set to "FF0000", for example, this entry becomes an a:accent1
				// object holding an a:srgbClr object whose val is "FF0000".
				put("a:accent1", new HashMap(1) {{
					put("a:srgbClr", new HashMap(1) {{
						put("val", accent1);
					}});
				}});

				put("a:accent2", new HashMap(1) {{
					put("a:srgbClr", new HashMap(1) {{
						put("val", accent2);
					}});
				}});

				put("a:accent3", new HashMap(1) {{
					put("a:srgbClr", new HashMap(1) {{
						put("val", accent3);
					}});
				}});

				put("a:accent4", new HashMap(1) {{
					put("a:srgbClr", new HashMap(1) {{
						put("val", accent4);
					}});
				}});

				put("a:accent5", new HashMap(1) {{
					put("a:srgbClr", new HashMap(1) {{
						put("val", accent5);
					}});
				}});

				put("a:accent6", new HashMap(1) {{
					put("a:srgbClr", new HashMap(1) {{
						put("val", accent6);
					}});
				}});

				// dk1 and lt1 differ from the other colors: they use a sysClr wrapper whose val is
				// a fixed system name and whose lastClr holds the stored value.
				put("a:dk1", new HashMap(1) {{
					put("a:sysClr", new HashMap(2) {{
						put("lastClr", dk1);
						put("val", "windowText");
					}});
				}});

				put("a:dk2", new HashMap(1) {{
					put("a:srgbClr", new HashMap(1) {{
						put("val", dk2);
					}});
				}});

				put("a:lt1", new HashMap(1) {{
					put("a:sysClr", new HashMap(2) {{
						put("lastClr", lt1);
						put("val", "window");
					}});
				}});

				put("a:lt2", new HashMap(1) {{
					put("a:srgbClr", new HashMap(1) {{
						put("val", lt2);
					}});
				}});

				put("a:folHlink", new HashMap(1) {{
					put("a:srgbClr", new HashMap(1) {{
						put("val", folHlink);
					}});
				}});

				put("a:hlink", new HashMap(1) {{
					put("a:srgbClr", new HashMap(1) {{
						put("val", hlink);
					}});
				}});
		}});
	}
}
