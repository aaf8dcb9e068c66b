/*
 * Indexes a spreadsheet package's content-type entries by the kind of part each one describes, and
 * serializes all the entries back out. addContentType looks up each entry's MIME string in a fixed
 * table and, if the string is known, files the entry under its category. Either way it appends the
 * entry to the default list or the override list, depending on its subclass. The typed getters
 * read the category index, while toJSONString writes only the default and override lists, so
 * entries with unknown MIME types still appear in the output.
 */
package com.obrifen.client.api.impl.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kk.json.JSONAware;
import kk.json.JSONValue;

/**
 * Collection of {@link ContentType}.
 *
 */
public class ContentTypes implements JSONAware {

	/**
	 * Categories that key the files index; several MIME strings can share one category.
	 */
	enum Type {
		WorkBook,
		CoreProps,
		CustomProps,
		ExtendedProps,
		Comments,
		CalcChains,
		Themes,
		Rels,
		SharedStrings,
		Sheets,
		Styles
	}

	/**
	 * Lookup from MIME string to category, matched by HashMap equality, so it is exact and
	 * case-sensitive. Both the OpenXML spelling and the older vnd.ms-excel spelling map to the
	 * same category, so the same getter finds a part under either name.
	 */
	private static Map<String, Type> MAPPING = new HashMap<String, Type>() {
		{
			put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml", Type.WorkBook);
			put("application/vnd.openxmlformats-package.core-properties+xml", Type.CoreProps);
			put("application/vnd.openxmlformats-officedocument.custom-properties+xml", Type.CustomProps);
			put("application/vnd.openxmlformats-officedocument.extended-properties+xml", Type.ExtendedProps);
			put("application/vnd.ms-excel.comments", Type.Comments);
			put("application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml", Type.Comments);
			put("application/vnd.ms-excel.calcChain", Type.CalcChains);
			put("application/vnd.openxmlformats-officedocument.spreadsheetml.calcChain+xml", Type.CalcChains);
			put("application/vnd.openxmlformats-officedocument.theme+xml", Type.Themes);
			put("application/vnd.openxmlformats-package.relationships+xml", Type.Rels);

			// Macro-enabled and binary workbook main parts count as WorkBook, as does the template
			// type below, so getWorkbook returns any of them.
			put("application/vnd.ms-excel.sheet.macroEnabled.main+xml", Type.WorkBook);
			put("application/vnd.ms-excel.sheet.binary.macroEnabled.main", Type.WorkBook);

			put("application/vnd.openxmlformats-officedocument.spreadsheetml.template.main+xml", Type.WorkBook);
			put("application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml", Type.SharedStrings);
			put("application/vnd.ms-excel.sharedStrings", Type.SharedStrings);
			put("application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml", Type.Sheets);
			put("application/vnd.ms-excel.worksheet", Type.Sheets);
			put("application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml", Type.Styles);
			put("application/vnd.ms-excel.styles", Type.Styles);

		}
	};
	/**
	 * Every added entry lands in exactly one of these two lists, in insertion order, and only
	 * these lists feed toJSONString.
	 */
	List<ContentType> defaults = new ArrayList<>(5);
	List<ContentType> overrides = new ArrayList<>(10);

	/**
	 * Category index. A category's list is created by its first entry, so a missing key means no
	 * entry of that kind was added.
	 */
	private Map<Type, List<ContentType>> files = new HashMap<>(5);

	public void addContentType(ContentType ct) {

		// ct.contentType is read directly, so a null ct throws NullPointerException here. A null
		// contentType finds no category, but the entry is still kept below.
		Type key = MAPPING.get(ct.contentType);
		if (key != null) {

			// Duplicates are not filtered: adding one worksheet entry with the OpenXML type and
			// another with vnd.ms-excel.worksheet gives a Sheets list of size 2.
			if (files.containsKey(key)) {
				files.get(key).add(ct);
			} else {
				List<ContentType> values = new ArrayList<ContentType>();
				values.add(ct);
				files.put(key, values);
			}
		}

		// Anything that is not a ContentType.Default, including entries with unmapped types,
		// counts as an override.
		if (ct instanceof ContentType.Default) {
			defaults.add(ct);
		} else {
			overrides.add(ct);
		}
	}

	/**
	 * Returns the first workbook entry added, or null if there is none. Later entries of the same
	 * category are kept but cannot be reached through this getter, and the single-part getters
	 * below follow the same rule.
	 */
	public ContentType getWorkbook() {
		if (files.containsKey(Type.WorkBook)) {
			return files.get(Type.WorkBook).get(0);
		}
		return null;
	}

	public ContentType getCoreProps() {
		if (files.containsKey(Type.CoreProps)) {
			return files.get(Type.CoreProps).get(0);
		}
		return null;
	}

	public ContentType getCustomProps() {
		if (files.containsKey(Type.CustomProps)) {
			return files.get(Type.CustomProps).get(0);
		}
		return null;
	}

	public ContentType getExtendedProps() {
		if (files.containsKey(Type.ExtendedProps)) {
			return files.get(Type.ExtendedProps).get(0);
		}
		return null;
	}

	public ContentType getComments() {
		if (files.containsKey(Type.Comments)) {
			return files.get(Type.Comments).get(0);
		}
		return null;
	}

	public ContentType getCalcChains() {
		if (files.containsKey(Type.CalcChains)) {
			return files.get(Type.CalcChains).get(0);
		}
		return null;
	}

	public ContentType getThemes() {
		if (files.containsKey(Type.Themes)) {
			return files.get(Type.Themes).get(0);
		}
		return null;
	}

	public ContentType getRels() {
		if (files.containsKey(Type.Rels)) {
			return files.get(Type.Rels).get(0);
		}
		return null;
	}

	public ContentType getSharedStrings() {
		if (files.containsKey(Type.SharedStrings)) {
			return files.get(Type.SharedStrings).get(0);
		}
		return null;
	}

	public ContentType getStyles() {
		if (files.containsKey(Type.Styles)) {
			return files.get(Type.Styles).get(0);
		}
		return null;
	}

	/**
	 * Unlike the other getters, this returns the whole list, which is the same list object the
	 * index holds, so a caller's edits change what later calls see. It returns null rather than an
	 * empty list when no sheet was added.
	 */
	public List<ContentType> getSheets() {
		if (files.containsKey(Type.Sheets)) {
			return files.get(Type.Sheets);
		}
		return null;
	}

	/**
	 * Produces {"Types":{...}}, where the inner object holds the Default part, a comma, and then
	 * the Override part. JSONValue writes each part into sb under its own key.
	 */
	@Override
	public String toJSONString() {
		StringBuilder root = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		// default
		JSONValue.toJSONString("Default", defaults, sb);
		sb.append(",");
		// override
		JSONValue.toJSONString("Override", overrides, sb);
		sb.append('}');

		root.append('{');
		// The Types key goes through the same JSONValue string routine as the other values instead
		// of being appended raw.
		root.append(JSONValue.toJSONString("Types")).append(":").append(sb.toString());
		root.append('}');
		return root.toString();
	}
}
