// Stand-in for the Mapbox Maps SDK's bindgen Value: a JSON-like value (null, boolean, long,
// double, string, list, map), read from and written to JSON through Gson.
package com.mapbox.bindgen;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Value {
  private static final TypeAdapter<JsonElement> JSON_ELEMENT = new Gson().getAdapter(JsonElement.class);
  private final Object contents;

  private Value(Object contents, boolean unused) {
    this.contents = contents;
  }

  public Value(String value) { this(value, true); }

  public Value(long value) { this(value, true); }

  public Value(double value) { this(value, true); }

  public Value(boolean value) { this(value, true); }

  public Value(List<Value> value) { this(value, true); }

  public Value(HashMap<String, Value> value) { this(value, true); }

  public static Value valueOf(String value) { return new Value(value); }

  public static Value valueOf(long value) { return new Value(value); }

  public static Value valueOf(double value) { return new Value(value); }

  public static Value valueOf(boolean value) { return new Value(value); }

  public static Value valueOf(List<Value> value) { return new Value(value); }

  public static Value valueOf(HashMap<String, Value> value) { return new Value(value); }

  public static Value nullValue() { return new Value(null, true); }

  /** null, Boolean, Long, Double, String, List of Value or HashMap of String to Value. */
  public Object getContents() { return contents; }

  public static Expected<String, Value> fromJson(String json) {
    try {
      // Strict, as the SDK's parser: an unquoted word is no JSON string.
      JsonReader reader = new JsonReader(new StringReader(json));
      Value value = fromElement(JSON_ELEMENT.read(reader));
      if (reader.peek() != JsonToken.END_DOCUMENT) throw new IOException("Trailing data");
      return ExpectedFactory.createValue(value);
    } catch (IOException | RuntimeException e) {
      return ExpectedFactory.createError("Invalid JSON: " + e.getMessage());
    }
  }

  private static Value fromElement(JsonElement element) {
    if (element == null || element.isJsonNull()) {
      return nullValue();
    } else if (element.isJsonArray()) {
      List<Value> list = new ArrayList<>();
      for (JsonElement item : element.getAsJsonArray()) {
        list.add(fromElement(item));
      }
      return new Value(list);
    } else if (element.isJsonObject()) {
      HashMap<String, Value> map = new HashMap<>();
      for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
        map.put(entry.getKey(), fromElement(entry.getValue()));
      }
      return new Value(map);
    }
    JsonPrimitive primitive = element.getAsJsonPrimitive();
    if (primitive.isBoolean()) {
      return new Value(primitive.getAsBoolean());
    } else if (primitive.isString()) {
      return new Value(primitive.getAsString());
    }
    String number = primitive.getAsString();
    if (number.matches("-?\\d+")) {
      return new Value(primitive.getAsLong());
    }
    return new Value(primitive.getAsDouble());
  }

  private JsonElement toElement() {
    if (contents == null) {
      return JsonNull.INSTANCE;
    } else if (contents instanceof List) {
      JsonArray array = new JsonArray();
      for (Object item : (List<?>) contents) {
        array.add(item == null ? JsonNull.INSTANCE : ((Value) item).toElement());
      }
      return array;
    } else if (contents instanceof Map) {
      JsonObject object = new JsonObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) contents).entrySet()) {
        Value item = (Value) entry.getValue();
        object.add((String) entry.getKey(), item == null ? JsonNull.INSTANCE : item.toElement());
      }
      return object;
    } else if (contents instanceof Boolean) {
      return new JsonPrimitive((Boolean) contents);
    } else if (contents instanceof Number) {
      return new JsonPrimitive((Number) contents);
    }
    return new JsonPrimitive((String) contents);
  }

  public String toJson() {
    return toElement().toString();
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof Value && Objects.equals(contents, ((Value) other).contents);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(contents);
  }

  @Override
  public String toString() {
    return toJson();
  }
}
