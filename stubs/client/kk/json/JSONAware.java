/*
 * Stand-in for the small JSON library the client was built against, which no registry serves:
 * only the members the client calls.
 */
package kk.json;

/**
 * An object that writes itself as JSON text.
 */
public interface JSONAware {
	String toJSONString();
}
