/*
 * Holds client settings in an EnumMap keyed by Key, with a shared default instance built once in a
 * static block. set changes the map in place and returns this for chaining. get and remove wrap
 * the result in an Optional, and clone copies the map so the copy can be changed without touching
 * the source.
 */
package com.obrifen.client.api;

import java.util.EnumMap;
import java.util.Optional;

public final class Settings implements Cloneable {
  public enum Key {
    API_ENTRY, // <String/>
    USE_1904, // <Boolean />
    ROD_PAGE_SIZE, // <Integer/>
    API_KEY // String
  }

  /**
   * Shared and mutable: set() changes it in place for every caller, which is why Obrifen clones it.
   */
  public static Settings DEFAULT_SETTINGS;

  static {
    EnumMap map = new EnumMap<Key, Object>(Key.class);
    map.put(Key.API_ENTRY, "/s/api/dart");
    map.put(Key.USE_1904, false);
    map.put(Key.ROD_PAGE_SIZE, 200);
    map.put(Key.API_KEY, "YOUR_API_KEY");
    DEFAULT_SETTINGS = new Settings(map);
  }

  public static int NULL_INTEGER = -1;

  private EnumMap<Key, Object> values;

  public Settings() {
    values = new EnumMap<>(Key.class);
  }

  /**
   * The given map is kept as is, not copied, so later changes made through the caller's map also
   * show in these settings.
   */
  public Settings(EnumMap map) {
    values = map;
  }

  public Settings set(Key key, Object value) {
    values.put(key, value);
    return this;
  }

  /**
   * check if key exists
   */
  public boolean contains(Key key) {
    return values.containsKey(key);
  }

  /**
   * A missing key or a null value gives Optional.empty. The cast to V is unchecked, so a
   * mismatched type only fails where the caller uses the value.
   */
  public <V> Optional<V> get(Key key) {
    final Object v = values.get(key);
    return Optional.ofNullable((V) v);
  }

  public <V> Optional<V> remove(Key key) {
    final Object v = values.remove(key);
    return Optional.ofNullable((V) v);
  }

  @Override
  public Settings clone() {
    // EnumMap.clone is shallow: the values are shared, but put or remove on the copy leaves the
    // original map unchanged.
    return new Settings((EnumMap) values.clone());
  }

}
