// Stand-in for the Mapbox Maps SDK's bindgen None: the value of a result that carries none.
package com.mapbox.bindgen;

public final class None {
  private static final None INSTANCE = new None();

  private None() {
  }

  public static None getInstance() { return INSTANCE; }
}
