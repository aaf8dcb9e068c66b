/*
 * Models the two entry kinds of a content-types listing: Default maps a file extension to a
 * content type, and Override maps one part name to a content type. Each subclass builds its
 * two-key JSON object by hand.
 */
package com.obrifen.client.api.impl.xml;

import kk.json.JSONAware;
import kk.json.JSONValue;

public abstract class ContentType implements JSONAware {
	protected String contentType;


	public ContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public static class Default extends ContentType {
		private String extension;

		public Default(String contentType, String extension) {
			super(contentType);
			this.extension = extension;
		}

		public String getExtension() {
			return extension;
		}

		/**
		 * The object is assembled by hand with a fixed key order, ContentType first and then
		 * Extension, and JSONValue appends each key and value to the builder.
		 */
		public String toJSONString() {
			StringBuilder root = new StringBuilder();
			root.append('{');
			JSONValue.toJSONString("ContentType", contentType, root);
			root.append(",");
			JSONValue.toJSONString("Extension", extension, root);
			root.append('}');
			return root.toString();
		}
	}

	public static class Override extends ContentType {
		private String partName;

		public String getPartName() {
			return partName;
		}

		public Override(String contentType, String partName) {
			super(contentType);
			this.partName = partName;
		}

		public String toJSONString() {
			StringBuilder root = new StringBuilder();
			root.append('{');
			JSONValue.toJSONString("ContentType", contentType, root);
			root.append(",");
			JSONValue.toJSONString("PartName", partName, root);
			root.append('}');
			return root.toString();
		}
	}
}
