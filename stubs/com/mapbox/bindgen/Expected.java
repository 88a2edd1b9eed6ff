// Stand-in for the Mapbox Maps SDK's bindgen Expected: either a value or an error.
package com.mapbox.bindgen;

public final class Expected<E, V> {
  private final E error;
  private final V value;

  Expected(E error, V value) {
    this.error = error;
    this.value = value;
  }

  public boolean isError() { return error != null; }

  public boolean isValue() { return error == null; }

  public E getError() { return error; }

  public V getValue() { return value; }
}
