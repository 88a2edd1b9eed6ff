/*
 * Carries the chart plug-in's calls and events between Android and Dart over Flutter basic message
 * channels. Each data class flattens itself to a positional list with toList and is rebuilt from
 * one by its static fromList. Each API has its own NativeInterfaceCodec, which tags those lists
 * with a type byte from 128 up. For the host APIs, setup binds each interface method to the
 * channel dev.flutter.pigeon.<Api>.<method>, unpacks the argument list and answers with [result]
 * or a three-item error list. For the Flutter APIs, each method packs its arguments into a list,
 * sends it, and hands the reply to a callback.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

// The plugin's channel layer, in the shape of Pigeon's Java output: the data classes and enums sent between Dart
// and Android, a codec per API, the host APIs (CaptainChartApi, CaptainChartOfflineApi) and the Flutter APIs.
@SuppressWarnings("unchecked")
public class NativeInterface {

  /**
   * Builds the error form of a reply, which sync sends in place of [result]. Index 0 holds
   * exception.toString(), such as "java.lang.IllegalStateException: no style". Index 1 holds the
   * bare class name, such as "IllegalStateException". Index 2 joins the cause and the full printed
   * stack trace into one string. ChartHost.call hands either form back unchanged, so a caller
   * tells them apart by the list's length. The cause is concatenated as text, so a null cause
   * shows as "null".
   */
  protected static ArrayList<Object> wrapError(Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<Object>(3);
    StringWriter stackTrace = new StringWriter();
    exception.printStackTrace(new PrintWriter(stackTrace));
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + stackTrace);
    return errorList;
  }

  /**
   * Passed to host methods that answer later, such as loadStyle, the camera animations and the
   * rendered-feature queries. Their message handler sends nothing itself, so the channel is
   * answered only when the implementation calls back through this object.
   */
  public interface Result<T> {
    void success(T result);

    void error(Throwable error);
  }

  /**
   * Normalises integer values. StandardMessageCodec decodes an integer that fits in 32 bits as
   * Integer and a larger one as Long, so the same Dart int field may arrive as either.
   * Number.longValue accepts both, so Integer 512 becomes 512L. Null passes through as null. A
   * non-Number throws ClassCastException; inside a sync handler that becomes an error reply.
   */
  static Long toLong(Object value) {
    return value == null ? null : ((Number) value).longValue();
  }

  /**
   * Shape of every channel handler built in setup. args is the decoded argument list, wrapped is a
   * fresh empty list that becomes the reply body, and reply sends it. Sync handlers fill wrapped
   * and reply at once. Async ones hand wrapped and reply on to a Result object.
   */
  interface ApiHandler {
    void handle(ArrayList<Object> args, ArrayList<Object> wrapped, BasicMessageChannel.Reply<Object> reply);
  }

  /**
   * A host call that produces its answer on the spot. The void methods, such as setFeatureState,
   * setProjection and the offline setters, return null here and so still produce a one-item reply,
   * [null].
   */
  interface SyncApiHandler {
    Object handle(ArrayList<Object> args);
  }

  /**
   * Adapts a SyncApiHandler into an ApiHandler that calls reply exactly once per message. Any
   * Throwable is caught, including a ClassCastException from a wrongly typed argument. A failing
   * call therefore becomes an error reply and does not propagate into the messenger.
   */
  static ApiHandler sync(SyncApiHandler handler) {
    return (args, wrapped, reply) -> {
      try {
        // wrapped arrives empty and add runs only after handle returns, so this makes it [result].
        // A null result gives [null], which is still a one-item list.
        wrapped.add(0, handler.handle(args));
      } catch (Throwable exception) {
        // handle threw before anything was added, so the empty list is replaced by the three-item
        // error list. The reassignment changes only this lambda's parameter, and the reply below
        // sends whatever the variable now holds.
        wrapped = wrapError(exception);
      }
      reply.reply(wrapped);
    };
  }

  // Sets the handler of the host API channel "dev.flutter.pigeon.<name>", or clears it when there is no api.
  // Async methods reply through the classes NativeInterface$<Api>$<n>, one per Result type.
  static void setUpMessageHandler(BinaryMessenger binaryMessenger, MessageCodec<Object> codec, String name, Object api,
      ApiHandler handler) {
    // A new BasicMessageChannel object is built for each name. The handler is registered with the
    // messenger under the channel name, so calling setup again on the same messenger replaces each
    // earlier handler.
    BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon." + name, codec);
    if (api != null) {
      // Each incoming message is cast to ArrayList, so callers must send the arguments as a list;
      // ChartHost.send sends args.toList(). A new wrapped list is made per message, so overlapping
      // async calls each fill their own reply body.
      channel.setMessageHandler((message, reply) -> handler.handle((ArrayList<Object>) message, new ArrayList<Object>(), reply));
    } else {
      // A null api unregisters the channel. The lambdas built in setup call methods on api, so
      // they are installed only when it is non-null.
      channel.setMessageHandler(null);
    }
  }

  /**
   * Implemented by every data class. NativeInterfaceCodec.writeValue casts a registered value to
   * this to get the list it writes, and the example's describe uses it to print values by class
   * name and contents.
   */
  public interface PigeonData {
    ArrayList<Object> toList();
  }

  /**
   * A class's static fromList held as a function value, so the codec can keep one per type byte.
   * The explicit (Reader) casts at each codec's construction are needed because the constructor
   * takes Object varargs.
   */
  interface Reader {
    Object fromList(ArrayList<Object> list);
  }

  // A codec per API: each of its classes is written as a type byte from 128 up followed by its toList(), and
  // read back through its fromList(). The arguments pair each class with its fromList, in type byte order.
  private static class NativeInterfaceCodec extends StandardMessageCodec {
    /**
     * classes and readers stay parallel: entry i of both belongs to type byte 128 + i. Reordering
     * the constructor arguments therefore changes the byte each class is written with, and a codec
     * reading them back needs the same order.
     */
    private final List<Object> classes = new ArrayList<>();
    private final List<Reader> readers = new ArrayList<>();

    /**
     * Arguments must alternate class and Reader and come in pairs. An odd count reads one past the
     * end and throws ArrayIndexOutOfBoundsException. A non-Reader in a reader position throws
     * ClassCastException.
     */
    NativeInterfaceCodec(Object... classesAndReaders) {
      for (int i = 0; i < classesAndReaders.length; i += 2) {
        classes.add(classesAndReaders[i]);
        readers.add((Reader) classesAndReaders[i + 1]);
      }
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      // Java bytes are signed, so the mask recovers 0..255 before 128 is subtracted. For example,
      // byte 0x8F is -113 signed, masks to 143 and gives index 15, which is PlatformLatLng in
      // captainChartApiCodec. Standard type bytes, below 128, give a negative index.
      int index = (type & 0xff) - 128;
      if (index < 0 || index >= readers.size()) {
        // Standard types and bytes beyond this codec's table go to StandardMessageCodec. Each
        // codec therefore decodes only its own classes; with four classes,
        // captainChartOfflineFlutterApiCodec treats only 128 to 131 as custom.
        return super.readValueOfType(type, buffer);
      }
      // The body after the type byte is the list toList wrote. readValue decodes its items first,
      // nested custom values included. fromList therefore receives already-built objects, such as
      // the PlatformLatLng inside a PlatformCameraOptions.
      return readers.get(index).fromList((ArrayList<Object>) readValue(buffer));
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      // Lookup is by exact runtime class in this codec's own table. A data class absent from it
      // falls through to StandardMessageCodec, which rejects it with IllegalArgumentException;
      // PlatformStylePack given to captainChartApiCodec is one case. Null is mapped to -1 first
      // because getClass would throw on it.
      int index = value == null ? -1 : classes.indexOf(value.getClass());
      if (index < 0) {
        super.writeValue(stream, value);
      } else {
        // Writes the type byte, such as 128 + 4 = 132 for PlatformChartGeoJsonSource in
        // captainChartApiCodec. The same class can have different bytes in different codecs:
        // PlatformStylePack is 128 in captainChartOfflineApiCodec but 130 in
        // captainChartOfflineFlutterApiCodec.
        stream.write(128 + index);
        // Recursing through this codec's own writeValue, not super's, tags custom objects inside
        // the list too. Examples are the center of a PlatformCameraOptions and the PlatformLatLng
        // items of a list field.
        writeValue(stream, ((PigeonData) value).toList());
      }
    }
  }

  /**
   * Enums travel as their index number, not by name. toList writes index, and fromList maps the
   * number back with values()[n], which counts declaration positions. The two agree only while
   * each index equals the constant's position, as in all five enums here. A new constant therefore
   * belongs at the end with the next index.
   */
  public enum PlatformOrnamentPosition {
    TOP_LEFT(0), TOP_RIGHT(1), BOTTOM_LEFT(2), BOTTOM_RIGHT(3);

    /**
     * The number written on the wire for this constant, read by the data classes' toList.
     */
    final int index;

    PlatformOrnamentPosition(int index) {
      this.index = index;
    }
  }

  /**
   * Carried as 0 or 1 at position 2 of a PlatformOrnamentOption's list.
   */
  public enum PlatformOrnamentVisibility {
    VISIBLE(0), HIDDEN(1);

    final int index;

    PlatformOrnamentVisibility(int index) {
      this.index = index;
    }
  }

  /**
   * Used by PlatformStylePackLoadOptions at list position 0 and by PlatformStylePack at position
   * 1, each time as its index number.
   */
  public enum PlatformGlyphsRasterizationMode {
    NO_GLYPHS_RASTERIZED_LOCALLY(0), IDEOGRAPHS_RASTERIZED_LOCALLY(1), ALL_GLYPHS_RASTERIZED_LOCALLY(2);

    final int index;

    PlatformGlyphsRasterizationMode(int index) {
      this.index = index;
    }
  }

  /**
   * Carried as its index at position 4 of a PlatformTileRegionLoadOptions list.
   */
  public enum PlatformNetworkRestriction {
    NONE(0), DISALLOW_EXPENSIVE(1);

    final int index;

    PlatformNetworkRestriction(int index) {
      this.index = index;
    }
  }

  /**
   * Travels inside PlatformResourceLoadError at list position 0. OTHER, index 5, is the highest
   * number fromList can map.
   */
  public enum PlatformOfflineErrorType {
    CANCELLED(0), DOES_NOT_EXIST(1), DISK_FULL(2), TILE_COUNT_EXCEEDED(3), INVALID_TILESET_DESCRIPTOR(4), OTHER(5);

    final int index;

    PlatformOfflineErrorType(int index) {
      this.index = index;
    }
  }

  /**
   * Latitude comes first, then longitude, the reverse of GeoJSON's coordinate order. The example
   * writes the harbour as [10.75, 59.91] in GeoJSON but as PlatformLatLng [59.91, 10.75]. Both
   * fields are boxed Doubles and may be null.
   */
  public static final class PlatformLatLng implements PigeonData {
    private Double latitude, longitude;

    public Double getLatitude() { return latitude; }
    public void setLatitude(Double setterArg) { this.latitude = setterArg; }
    public Double getLongitude() { return longitude; }
    public void setLongitude(Double setterArg) { this.longitude = setterArg; }

    public static final class Builder {
      private final PlatformLatLng pigeonReturn = new PlatformLatLng();

      public Builder setLatitude(Double setterArg) { pigeonReturn.latitude = setterArg; return this; }
      public Builder setLongitude(Double setterArg) { pigeonReturn.longitude = setterArg; return this; }
      public PlatformLatLng build() { return pigeonReturn; }
    }

    /**
     * Returns a fresh ArrayList on each call. The codec therefore gets a growable list of its own,
     * not the fixed-size view that Arrays.asList alone returns.
     */
    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(latitude, longitude));
    }

    /**
     * Reads by position with unchecked casts. The list needs at least two items, or get throws
     * IndexOutOfBoundsException. Each item must be a Double or null: a Dart double decodes as
     * Double, but a whole number sent as a Dart int decodes as Integer and fails the cast.
     */
    public static PlatformLatLng fromList(ArrayList<Object> list) {
      PlatformLatLng result = new PlatformLatLng();
      result.latitude = (Double) list.get(0);
      result.longitude = (Double) list.get(1);
      return result;
    }
  }

  /**
   * A pixel position in the chart view. pixelsForCoordinates returns a list of these, and the
   * example passes the first one straight on to queryRenderedFeaturesForPoint.
   */
  public static final class PlatformScreenPoint implements PigeonData {
    private Double x, y;

    public Double getX() { return x; }
    public Double getY() { return y; }

    /**
     * build returns the one instance the builder holds, not a copy. Setters called after build
     * change the object already returned, and two build calls give the same object. The same holds
     * for every Builder in this file.
     */
    public static final class Builder {
      private final PlatformScreenPoint pigeonReturn = new PlatformScreenPoint();

      public Builder setX(Double setterArg) { pigeonReturn.x = setterArg; return this; }
      public Builder setY(Double setterArg) { pigeonReturn.y = setterArg; return this; }
      public PlatformScreenPoint build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(x, y));
    }

    public static PlatformScreenPoint fromList(ArrayList<Object> list) {
      PlatformScreenPoint result = new PlatformScreenPoint();
      result.x = (Double) list.get(0);
      result.y = (Double) list.get(1);
      return result;
    }
  }

  /**
   * Has no builder or setters, so its private fields are set only by fromList, from a decoded
   * message. Both corners arrive already rebuilt as PlatformScreenPoint by the codec's nested
   * read.
   */
  public static final class PlatformScreenBox implements PigeonData {
    private PlatformScreenPoint topLeft, bottomRight;

    public PlatformScreenPoint getTopLeft() { return topLeft; }
    public PlatformScreenPoint getBottomRight() { return bottomRight; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(topLeft, bottomRight));
    }

    public static PlatformScreenBox fromList(ArrayList<Object> list) {
      PlatformScreenBox result = new PlatformScreenBox();
      result.topLeft = (PlatformScreenPoint) list.get(0);
      result.bottomRight = (PlatformScreenPoint) list.get(1);
      return result;
    }
  }

  /**
   * Returned by CaptainChartApi.bounds. toList writes minLat, minLng, maxLat, maxLng, so the
   * south-west values come before the north-east ones. It has a builder but no getters.
   */
  public static final class PlatformLatLngBoundingBox implements PigeonData {
    private Double minLat, minLng, maxLat, maxLng;

    public static final class Builder {
      private final PlatformLatLngBoundingBox pigeonReturn = new PlatformLatLngBoundingBox();

      public Builder setMinLat(Double setterArg) { pigeonReturn.minLat = setterArg; return this; }
      public Builder setMinLng(Double setterArg) { pigeonReturn.minLng = setterArg; return this; }
      public Builder setMaxLat(Double setterArg) { pigeonReturn.maxLat = setterArg; return this; }
      public Builder setMaxLng(Double setterArg) { pigeonReturn.maxLng = setterArg; return this; }
      public PlatformLatLngBoundingBox build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(minLat, minLng, maxLat, maxLng));
    }

    public static PlatformLatLngBoundingBox fromList(ArrayList<Object> list) {
      PlatformLatLngBoundingBox result = new PlatformLatLngBoundingBox();
      result.minLat = (Double) list.get(0);
      result.minLng = (Double) list.get(1);
      result.maxLat = (Double) list.get(2);
      result.maxLng = (Double) list.get(3);
      return result;
    }
  }

  /**
   * Edge insets for fitCamera, listed top, left, bottom, right. An edge left unset stays null on
   * the wire rather than becoming 0.
   */
  public static final class PlatformChartPadding implements PigeonData {
    private Double top, left, bottom, right;

    public Double getTop() { return top; }
    public Double getLeft() { return left; }
    public Double getBottom() { return bottom; }
    public Double getRight() { return right; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(top, left, bottom, right));
    }

    public static PlatformChartPadding fromList(ArrayList<Object> list) {
      PlatformChartPadding result = new PlatformChartPadding();
      result.top = (Double) list.get(0);
      result.left = (Double) list.get(1);
      result.bottom = (Double) list.get(2);
      result.right = (Double) list.get(3);
      return result;
    }
  }

  /**
   * Nine list positions: center, zoom, bearing, pitch, then padding top, left, bottom and right,
   * then duration. Every field may be null. The example's setCamera sets center (59.95, 10.8),
   * zoom 13, bearing 30 and pitch 0, and leaves the four paddings and duration null. setCamera,
   * easeCamera and flyCamera all take this type.
   */
  public static final class PlatformCameraOptions implements PigeonData {
    private PlatformLatLng center;
    private Double zoom, bearing, pitch, paddingTop, paddingLeft, paddingBottom, paddingRight, duration;

    public PlatformLatLng getCenter() { return center; }
    public Double getZoom() { return zoom; }
    public Double getBearing() { return bearing; }
    public Double getPitch() { return pitch; }
    public Double getPaddingTop() { return paddingTop; }
    public Double getPaddingLeft() { return paddingLeft; }
    public Double getPaddingBottom() { return paddingBottom; }
    public Double getPaddingRight() { return paddingRight; }
    public Double getDuration() { return duration; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          center, zoom, bearing, pitch, paddingTop, paddingLeft, paddingBottom, paddingRight,
          duration));
    }

    /**
     * Position 0 is already a PlatformLatLng because the codec decoded the nested tagged value
     * before calling here. A plain untagged list in that slot would fail the cast.
     */
    public static PlatformCameraOptions fromList(ArrayList<Object> list) {
      PlatformCameraOptions result = new PlatformCameraOptions();
      result.center = (PlatformLatLng) list.get(0);
      result.zoom = (Double) list.get(1);
      result.bearing = (Double) list.get(2);
      result.pitch = (Double) list.get(3);
      result.paddingTop = (Double) list.get(4);
      result.paddingLeft = (Double) list.get(5);
      result.paddingBottom = (Double) list.get(6);
      result.paddingRight = (Double) list.get(7);
      result.duration = (Double) list.get(8);
      return result;
    }
  }

  /**
   * Corners first, north-east then south-west, followed by the zoom and pitch limits as Doubles.
   * This is the opposite corner order from PlatformLatLngBoundingBox, which starts with its
   * minimum, south-west, values.
   */
  public static final class PlatformChartBounds implements PigeonData {
    private PlatformLatLng northEast, southWest;
    private Double minZoom, maxZoom, minPitch, maxPitch;

    public PlatformLatLng getNorthEast() { return northEast; }
    public PlatformLatLng getSouthWest() { return southWest; }
    public Double getMinZoom() { return minZoom; }
    public Double getMaxZoom() { return maxZoom; }
    public Double getMinPitch() { return minPitch; }
    public Double getMaxPitch() { return maxPitch; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(northEast, southWest, minZoom, maxZoom, minPitch, maxPitch));
    }

    public static PlatformChartBounds fromList(ArrayList<Object> list) {
      PlatformChartBounds result = new PlatformChartBounds();
      result.northEast = (PlatformLatLng) list.get(0);
      result.southWest = (PlatformLatLng) list.get(1);
      result.minZoom = (Double) list.get(2);
      result.maxZoom = (Double) list.get(3);
      result.minPitch = (Double) list.get(4);
      result.maxPitch = (Double) list.get(5);
      return result;
    }
  }

  /**
   * Travels both ways: returned by getChartState and sent with the onCameraChanged event. It is
   * therefore registered in two codecs, as byte 137 in captainChartApiCodec and byte 128 in
   * captainChartFlutterApiCodec.
   */
  public static final class PlatformChartState implements PigeonData {
    private PlatformLatLng center;
    private Double zoom, bearing, pitch;

    public static final class Builder {
      private final PlatformChartState pigeonReturn = new PlatformChartState();

      public Builder setCenter(PlatformLatLng setterArg) { pigeonReturn.center = setterArg; return this; }
      public Builder setZoom(Double setterArg) { pigeonReturn.zoom = setterArg; return this; }
      public Builder setBearing(Double setterArg) { pigeonReturn.bearing = setterArg; return this; }
      public Builder setPitch(Double setterArg) { pigeonReturn.pitch = setterArg; return this; }
      public PlatformChartState build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(center, zoom, bearing, pitch));
    }

    public static PlatformChartState fromList(ArrayList<Object> list) {
      PlatformChartState result = new PlatformChartState();
      result.center = (PlatformLatLng) list.get(0);
      result.zoom = (Double) list.get(1);
      result.bearing = (Double) list.get(2);
      result.pitch = (Double) list.get(3);
      return result;
    }
  }

  /**
   * Three optional placements for a new or moved layer: above, below and at. The example sends all
   * three as null. at goes through toLong, so a small Dart int that decodes as Integer still ends
   * up as a Long.
   */
  public static final class PlatformLayerPosition implements PigeonData {
    private String above, below;
    private Long at;

    public String getAbove() { return above; }
    public String getBelow() { return below; }
    public Long getAt() { return at; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(above, below, at));
    }

    public static PlatformLayerPosition fromList(ArrayList<Object> list) {
      PlatformLayerPosition result = new PlatformLayerPosition();
      result.above = (String) list.get(0);
      result.below = (String) list.get(1);
      result.at = toLong(list.get(2));
      return result;
    }
  }

  /**
   * The GeoJSON travels as one JSON string, not as a decoded map, so the codec only ever sees a
   * String. The example passes a whole Feature as data, with the id harbour as the source id.
   */
  public static final class PlatformChartGeoJsonSource implements PigeonData {
    private String id, data;

    public String getId() { return id; }
    public String getData() { return data; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(id, data));
    }

    public static PlatformChartGeoJsonSource fromList(ArrayList<Object> list) {
      PlatformChartGeoJsonSource result = new PlatformChartGeoJsonSource();
      result.id = (String) list.get(0);
      result.data = (String) list.get(1);
      return result;
    }
  }

  /**
   * tiles is cast to List<String> without checking its items, so a non-string entry fails only
   * when an item is later used as a String. minZoom, maxZoom and tileSize go through toLong.
   */
  public static final class PlatformChartRasterSource implements PigeonData {
    private String id;
    private List<String> tiles;
    private Long minZoom, maxZoom, tileSize;

    public String getId() { return id; }
    public List<String> getTiles() { return tiles; }
    public Long getMinZoom() { return minZoom; }
    public Long getMaxZoom() { return maxZoom; }
    public Long getTileSize() { return tileSize; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(id, tiles, minZoom, maxZoom, tileSize));
    }

    public static PlatformChartRasterSource fromList(ArrayList<Object> list) {
      PlatformChartRasterSource result = new PlatformChartRasterSource();
      result.id = (String) list.get(0);
      result.tiles = (List<String>) list.get(1);
      result.minZoom = toLong(list.get(2));
      result.maxZoom = toLong(list.get(3));
      result.tileSize = toLong(list.get(4));
      return result;
    }
  }

  /**
   * Line, fill and circle layers share one layout: id, sourceId, sourceLayer, properties.
   * properties maps property names to string values, as in the example's circle-radius set to "8",
   * so numeric values also travel as text.
   */
  public static final class PlatformChartLineLayer implements PigeonData {
    private String id, sourceId, sourceLayer;
    private Map<String, String> properties;

    public String getId() { return id; }
    public String getSourceId() { return sourceId; }
    public String getSourceLayer() { return sourceLayer; }
    public Map<String, String> getProperties() { return properties; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(id, sourceId, sourceLayer, properties));
    }

    public static PlatformChartLineLayer fromList(ArrayList<Object> list) {
      PlatformChartLineLayer result = new PlatformChartLineLayer();
      result.id = (String) list.get(0);
      result.sourceId = (String) list.get(1);
      result.sourceLayer = (String) list.get(2);
      result.properties = (Map<String, String>) list.get(3);
      return result;
    }
  }

  public static final class PlatformChartFillLayer implements PigeonData {
    private String id, sourceId, sourceLayer;
    private Map<String, String> properties;

    public String getId() { return id; }
    public String getSourceId() { return sourceId; }
    public String getSourceLayer() { return sourceLayer; }
    public Map<String, String> getProperties() { return properties; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(id, sourceId, sourceLayer, properties));
    }

    public static PlatformChartFillLayer fromList(ArrayList<Object> list) {
      PlatformChartFillLayer result = new PlatformChartFillLayer();
      result.id = (String) list.get(0);
      result.sourceId = (String) list.get(1);
      result.sourceLayer = (String) list.get(2);
      result.properties = (Map<String, String>) list.get(3);
      return result;
    }
  }

  public static final class PlatformChartCircleLayer implements PigeonData {
    private String id, sourceId, sourceLayer;
    private Map<String, String> properties;

    public String getId() { return id; }
    public String getSourceId() { return sourceId; }
    public String getSourceLayer() { return sourceLayer; }
    public Map<String, String> getProperties() { return properties; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(id, sourceId, sourceLayer, properties));
    }

    /**
     * The example builds this from [harbour-circle, harbour, null, {circle-radius: 8}]. The null
     * sourceLayer stays null, and the map keeps its string values.
     */
    public static PlatformChartCircleLayer fromList(ArrayList<Object> list) {
      PlatformChartCircleLayer result = new PlatformChartCircleLayer();
      result.id = (String) list.get(0);
      result.sourceId = (String) list.get(1);
      result.sourceLayer = (String) list.get(2);
      result.properties = (Map<String, String>) list.get(3);
      return result;
    }
  }

  /**
   * Has only three positions and no sourceLayer, so its properties map sits at index 2, not at
   * index 3 as in the other layer classes.
   */
  public static final class PlatformChartRasterLayer implements PigeonData {
    private String id, sourceId;
    private Map<String, String> properties;

    public String getId() { return id; }
    public String getSourceId() { return sourceId; }
    public Map<String, String> getProperties() { return properties; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(id, sourceId, properties));
    }

    public static PlatformChartRasterLayer fromList(ArrayList<Object> list) {
      PlatformChartRasterLayer result = new PlatformChartRasterLayer();
      result.id = (String) list.get(0);
      result.sourceId = (String) list.get(1);
      result.properties = (Map<String, String>) list.get(2);
      return result;
    }
  }

  /**
   * Eight positions: the id and source fields, then the image fields imageName, imagePath and
   * imageData at positions 3 to 5, imageSize at 6 and properties last. imageData is a byte[],
   * which StandardMessageCodec carries as a Dart Uint8List.
   */
  public static final class PlatformChartSymbolLayer implements PigeonData {
    private String id, sourceId, sourceLayer, imageName, imagePath;
    private byte[] imageData;
    private Double imageSize;
    private Map<String, String> properties;

    public String getId() { return id; }
    public String getSourceId() { return sourceId; }
    public String getSourceLayer() { return sourceLayer; }
    public String getImageName() { return imageName; }
    public String getImagePath() { return imagePath; }
    public byte[] getImageData() { return imageData; }
    public Double getImageSize() { return imageSize; }
    public Map<String, String> getProperties() { return properties; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          id, sourceId, sourceLayer, imageName, imagePath, imageData, imageSize, properties));
    }

    public static PlatformChartSymbolLayer fromList(ArrayList<Object> list) {
      PlatformChartSymbolLayer result = new PlatformChartSymbolLayer();
      result.id = (String) list.get(0);
      result.sourceId = (String) list.get(1);
      result.sourceLayer = (String) list.get(2);
      result.imageName = (String) list.get(3);
      result.imagePath = (String) list.get(4);
      result.imageData = (byte[]) list.get(5);
      result.imageSize = (Double) list.get(6);
      result.properties = (Map<String, String>) list.get(7);
      return result;
    }
  }

  /**
   * The argument of setLayerProperty. layerId, property and expression are all Strings, so any
   * structured expression is carried as text.
   */
  public static final class PlatformLayerPropertyOptions implements PigeonData {
    private String layerId, property, expression;

    public String getLayerId() { return layerId; }
    public String getProperty() { return property; }
    public String getExpression() { return expression; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(layerId, property, expression));
    }

    public static PlatformLayerPropertyOptions fromList(ArrayList<Object> list) {
      PlatformLayerPropertyOptions result = new PlatformLayerPropertyOptions();
      result.layerId = (String) list.get(0);
      result.property = (String) list.get(1);
      result.expression = (String) list.get(2);
      return result;
    }
  }

  /**
   * The argument of the async loadStyle, with styleJson at position 0 and styleUrl at position 1;
   * either may be null.
   */
  public static final class PlatformLoadStyleOptions implements PigeonData {
    private String styleJson, styleUrl;

    public String getStyleJson() { return styleJson; }
    public String getStyleUrl() { return styleUrl; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(styleJson, styleUrl));
    }

    public static PlatformLoadStyleOptions fromList(ArrayList<Object> list) {
      PlatformLoadStyleOptions result = new PlatformLoadStyleOptions();
      result.styleJson = (String) list.get(0);
      result.styleUrl = (String) list.get(1);
      return result;
    }
  }

  /**
   * Shared by the four rendered-feature queries. The example passes null in its place, which
   * reaches the api as a null argument, not as an empty options object.
   */
  public static final class PlatformRenderedQueryOptions implements PigeonData {
    private List<String> layerIds;
    private String filter;

    public List<String> getLayerIds() { return layerIds; }
    public String getFilter() { return filter; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(layerIds, filter));
    }

    /**
     * layerIds is cast to List<String> without checking its items, and filter stays a single
     * String.
     */
    public static PlatformRenderedQueryOptions fromList(ArrayList<Object> list) {
      PlatformRenderedQueryOptions result = new PlatformRenderedQueryOptions();
      result.layerIds = (List<String>) list.get(0);
      result.filter = (String) list.get(1);
      return result;
    }
  }

  /**
   * One item of a rendered-query reply. The feature and its state both travel as JSON strings,
   * with source and sourceLayer beside them.
   */
  public static final class PlatformQueriedFeature implements PigeonData {
    private String featureGeoJson, source, sourceLayer, stateJson;

    public static final class Builder {
      private final PlatformQueriedFeature pigeonReturn = new PlatformQueriedFeature();

      public Builder setFeatureGeoJson(String setterArg) { pigeonReturn.featureGeoJson = setterArg; return this; }
      public Builder setSource(String setterArg) { pigeonReturn.source = setterArg; return this; }
      public Builder setSourceLayer(String setterArg) { pigeonReturn.sourceLayer = setterArg; return this; }
      public Builder setStateJson(String setterArg) { pigeonReturn.stateJson = setterArg; return this; }
      public PlatformQueriedFeature build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(featureGeoJson, source, sourceLayer, stateJson));
    }

    public static PlatformQueriedFeature fromList(ArrayList<Object> list) {
      PlatformQueriedFeature result = new PlatformQueriedFeature();
      result.featureGeoJson = (String) list.get(0);
      result.source = (String) list.get(1);
      result.sourceLayer = (String) list.get(2);
      result.stateJson = (String) list.get(3);
      return result;
    }
  }

  /**
   * Returned by getStyleImage: the raw bytes plus width and height as Doubles. It has a builder
   * but no getters, and it is registered only in captainChartApiCodec.
   */
  public static final class PlatformImage implements PigeonData {
    private byte[] byteData;
    private Double width, height;

    public static final class Builder {
      private final PlatformImage pigeonReturn = new PlatformImage();

      public Builder setByteData(byte[] setterArg) { pigeonReturn.byteData = setterArg; return this; }
      public Builder setWidth(Double setterArg) { pigeonReturn.width = setterArg; return this; }
      public Builder setHeight(Double setterArg) { pigeonReturn.height = setterArg; return this; }
      public PlatformImage build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(byteData, width, height));
    }

    public static PlatformImage fromList(ArrayList<Object> list) {
      PlatformImage result = new PlatformImage();
      result.byteData = (byte[]) list.get(0);
      result.width = (Double) list.get(1);
      result.height = (Double) list.get(2);
      return result;
    }
  }

  /**
   * The reply type of the onStyleImageMissing event: one byte array at position 0. Unlike
   * PlatformImage, it has no size fields and is registered only in captainChartFlutterApiCodec.
   */
  public static final class PlatformImageData implements PigeonData {
    private byte[] bytes;

    public byte[] getBytes() { return bytes; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(bytes));
    }

    public static PlatformImageData fromList(ArrayList<Object> list) {
      PlatformImageData result = new PlatformImageData();
      result.bytes = (byte[]) list.get(0);
      return result;
    }
  }

  /**
   * The reply type of onStyleImageUnused. shouldRemove is a boxed Boolean and may be null. With
   * ChartHost's default answers, the callback receives null instead of this object.
   */
  public static final class PlatformStyleImageUnusedResponse implements PigeonData {
    private Boolean shouldRemove;

    public Boolean getShouldRemove() { return shouldRemove; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(shouldRemove));
    }

    public static PlatformStyleImageUnusedResponse fromList(ArrayList<Object> list) {
      PlatformStyleImageUnusedResponse result = new PlatformStyleImageUnusedResponse();
      result.shouldRemove = (Boolean) list.get(0);
      return result;
    }
  }

  /**
   * Four Double channels, r, g, b and a, in that order, with no range check here. It nests inside
   * PlatformOrnamentOption and both color slots of PlatformColorRampStep.
   */
  public static final class PlatformColor implements PigeonData {
    private Double r, g, b, a;

    public Double getR() { return r; }
    public Double getG() { return g; }
    public Double getB() { return b; }
    public Double getA() { return a; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(r, g, b, a));
    }

    public static PlatformColor fromList(ArrayList<Object> list) {
      PlatformColor result = new PlatformColor();
      result.r = (Double) list.get(0);
      result.g = (Double) list.get(1);
      result.b = (Double) list.get(2);
      result.a = (Double) list.get(3);
      return result;
    }
  }

  /**
   * Mixes enum numbers and nested objects. Positions 0 and 2 hold index numbers for the two enums,
   * 1 and 3 hold a PlatformScreenPoint and a PlatformColor, and 4 holds a Boolean. A null enum
   * travels as null, not 0, so an unset position stays distinct from TOP_LEFT.
   */
  public static final class PlatformOrnamentOption implements PigeonData {
    private PlatformOrnamentPosition position;
    private PlatformScreenPoint margins;
    private PlatformOrnamentVisibility visibility;
    private PlatformColor color;
    private Boolean mocked;

    public PlatformOrnamentPosition getPosition() { return position; }
    public PlatformScreenPoint getMargins() { return margins; }
    public PlatformOrnamentVisibility getVisibility() { return visibility; }
    public PlatformColor getColor() { return color; }
    public Boolean getMocked() { return mocked; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          position == null ? null : position.index, margins,
          visibility == null ? null : visibility.index, color, mocked));
    }

    public static PlatformOrnamentOption fromList(ArrayList<Object> list) {
      PlatformOrnamentOption result = new PlatformOrnamentOption();
      // (int) on an Object unboxes an Integer, which is how StandardMessageCodec decodes a small
      // Dart int. A number outside 0..3, such as 4, throws ArrayIndexOutOfBoundsException.
      result.position = list.get(0) == null ? null : PlatformOrnamentPosition.values()[(int) list.get(0)];
      result.margins = (PlatformScreenPoint) list.get(1);
      result.visibility = list.get(2) == null ? null : PlatformOrnamentVisibility.values()[(int) list.get(2)];
      result.color = (PlatformColor) list.get(3);
      result.mocked = (Boolean) list.get(4);
      return result;
    }
  }

  /**
   * One optional PlatformOrnamentOption each for logo, attribution button, compass and scale bar,
   * in that list order. A null slot carries no option for that ornament.
   */
  public static final class PlatformOrnamentOptions implements PigeonData {
    private PlatformOrnamentOption logo, attributionButton, compass, scaleBar;

    public PlatformOrnamentOption getLogo() { return logo; }
    public PlatformOrnamentOption getAttributionButton() { return attributionButton; }
    public PlatformOrnamentOption getCompass() { return compass; }
    public PlatformOrnamentOption getScaleBar() { return scaleBar; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(logo, attributionButton, compass, scaleBar));
    }

    public static PlatformOrnamentOptions fromList(ArrayList<Object> list) {
      PlatformOrnamentOptions result = new PlatformOrnamentOptions();
      result.logo = (PlatformOrnamentOption) list.get(0);
      result.attributionButton = (PlatformOrnamentOption) list.get(1);
      result.compass = (PlatformOrnamentOption) list.get(2);
      result.scaleBar = (PlatformOrnamentOption) list.get(3);
      return result;
    }
  }

  /**
   * The argument of updateLocationSettings: two Boolean flags at positions 0 and 1 and an optional
   * icon as raw bytes at position 2.
   */
  public static final class PlatformUpdateLocationSettings implements PigeonData {
    private Boolean enabled, pulsingEnabled;
    private byte[] icon;

    public Boolean getEnabled() { return enabled; }
    public Boolean getPulsingEnabled() { return pulsingEnabled; }
    public byte[] getIcon() { return icon; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(enabled, pulsingEnabled, icon));
    }

    public static PlatformUpdateLocationSettings fromList(ArrayList<Object> list) {
      PlatformUpdateLocationSettings result = new PlatformUpdateLocationSettings();
      result.enabled = (Boolean) list.get(0);
      result.pulsingEnabled = (Boolean) list.get(1);
      result.icon = (byte[]) list.get(2);
      return result;
    }
  }

  /**
   * Nine positions, with the coordinate first and the timestamp last. The timestamp goes through
   * toLong because it may decode as either type. Milliseconds above 2147483647, about 25 days
   * after the epoch, decode as Long, while smaller test values decode as Integer.
   */
  public static final class PlatformLocationUpdate implements PigeonData {
    private PlatformLatLng coordinate;
    private Double horizontalAccuracy, verticalAccuracy, speed, speedAccuracy, course, courseAccuracy, altitude;
    private Long timestampInMsSinceEpoch;

    public PlatformLatLng getCoordinate() { return coordinate; }
    public Double getHorizontalAccuracy() { return horizontalAccuracy; }
    public Double getVerticalAccuracy() { return verticalAccuracy; }
    public Double getSpeed() { return speed; }
    public Double getSpeedAccuracy() { return speedAccuracy; }
    public Double getCourse() { return course; }
    public Double getCourseAccuracy() { return courseAccuracy; }
    public Double getAltitude() { return altitude; }
    public Long getTimestampInMsSinceEpoch() { return timestampInMsSinceEpoch; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          coordinate, horizontalAccuracy, verticalAccuracy, speed, speedAccuracy, course,
          courseAccuracy, altitude, timestampInMsSinceEpoch));
    }

    public static PlatformLocationUpdate fromList(ArrayList<Object> list) {
      PlatformLocationUpdate result = new PlatformLocationUpdate();
      result.coordinate = (PlatformLatLng) list.get(0);
      result.horizontalAccuracy = (Double) list.get(1);
      result.verticalAccuracy = (Double) list.get(2);
      result.speed = (Double) list.get(3);
      result.speedAccuracy = (Double) list.get(4);
      result.course = (Double) list.get(5);
      result.courseAccuracy = (Double) list.get(6);
      result.altitude = (Double) list.get(7);
      result.timestampInMsSinceEpoch = toLong(list.get(8));
      return result;
    }
  }

  /**
   * One step of a color ramp: a range from minWind to maxWind and two nested PlatformColor values,
   * startColor and endColor.
   */
  public static final class PlatformColorRampStep implements PigeonData {
    private Double minWind, maxWind;
    private PlatformColor startColor, endColor;

    public Double getMinWind() { return minWind; }
    public Double getMaxWind() { return maxWind; }
    public PlatformColor getStartColor() { return startColor; }
    public PlatformColor getEndColor() { return endColor; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(minWind, maxWind, startColor, endColor));
    }

    public static PlatformColorRampStep fromList(ArrayList<Object> list) {
      PlatformColorRampStep result = new PlatformColorRampStep();
      result.minWind = (Double) list.get(0);
      result.maxWind = (Double) list.get(1);
      result.startColor = (PlatformColor) list.get(2);
      result.endColor = (PlatformColor) list.get(3);
      return result;
    }
  }

  public static final class PlatformColorRampSettings implements PigeonData {
    private Double maxWind;
    private List<PlatformColorRampStep> ramp;

    public Double getMaxWind() { return maxWind; }
    public List<PlatformColorRampStep> getRamp() { return ramp; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(maxWind, ramp));
    }

    /**
     * ramp is cast without checking its items. They are PlatformColorRampStep objects only because
     * the codec rebuilds each tagged item before this runs.
     */
    public static PlatformColorRampSettings fromList(ArrayList<Object> list) {
      PlatformColorRampSettings result = new PlatformColorRampSettings();
      result.maxWind = (Double) list.get(0);
      result.ramp = (List<PlatformColorRampStep>) list.get(1);
      return result;
    }
  }

  /**
   * Eight positions. particlesSize is the only integer field and goes through toLong. The ramp
   * settings nest three levels deep, settings to steps to colors, and all of them are decoded by
   * the codec before fromList runs.
   */
  public static final class PlatformWindAnimationProperties implements PigeonData {
    private Double particlesPerPoint;
    private Long particlesSize;
    private Double fadeSpeed, speedFactor;
    private Boolean useGusts;
    private Double particlesPositionResetFactor, pixelDensity;
    private PlatformColorRampSettings colorRampSettings;

    public Double getParticlesPerPoint() { return particlesPerPoint; }
    public Long getParticlesSize() { return particlesSize; }
    public Double getFadeSpeed() { return fadeSpeed; }
    public Double getSpeedFactor() { return speedFactor; }
    public Boolean getUseGusts() { return useGusts; }
    public Double getParticlesPositionResetFactor() { return particlesPositionResetFactor; }
    public Double getPixelDensity() { return pixelDensity; }
    public PlatformColorRampSettings getColorRampSettings() { return colorRampSettings; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          particlesPerPoint, particlesSize, fadeSpeed, speedFactor, useGusts,
          particlesPositionResetFactor, pixelDensity, colorRampSettings));
    }

    public static PlatformWindAnimationProperties fromList(ArrayList<Object> list) {
      PlatformWindAnimationProperties result = new PlatformWindAnimationProperties();
      result.particlesPerPoint = (Double) list.get(0);
      result.particlesSize = toLong(list.get(1));
      result.fadeSpeed = (Double) list.get(2);
      result.speedFactor = (Double) list.get(3);
      result.useGusts = (Boolean) list.get(4);
      result.particlesPositionResetFactor = (Double) list.get(5);
      result.pixelDensity = (Double) list.get(6);
      result.colorRampSettings = (PlatformColorRampSettings) list.get(7);
      return result;
    }
  }

  /**
   * Ten positions: the raw bytes, width and height as integers through toLong, six Double bounds
   * from uMin to gMax, and bBox as a list of PlatformLatLng.
   */
  public static final class PlatformWindBitmapData implements PigeonData {
    private byte[] data;
    private Long width, height;
    private Double uMin, uMax, vMin, vMax, gMin, gMax;
    private List<PlatformLatLng> bBox;

    public byte[] getData() { return data; }
    public Long getWidth() { return width; }
    public Long getHeight() { return height; }
    public Double getUMin() { return uMin; }
    public Double getUMax() { return uMax; }
    public Double getVMin() { return vMin; }
    public Double getVMax() { return vMax; }
    public Double getGMin() { return gMin; }
    public Double getGMax() { return gMax; }
    public List<PlatformLatLng> getBBox() { return bBox; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          data, width, height, uMin, uMax, vMin, vMax, gMin, gMax, bBox));
    }

    public static PlatformWindBitmapData fromList(ArrayList<Object> list) {
      PlatformWindBitmapData result = new PlatformWindBitmapData();
      result.data = (byte[]) list.get(0);
      result.width = toLong(list.get(1));
      result.height = toLong(list.get(2));
      result.uMin = (Double) list.get(3);
      result.uMax = (Double) list.get(4);
      result.vMin = (Double) list.get(5);
      result.vMax = (Double) list.get(6);
      result.gMin = (Double) list.get(7);
      result.gMax = (Double) list.get(8);
      result.bBox = (List<PlatformLatLng>) list.get(9);
      return result;
    }
  }

  /**
   * An event payload of sourceId, featureId and position. The touch and long-press classes are
   * filled through a builder, while the three drag classes have setters instead. All five write
   * the same three positions.
   */
  public static final class PlatformOnFeatureTouched implements PigeonData {
    private String sourceId, featureId;
    private PlatformLatLng position;

    public static final class Builder {
      private final PlatformOnFeatureTouched pigeonReturn = new PlatformOnFeatureTouched();

      public Builder setSourceId(String setterArg) { pigeonReturn.sourceId = setterArg; return this; }
      public Builder setFeatureId(String setterArg) { pigeonReturn.featureId = setterArg; return this; }
      public Builder setPosition(PlatformLatLng setterArg) { pigeonReturn.position = setterArg; return this; }
      public PlatformOnFeatureTouched build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(sourceId, featureId, position));
    }

    public static PlatformOnFeatureTouched fromList(ArrayList<Object> list) {
      PlatformOnFeatureTouched result = new PlatformOnFeatureTouched();
      result.sourceId = (String) list.get(0);
      result.featureId = (String) list.get(1);
      result.position = (PlatformLatLng) list.get(2);
      return result;
    }
  }

  public static final class PlatformOnFeatureLongPressed implements PigeonData {
    private String sourceId, featureId;
    private PlatformLatLng position;

    public static final class Builder {
      private final PlatformOnFeatureLongPressed pigeonReturn = new PlatformOnFeatureLongPressed();

      public Builder setSourceId(String setterArg) { pigeonReturn.sourceId = setterArg; return this; }
      public Builder setFeatureId(String setterArg) { pigeonReturn.featureId = setterArg; return this; }
      public Builder setPosition(PlatformLatLng setterArg) { pigeonReturn.position = setterArg; return this; }
      public PlatformOnFeatureLongPressed build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(sourceId, featureId, position));
    }

    public static PlatformOnFeatureLongPressed fromList(ArrayList<Object> list) {
      PlatformOnFeatureLongPressed result = new PlatformOnFeatureLongPressed();
      result.sourceId = (String) list.get(0);
      result.featureId = (String) list.get(1);
      result.position = (PlatformLatLng) list.get(2);
      return result;
    }
  }

  /**
   * Same three positions as PlatformOnFeatureTouched; it is written as byte 134 by
   * captainChartFlutterApiCodec.
   */
  public static final class PlatformOnFeatureDragStart implements PigeonData {
    private String sourceId, featureId;
    private PlatformLatLng position;

    public String getSourceId() { return sourceId; }
    public void setSourceId(String setterArg) { this.sourceId = setterArg; }
    public String getFeatureId() { return featureId; }
    public void setFeatureId(String setterArg) { this.featureId = setterArg; }
    public PlatformLatLng getPosition() { return position; }
    public void setPosition(PlatformLatLng setterArg) { this.position = setterArg; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(sourceId, featureId, position));
    }

    public static PlatformOnFeatureDragStart fromList(ArrayList<Object> list) {
      PlatformOnFeatureDragStart result = new PlatformOnFeatureDragStart();
      result.sourceId = (String) list.get(0);
      result.featureId = (String) list.get(1);
      result.position = (PlatformLatLng) list.get(2);
      return result;
    }
  }

  public static final class PlatformOnFeatureDragMove implements PigeonData {
    private String sourceId, featureId;
    private PlatformLatLng position;

    public String getSourceId() { return sourceId; }
    public void setSourceId(String setterArg) { this.sourceId = setterArg; }
    public String getFeatureId() { return featureId; }
    public void setFeatureId(String setterArg) { this.featureId = setterArg; }
    public PlatformLatLng getPosition() { return position; }
    public void setPosition(PlatformLatLng setterArg) { this.position = setterArg; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(sourceId, featureId, position));
    }

    public static PlatformOnFeatureDragMove fromList(ArrayList<Object> list) {
      PlatformOnFeatureDragMove result = new PlatformOnFeatureDragMove();
      result.sourceId = (String) list.get(0);
      result.featureId = (String) list.get(1);
      result.position = (PlatformLatLng) list.get(2);
      return result;
    }
  }

  public static final class PlatformOnFeatureDragEnd implements PigeonData {
    private String sourceId, featureId;
    private PlatformLatLng position;

    public String getSourceId() { return sourceId; }
    public void setSourceId(String setterArg) { this.sourceId = setterArg; }
    public String getFeatureId() { return featureId; }
    public void setFeatureId(String setterArg) { this.featureId = setterArg; }
    public PlatformLatLng getPosition() { return position; }
    public void setPosition(PlatformLatLng setterArg) { this.position = setterArg; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(sourceId, featureId, position));
    }

    public static PlatformOnFeatureDragEnd fromList(ArrayList<Object> list) {
      PlatformOnFeatureDragEnd result = new PlatformOnFeatureDragEnd();
      result.sourceId = (String) list.get(0);
      result.featureId = (String) list.get(1);
      result.position = (PlatformLatLng) list.get(2);
      return result;
    }
  }

  /**
   * Single-field wrappers such as this one still travel as a tagged one-item list. This one is
   * byte 138 followed by [position] in captainChartFlutterApiCodec.
   */
  public static final class PlatformOnUserLocationChanged implements PigeonData {
    private PlatformLatLng position;

    public PlatformLatLng getPosition() { return position; }
    public void setPosition(PlatformLatLng setterArg) { this.position = setterArg; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(position));
    }

    public static PlatformOnUserLocationChanged fromList(ArrayList<Object> list) {
      PlatformOnUserLocationChanged result = new PlatformOnUserLocationChanged();
      result.position = (PlatformLatLng) list.get(0);
      return result;
    }
  }

  public static final class PlatformOnUserLocationBearingChanged implements PigeonData {
    private Double bearing;

    public Double getBearing() { return bearing; }
    public void setBearing(Double setterArg) { this.bearing = setterArg; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(bearing));
    }

    public static PlatformOnUserLocationBearingChanged fromList(ArrayList<Object> list) {
      PlatformOnUserLocationBearingChanged result = new PlatformOnUserLocationBearingChanged();
      result.bearing = (Double) list.get(0);
      return result;
    }
  }

  /**
   * Sent with onAverageFpsMeasured as byte 131 in captainChartFlutterApiCodec, wrapping one
   * Double.
   */
  public static final class PlatformOnAverageFpsMeasuredEvent implements PigeonData {
    private Double fps;

    public static final class Builder {
      private final PlatformOnAverageFpsMeasuredEvent pigeonReturn = new PlatformOnAverageFpsMeasuredEvent();

      public Builder setFps(Double setterArg) { pigeonReturn.fps = setterArg; return this; }
      public PlatformOnAverageFpsMeasuredEvent build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(fps));
    }

    public static PlatformOnAverageFpsMeasuredEvent fromList(ArrayList<Object> list) {
      PlatformOnAverageFpsMeasuredEvent result = new PlatformOnAverageFpsMeasuredEvent();
      result.fps = (Double) list.get(0);
      return result;
    }
  }

  /**
   * Used nested in PlatformTilesetDescriptorOptions and directly as an argument of loadStylePack.
   * The rasterization mode travels as its index at position 0.
   */
  public static final class PlatformStylePackLoadOptions implements PigeonData {
    private PlatformGlyphsRasterizationMode glyphsRasterizationMode;
    private Boolean acceptExpired;
    private String metadataJson;

    public PlatformGlyphsRasterizationMode getGlyphsRasterizationMode() { return glyphsRasterizationMode; }
    public Boolean getAcceptExpired() { return acceptExpired; }
    public String getMetadataJson() { return metadataJson; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          glyphsRasterizationMode == null ? null : glyphsRasterizationMode.index, acceptExpired,
          metadataJson));
    }

    public static PlatformStylePackLoadOptions fromList(ArrayList<Object> list) {
      PlatformStylePackLoadOptions result = new PlatformStylePackLoadOptions();
      result.glyphsRasterizationMode = list.get(0) == null ? null : PlatformGlyphsRasterizationMode.values()[(int) list.get(0)];
      result.acceptExpired = (Boolean) list.get(1);
      result.metadataJson = (String) list.get(2);
      return result;
    }
  }

  /**
   * minZoom and maxZoom are integers here, read through toLong, whereas PlatformChartBounds
   * carries its zoom limits as Doubles.
   */
  public static final class PlatformTilesetDescriptorOptions implements PigeonData {
    private String styleUrl;
    private Long minZoom, maxZoom;
    private PlatformStylePackLoadOptions stylePackLoadOptions;

    public String getStyleUrl() { return styleUrl; }
    public Long getMinZoom() { return minZoom; }
    public Long getMaxZoom() { return maxZoom; }
    public PlatformStylePackLoadOptions getStylePackLoadOptions() { return stylePackLoadOptions; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(styleUrl, minZoom, maxZoom, stylePackLoadOptions));
    }

    public static PlatformTilesetDescriptorOptions fromList(ArrayList<Object> list) {
      PlatformTilesetDescriptorOptions result = new PlatformTilesetDescriptorOptions();
      result.styleUrl = (String) list.get(0);
      result.minZoom = toLong(list.get(1));
      result.maxZoom = toLong(list.get(2));
      result.stylePackLoadOptions = (PlatformStylePackLoadOptions) list.get(3);
      return result;
    }
  }

  /**
   * Holds the region geometry as a GeoJSON string, a list of descriptors rebuilt by the codec, and
   * averageBytesPerSecond read through toLong. networkRestriction is the enum index at position 4.
   */
  public static final class PlatformTileRegionLoadOptions implements PigeonData {
    private String regionGeoJson;
    private List<PlatformTilesetDescriptorOptions> descriptors;
    private String metadataJson;
    private Boolean acceptExpired;
    private PlatformNetworkRestriction networkRestriction;
    private Long averageBytesPerSecond;

    public String getRegionGeoJson() { return regionGeoJson; }
    public List<PlatformTilesetDescriptorOptions> getDescriptors() { return descriptors; }
    public String getMetadataJson() { return metadataJson; }
    public Boolean getAcceptExpired() { return acceptExpired; }
    public PlatformNetworkRestriction getNetworkRestriction() { return networkRestriction; }
    public Long getAverageBytesPerSecond() { return averageBytesPerSecond; }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          regionGeoJson, descriptors, metadataJson, acceptExpired,
          networkRestriction == null ? null : networkRestriction.index, averageBytesPerSecond));
    }

    public static PlatformTileRegionLoadOptions fromList(ArrayList<Object> list) {
      PlatformTileRegionLoadOptions result = new PlatformTileRegionLoadOptions();
      result.regionGeoJson = (String) list.get(0);
      result.descriptors = (List<PlatformTilesetDescriptorOptions>) list.get(1);
      result.metadataJson = (String) list.get(2);
      result.acceptExpired = (Boolean) list.get(3);
      // A networkRestriction of 1 gives DISALLOW_EXPENSIVE. Null stays null and is not turned into
      // NONE.
      result.networkRestriction = list.get(4) == null ? null : PlatformNetworkRestriction.values()[(int) list.get(4)];
      result.averageBytesPerSecond = toLong(list.get(5));
      return result;
    }
  }

  /**
   * Returned in lists by getAllStylePacks and sent with onStylePackDownloadCompleted. Four of its
   * six fields are Longs read through toLong.
   */
  public static final class PlatformStylePack implements PigeonData {
    private String styleUrl;
    private PlatformGlyphsRasterizationMode glyphsRasterizationMode;
    private Long completedResourceCount, completedResourceSize, requiredResourceCount, expiresInMillisecondsSinceEpoch;

    public static final class Builder {
      private final PlatformStylePack pigeonReturn = new PlatformStylePack();

      public Builder setStyleUrl(String setterArg) { pigeonReturn.styleUrl = setterArg; return this; }
      public Builder setGlyphsRasterizationMode(PlatformGlyphsRasterizationMode setterArg) {
        pigeonReturn.glyphsRasterizationMode = setterArg;
        return this;
      }
      public Builder setCompletedResourceCount(Long setterArg) {
        pigeonReturn.completedResourceCount = setterArg;
        return this;
      }
      public Builder setCompletedResourceSize(Long setterArg) {
        pigeonReturn.completedResourceSize = setterArg;
        return this;
      }
      public Builder setRequiredResourceCount(Long setterArg) {
        pigeonReturn.requiredResourceCount = setterArg;
        return this;
      }
      public Builder setExpiresInMillisecondsSinceEpoch(Long setterArg) {
        pigeonReturn.expiresInMillisecondsSinceEpoch = setterArg;
        return this;
      }
      public PlatformStylePack build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          styleUrl, glyphsRasterizationMode == null ? null : glyphsRasterizationMode.index,
          completedResourceCount, completedResourceSize, requiredResourceCount,
          expiresInMillisecondsSinceEpoch));
    }

    public static PlatformStylePack fromList(ArrayList<Object> list) {
      PlatformStylePack result = new PlatformStylePack();
      result.styleUrl = (String) list.get(0);
      result.glyphsRasterizationMode = list.get(1) == null ? null : PlatformGlyphsRasterizationMode.values()[(int) list.get(1)];
      result.completedResourceCount = toLong(list.get(2));
      result.completedResourceSize = toLong(list.get(3));
      result.requiredResourceCount = toLong(list.get(4));
      result.expiresInMillisecondsSinceEpoch = toLong(list.get(5));
      return result;
    }
  }

  /**
   * Has the same counters as PlatformStylePack but is keyed by id and has no rasterization mode,
   * so its list has five positions, not six.
   */
  public static final class PlatformTileRegion implements PigeonData {
    private String id;
    private Long completedResourceCount, completedResourceSize, requiredResourceCount, expiresInMillisecondsSinceEpoch;

    public static final class Builder {
      private final PlatformTileRegion pigeonReturn = new PlatformTileRegion();

      public Builder setId(String setterArg) { pigeonReturn.id = setterArg; return this; }
      public Builder setCompletedResourceCount(Long setterArg) {
        pigeonReturn.completedResourceCount = setterArg;
        return this;
      }
      public Builder setCompletedResourceSize(Long setterArg) {
        pigeonReturn.completedResourceSize = setterArg;
        return this;
      }
      public Builder setRequiredResourceCount(Long setterArg) {
        pigeonReturn.requiredResourceCount = setterArg;
        return this;
      }
      public Builder setExpiresInMillisecondsSinceEpoch(Long setterArg) {
        pigeonReturn.expiresInMillisecondsSinceEpoch = setterArg;
        return this;
      }
      public PlatformTileRegion build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          id, completedResourceCount, completedResourceSize, requiredResourceCount,
          expiresInMillisecondsSinceEpoch));
    }

    public static PlatformTileRegion fromList(ArrayList<Object> list) {
      PlatformTileRegion result = new PlatformTileRegion();
      result.id = (String) list.get(0);
      result.completedResourceCount = toLong(list.get(1));
      result.completedResourceSize = toLong(list.get(2));
      result.requiredResourceCount = toLong(list.get(3));
      result.expiresInMillisecondsSinceEpoch = toLong(list.get(4));
      return result;
    }
  }

  /**
   * Sent as the error argument of both download-completed events. Its type is an enum index from 0
   * to 5.
   */
  public static final class PlatformResourceLoadError implements PigeonData {
    private PlatformOfflineErrorType type;
    private String message;

    public static final class Builder {
      private final PlatformResourceLoadError pigeonReturn = new PlatformResourceLoadError();

      public Builder setType(PlatformOfflineErrorType setterArg) { pigeonReturn.type = setterArg; return this; }
      public Builder setMessage(String setterArg) { pigeonReturn.message = setterArg; return this; }
      public PlatformResourceLoadError build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(type == null ? null : type.index, message));
    }

    public static PlatformResourceLoadError fromList(ArrayList<Object> list) {
      PlatformResourceLoadError result = new PlatformResourceLoadError();
      result.type = list.get(0) == null ? null : PlatformOfflineErrorType.values()[(int) list.get(0)];
      result.message = (String) list.get(1);
      return result;
    }
  }

  /**
   * Six Long counters in the order completed count, completed size, errored count, loaded count,
   * loaded size, required count. All six share one type, so only the position tells them apart on
   * the wire.
   */
  public static final class PlatformResourceLoadProgress implements PigeonData {
    private Long completedResourceCount, completedResourceSize, erroredResourceCount, loadedResourceCount, loadedResourceSize, requiredResourceCount;

    public static final class Builder {
      private final PlatformResourceLoadProgress pigeonReturn = new PlatformResourceLoadProgress();

      public Builder setCompletedResourceCount(Long setterArg) {
        pigeonReturn.completedResourceCount = setterArg;
        return this;
      }
      public Builder setCompletedResourceSize(Long setterArg) {
        pigeonReturn.completedResourceSize = setterArg;
        return this;
      }
      public Builder setErroredResourceCount(Long setterArg) {
        pigeonReturn.erroredResourceCount = setterArg;
        return this;
      }
      public Builder setLoadedResourceCount(Long setterArg) {
        pigeonReturn.loadedResourceCount = setterArg;
        return this;
      }
      public Builder setLoadedResourceSize(Long setterArg) { pigeonReturn.loadedResourceSize = setterArg; return this; }
      public Builder setRequiredResourceCount(Long setterArg) {
        pigeonReturn.requiredResourceCount = setterArg;
        return this;
      }
      public PlatformResourceLoadProgress build() { return pigeonReturn; }
    }

    public ArrayList<Object> toList() {
      return new ArrayList<Object>(Arrays.asList(
          completedResourceCount, completedResourceSize, erroredResourceCount, loadedResourceCount,
          loadedResourceSize, requiredResourceCount));
    }

    public static PlatformResourceLoadProgress fromList(ArrayList<Object> list) {
      PlatformResourceLoadProgress result = new PlatformResourceLoadProgress();
      result.completedResourceCount = toLong(list.get(0));
      result.completedResourceSize = toLong(list.get(1));
      result.erroredResourceCount = toLong(list.get(2));
      result.loadedResourceCount = toLong(list.get(3));
      result.loadedResourceSize = toLong(list.get(4));
      result.requiredResourceCount = toLong(list.get(5));
      return result;
    }
  }

  /**
   * Thirty classes, bytes 128 to 157, in the order listed. PlatformCameraOptions is 128,
   * PlatformLatLng 143 and PlatformScreenPoint 154. Inserting a class shifts every later byte.
   */
  private static final NativeInterfaceCodec captainChartApiCodec = new NativeInterfaceCodec(
      PlatformCameraOptions.class, (Reader) PlatformCameraOptions::fromList,
      PlatformChartBounds.class, (Reader) PlatformChartBounds::fromList,
      PlatformChartCircleLayer.class, (Reader) PlatformChartCircleLayer::fromList,
      PlatformChartFillLayer.class, (Reader) PlatformChartFillLayer::fromList,
      PlatformChartGeoJsonSource.class, (Reader) PlatformChartGeoJsonSource::fromList,
      PlatformChartLineLayer.class, (Reader) PlatformChartLineLayer::fromList,
      PlatformChartPadding.class, (Reader) PlatformChartPadding::fromList,
      PlatformChartRasterLayer.class, (Reader) PlatformChartRasterLayer::fromList,
      PlatformChartRasterSource.class, (Reader) PlatformChartRasterSource::fromList,
      PlatformChartState.class, (Reader) PlatformChartState::fromList,
      PlatformChartSymbolLayer.class, (Reader) PlatformChartSymbolLayer::fromList,
      PlatformColor.class, (Reader) PlatformColor::fromList,
      PlatformColorRampSettings.class, (Reader) PlatformColorRampSettings::fromList,
      PlatformColorRampStep.class, (Reader) PlatformColorRampStep::fromList,
      PlatformImage.class, (Reader) PlatformImage::fromList,
      PlatformLatLng.class, (Reader) PlatformLatLng::fromList,
      PlatformLatLngBoundingBox.class, (Reader) PlatformLatLngBoundingBox::fromList,
      PlatformLayerPosition.class, (Reader) PlatformLayerPosition::fromList,
      PlatformLayerPropertyOptions.class, (Reader) PlatformLayerPropertyOptions::fromList,
      PlatformLoadStyleOptions.class, (Reader) PlatformLoadStyleOptions::fromList,
      PlatformLocationUpdate.class, (Reader) PlatformLocationUpdate::fromList,
      PlatformOrnamentOption.class, (Reader) PlatformOrnamentOption::fromList,
      PlatformOrnamentOptions.class, (Reader) PlatformOrnamentOptions::fromList,
      PlatformQueriedFeature.class, (Reader) PlatformQueriedFeature::fromList,
      PlatformRenderedQueryOptions.class, (Reader) PlatformRenderedQueryOptions::fromList,
      PlatformScreenBox.class, (Reader) PlatformScreenBox::fromList,
      PlatformScreenPoint.class, (Reader) PlatformScreenPoint::fromList,
      PlatformUpdateLocationSettings.class, (Reader) PlatformUpdateLocationSettings::fromList,
      PlatformWindAnimationProperties.class, (Reader) PlatformWindAnimationProperties::fromList,
      PlatformWindBitmapData.class, (Reader) PlatformWindBitmapData::fromList);

  /**
   * Methods that return a value are answered at once through sync, while those taking a Result
   * answer later through that object. The example prints each reply as a one-item list, or as the
   * three-item error list on failure.
   */
  public interface CaptainChartApi {
    void loadStyle(PlatformLoadStyleOptions options, Result<Boolean> result);
    String getStyleJson();
    List<String> getLayerIds();
    PlatformImage getStyleImage(String id);
    Long layerExists(String layerId);
    Long sourceExists(String sourceId);
    Boolean addSource(PlatformChartGeoJsonSource source);
    Boolean updateSource(PlatformChartGeoJsonSource source);
    Boolean addRasterSource(PlatformChartRasterSource source);
    Boolean updateRasterSource(PlatformChartRasterSource source);
    Boolean addSourceWithProperties(String id, String propertiesJson);
    Boolean removeSource(String sourceId);
    Boolean addLineLayer(PlatformChartLineLayer layer, PlatformLayerPosition position);
    Boolean updateLineLayer(PlatformChartLineLayer layer);
    Boolean addFillLayer(PlatformChartFillLayer layer, PlatformLayerPosition position);
    Boolean updateFillLayer(PlatformChartFillLayer layer);
    Boolean addCircleLayer(PlatformChartCircleLayer layer, PlatformLayerPosition position);
    Boolean updateCircleLayer(PlatformChartCircleLayer layer);
    Boolean addRasterLayer(PlatformChartRasterLayer layer, PlatformLayerPosition position);
    Boolean updateRasterLayer(PlatformChartRasterLayer layer);
    Boolean addSymbolLayer(PlatformChartSymbolLayer layer, PlatformLayerPosition position);
    Boolean updateSymbolLayer(PlatformChartSymbolLayer layer);
    Boolean addLayerWithProperties(String propertiesJson, PlatformLayerPosition position);
    Boolean moveLayer(String layerId, PlatformLayerPosition position);
    Boolean removeLayer(String layerId);
    Boolean setLayerProperty(PlatformLayerPropertyOptions arg);
    Boolean setCamera(PlatformCameraOptions arg);
    /**
     * easeCamera, flyCamera and fitCamera return nothing but still reply later, through
     * Result<Void>. setCamera, by contrast, replies at once with a Boolean.
     */
    void easeCamera(PlatformCameraOptions arg, Result<Void> result);
    void flyCamera(PlatformCameraOptions arg, Result<Void> result);
    void fitCamera(List<PlatformLatLng> points, Double duration, PlatformChartPadding padding, Result<Void> result);
    Boolean setChartBounds(PlatformChartBounds bounds);
    PlatformChartState getChartState();
    PlatformLatLngBoundingBox bounds();
    List<PlatformScreenPoint> pixelsForCoordinates(List<PlatformLatLng> coordinates);
    List<PlatformLatLng> coordinatesForPixels(List<PlatformScreenPoint> points);
    Boolean setPreferredFrameRateRange(Long minFrameRate, Long maxFrameRate, Long preferredFrameRate);
    void queryRenderedFeatures(PlatformRenderedQueryOptions options, Result<List<PlatformQueriedFeature>> result);
    void queryRenderedFeaturesForBox(PlatformScreenBox box, PlatformRenderedQueryOptions options, Result<List<PlatformQueriedFeature>> result);
    void queryRenderedFeaturesForPoint(PlatformScreenPoint point, PlatformRenderedQueryOptions options, Result<List<PlatformQueriedFeature>> result);
    void queryRenderedFeaturesForPoints(List<PlatformScreenPoint> points, PlatformRenderedQueryOptions options, Result<List<PlatformQueriedFeature>> result);
    /**
     * void without a Result. Its handler is wrapped in sync returning null, so the reply [null] is
     * sent as soon as the call returns.
     */
    void setFeatureState(String sourceId, String featureId, String state, String sourceLayerId);
    void getFeatureState(String sourceId, String featureId, String sourceLayerId, Result<String> result);
    void removeFeatureState(String sourceId, String featureId, String stateKey, String sourceLayerId);
    void setProjection(String projection);
    void getProjection(Result<String> result);
    Boolean setOrnamentOptions(PlatformOrnamentOptions options);
    Boolean updateLocationSettings(PlatformUpdateLocationSettings arg);
    Boolean updateUserLocation(PlatformLocationUpdate location);
    Boolean isWindAnimationAvailable();
    void enableWindAnimation(PlatformWindAnimationProperties properties, Result<Boolean> result);
    Boolean setWind(PlatformWindBitmapData data);
    Boolean updateWindAnimationProperties(PlatformWindAnimationProperties properties);
    Boolean disableWindAnimation();

    /**
     * The same static codec instance serves every channel of this API. It keeps no per-message
     * state, since its class and reader tables are fixed at construction.
     */
    public static MessageCodec<Object> getCodec() {
      return captainChartApiCodec;
    }

    /**
     * Registers one channel per method, named dev.flutter.pigeon.CaptainChartApi.<method>; a null
     * api clears all of them. Arguments are read by position from the decoded list, so the sent
     * list must follow the interface's parameter order. For example, addCircleLayer takes args[0]
     * as the layer and args[1] as the position.
     */
    static void setup(BinaryMessenger binaryMessenger, CaptainChartApi api) {
      MessageCodec<Object> codec = getCodec();
      // An async handler sends no reply here. wrapped and reply go to the Result object, so the
      // channel stays unanswered until loadStyle's implementation calls back.
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.loadStyle", api,
          (args, wrapped, reply) -> api.loadStyle((PlatformLoadStyleOptions) args.get(0), new NativeInterface$CaptainChartApi$1(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.getStyleJson", api,
          sync(args -> api.getStyleJson()));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.getLayerIds", api, sync(args -> api.getLayerIds()));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.getStyleImage", api,
          sync(args -> api.getStyleImage((String) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.layerExists", api,
          sync(args -> api.layerExists((String) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.sourceExists", api,
          sync(args -> api.sourceExists((String) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.addSource", api,
          sync(args -> api.addSource((PlatformChartGeoJsonSource) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.updateSource", api,
          sync(args -> api.updateSource((PlatformChartGeoJsonSource) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.addRasterSource", api,
          sync(args -> api.addRasterSource((PlatformChartRasterSource) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.updateRasterSource", api,
          sync(args -> api.updateRasterSource((PlatformChartRasterSource) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.addSourceWithProperties", api,
          sync(args -> api.addSourceWithProperties((String) args.get(0), (String) args.get(1))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.removeSource", api,
          sync(args -> api.removeSource((String) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.addLineLayer", api,
          sync(args -> api.addLineLayer((PlatformChartLineLayer) args.get(0), (PlatformLayerPosition) args.get(1))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.updateLineLayer", api,
          sync(args -> api.updateLineLayer((PlatformChartLineLayer) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.addFillLayer", api,
          sync(args -> api.addFillLayer((PlatformChartFillLayer) args.get(0), (PlatformLayerPosition) args.get(1))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.updateFillLayer", api,
          sync(args -> api.updateFillLayer((PlatformChartFillLayer) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.addCircleLayer", api,
          sync(args -> api.addCircleLayer((PlatformChartCircleLayer) args.get(0), (PlatformLayerPosition) args.get(1))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.updateCircleLayer", api,
          sync(args -> api.updateCircleLayer((PlatformChartCircleLayer) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.addRasterLayer", api,
          sync(args -> api.addRasterLayer((PlatformChartRasterLayer) args.get(0), (PlatformLayerPosition) args.get(1))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.updateRasterLayer", api,
          sync(args -> api.updateRasterLayer((PlatformChartRasterLayer) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.addSymbolLayer", api,
          sync(args -> api.addSymbolLayer((PlatformChartSymbolLayer) args.get(0), (PlatformLayerPosition) args.get(1))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.updateSymbolLayer", api,
          sync(args -> api.updateSymbolLayer((PlatformChartSymbolLayer) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.addLayerWithProperties", api,
          sync(args -> api.addLayerWithProperties((String) args.get(0), (PlatformLayerPosition) args.get(1))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.moveLayer", api,
          sync(args -> api.moveLayer((String) args.get(0), (PlatformLayerPosition) args.get(1))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.removeLayer", api,
          sync(args -> api.removeLayer((String) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.setLayerProperty", api,
          sync(args -> api.setLayerProperty((PlatformLayerPropertyOptions) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.setCamera", api,
          sync(args -> api.setCamera((PlatformCameraOptions) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.easeCamera", api,
          (args, wrapped, reply) -> api.easeCamera((PlatformCameraOptions) args.get(0), new NativeInterface$CaptainChartApi$2(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.flyCamera", api,
          (args, wrapped, reply) -> api.flyCamera((PlatformCameraOptions) args.get(0), new NativeInterface$CaptainChartApi$3(wrapped, reply)));
      // Reads three arguments, points, a duration Double and padding, then adds the Result. points
      // is cast as a List without checking its items.
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.fitCamera", api,
          (args, wrapped, reply) -> api.fitCamera((List<PlatformLatLng>) args.get(0), (Double) args.get(1), (PlatformChartPadding) args.get(2), new NativeInterface$CaptainChartApi$4(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.setChartBounds", api,
          sync(args -> api.setChartBounds((PlatformChartBounds) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.getChartState", api,
          sync(args -> api.getChartState()));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.bounds", api, sync(args -> api.bounds()));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.pixelsForCoordinates", api,
          sync(args -> api.pixelsForCoordinates((List<PlatformLatLng>) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.coordinatesForPixels", api,
          sync(args -> api.coordinatesForPixels((List<PlatformScreenPoint>) args.get(0))));
      // All three frame rates go through toLong because a number that fits in 32 bits decodes as
      // Integer. A plain (Long) cast would reject a value such as 60 arriving that way.
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.setPreferredFrameRateRange", api,
          sync(args -> api.setPreferredFrameRateRange(toLong(args.get(0)), toLong(args.get(1)), toLong(args.get(2)))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.queryRenderedFeatures", api,
          (args, wrapped, reply) -> api.queryRenderedFeatures((PlatformRenderedQueryOptions) args.get(0), new NativeInterface$CaptainChartApi$5(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.queryRenderedFeaturesForBox", api,
          (args, wrapped, reply) -> api.queryRenderedFeaturesForBox((PlatformScreenBox) args.get(0), (PlatformRenderedQueryOptions) args.get(1), new NativeInterface$CaptainChartApi$6(wrapped, reply)));
      // The example reaches this with the first screen point from pixelsForCoordinates and a null
      // options argument.
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.queryRenderedFeaturesForPoint", api,
          (args, wrapped, reply) -> api.queryRenderedFeaturesForPoint((PlatformScreenPoint) args.get(0), (PlatformRenderedQueryOptions) args.get(1), new NativeInterface$CaptainChartApi$7(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.queryRenderedFeaturesForPoints", api,
          (args, wrapped, reply) -> api.queryRenderedFeaturesForPoints((List<PlatformScreenPoint>) args.get(0), (PlatformRenderedQueryOptions) args.get(1), new NativeInterface$CaptainChartApi$8(wrapped, reply)));
      // Replies [null] once setFeatureState returns, or the three-item error list if it throws
      // during the call.
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.setFeatureState", api,
          sync(args -> { api.setFeatureState((String) args.get(0), (String) args.get(1), (String) args.get(2), (String) args.get(3)); return null; }));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.getFeatureState", api,
          (args, wrapped, reply) -> api.getFeatureState((String) args.get(0), (String) args.get(1), (String) args.get(2), new NativeInterface$CaptainChartApi$10(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.removeFeatureState", api,
          sync(args -> { api.removeFeatureState((String) args.get(0), (String) args.get(1), (String) args.get(2), (String) args.get(3)); return null; }));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.setProjection", api,
          sync(args -> { api.setProjection((String) args.get(0)); return null; }));
      // Takes no arguments, so args is never read; only the Result carries the answer.
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.getProjection", api,
          (args, wrapped, reply) -> api.getProjection(new NativeInterface$CaptainChartApi$11(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.setOrnamentOptions", api,
          sync(args -> api.setOrnamentOptions((PlatformOrnamentOptions) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.updateLocationSettings", api,
          sync(args -> api.updateLocationSettings((PlatformUpdateLocationSettings) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.updateUserLocation", api,
          sync(args -> api.updateUserLocation((PlatformLocationUpdate) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.isWindAnimationAvailable", api,
          sync(args -> api.isWindAnimationAvailable()));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.enableWindAnimation", api,
          (args, wrapped, reply) -> api.enableWindAnimation((PlatformWindAnimationProperties) args.get(0), new NativeInterface$CaptainChartApi$9(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.setWind", api,
          sync(args -> api.setWind((PlatformWindBitmapData) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.updateWindAnimationProperties", api,
          sync(args -> api.updateWindAnimationProperties((PlatformWindAnimationProperties) args.get(0))));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartApi.disableWindAnimation", api,
          sync(args -> api.disableWindAnimation()));
    }
  }

  /**
   * Twelve classes, bytes 128 to 139, in the order listed. PlatformLatLng is 130 here, against 143
   * in captainChartApiCodec.
   */
  private static final NativeInterfaceCodec captainChartFlutterApiCodec = new NativeInterfaceCodec(
      PlatformChartState.class, (Reader) PlatformChartState::fromList,
      PlatformImageData.class, (Reader) PlatformImageData::fromList,
      PlatformLatLng.class, (Reader) PlatformLatLng::fromList,
      PlatformOnAverageFpsMeasuredEvent.class, (Reader) PlatformOnAverageFpsMeasuredEvent::fromList,
      PlatformOnFeatureDragEnd.class, (Reader) PlatformOnFeatureDragEnd::fromList,
      PlatformOnFeatureDragMove.class, (Reader) PlatformOnFeatureDragMove::fromList,
      PlatformOnFeatureDragStart.class, (Reader) PlatformOnFeatureDragStart::fromList,
      PlatformOnFeatureLongPressed.class, (Reader) PlatformOnFeatureLongPressed::fromList,
      PlatformOnFeatureTouched.class, (Reader) PlatformOnFeatureTouched::fromList,
      PlatformOnUserLocationBearingChanged.class, (Reader) PlatformOnUserLocationBearingChanged::fromList,
      PlatformOnUserLocationChanged.class, (Reader) PlatformOnUserLocationChanged::fromList,
      PlatformStyleImageUnusedResponse.class, (Reader) PlatformStyleImageUnusedResponse::fromList);

  /**
   * Sends events from Android to Dart. Each method sends its arguments as a list on
   * dev.flutter.pigeon.CaptainChartFlutterApi.<method>. ChartHost.listen registers handlers on
   * exactly these names by reflecting over this class's public instance methods, which leaves out
   * the static getCodec and the private send.
   */
  public static class CaptainChartFlutterApi {
    private final BinaryMessenger binaryMessenger;

    public CaptainChartFlutterApi(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    /**
     * Receives the Dart side's answer. For the Void events it is always called with null, whatever
     * the channel returned.
     */
    public interface Reply<T> {
      void reply(T reply);
    }

    public static MessageCodec<Object> getCodec() {
      return captainChartFlutterApiCodec;
    }

    /**
     * Builds a new channel object for each send. Under ChartHost, the handler records the event
     * and answers with answers[method], which is null unless the test sets it.
     */
    private void send(String method, Object message, BasicMessageChannel.Reply<Object> callback) {
      new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.CaptainChartFlutterApi." + method, getCodec())
          .send(message, callback);
    }

    public void onMapInitialized(Reply<Void> callback) {
      // Events without arguments send a null message instead of an empty list, so ChartHost
      // records null as their arguments.
      send("onMapInitialized", null, channelReply -> callback.reply(null));
    }

    public void onStyleLoaded(Reply<Void> callback) {
      send("onStyleLoaded", null, channelReply -> callback.reply(null));
    }

    public void onMapRemoved(Reply<Void> callback) {
      send("onMapRemoved", null, channelReply -> callback.reply(null));
    }

    public void onCameraChanged(PlatformChartState stateArg, Reply<Void> callback) {
      send("onCameraChanged", new ArrayList<Object>(Arrays.asList(stateArg)), channelReply -> callback.reply(null));
    }

    public void onStyleImageMissing(String imageIdArg, Reply<PlatformImageData> callback) {
      // The reply is cast as a whole to PlatformImageData, so the answer must decode to that class
      // or null. With ChartHost's default answers, the callback receives null.
      send("onStyleImageMissing", new ArrayList<Object>(Arrays.asList(imageIdArg)),
          channelReply -> callback.reply((PlatformImageData) channelReply));
    }

    public void onStyleImageUnused(String imageIdArg, Reply<PlatformStyleImageUnusedResponse> callback) {
      send("onStyleImageUnused", new ArrayList<Object>(Arrays.asList(imageIdArg)),
          channelReply -> callback.reply((PlatformStyleImageUnusedResponse) channelReply));
    }

    public void onClick(PlatformLatLng positionArg, Reply<Void> callback) {
      send("onClick", new ArrayList<Object>(Arrays.asList(positionArg)), channelReply -> callback.reply(null));
    }

    public void onLongPress(PlatformLatLng positionArg, Reply<Void> callback) {
      send("onLongPress", new ArrayList<Object>(Arrays.asList(positionArg)), channelReply -> callback.reply(null));
    }

    public void onFeatureTouch(PlatformOnFeatureTouched eventArg, Reply<Void> callback) {
      send("onFeatureTouch", new ArrayList<Object>(Arrays.asList(eventArg)), channelReply -> callback.reply(null));
    }

    public void onFeatureLongPress(PlatformOnFeatureLongPressed eventArg, Reply<Void> callback) {
      send("onFeatureLongPress", new ArrayList<Object>(Arrays.asList(eventArg)), channelReply -> callback.reply(null));
    }

    public void onMoveBegin(PlatformLatLng centerArg, Double zoomArg, Reply<Void> callback) {
      // Two arguments, center then zoom. The zoom is a bare Double in the list, not wrapped in a
      // data class.
      send("onMoveBegin", new ArrayList<Object>(Arrays.asList(centerArg, zoomArg)),
          channelReply -> callback.reply(null));
    }

    public void onMove(PlatformLatLng centerArg, Double zoomArg, Reply<Void> callback) {
      send("onMove", new ArrayList<Object>(Arrays.asList(centerArg, zoomArg)), channelReply -> callback.reply(null));
    }

    public void onMoveEnd(PlatformLatLng centerArg, Double zoomArg, Reply<Void> callback) {
      send("onMoveEnd", new ArrayList<Object>(Arrays.asList(centerArg, zoomArg)), channelReply -> callback.reply(null));
    }

    public void onFeatureDragStart(PlatformOnFeatureDragStart eventArg, Reply<Void> callback) {
      send("onFeatureDragStart", new ArrayList<Object>(Arrays.asList(eventArg)), channelReply -> callback.reply(null));
    }

    public void onFeatureDragMove(PlatformOnFeatureDragMove eventArg, Reply<Void> callback) {
      send("onFeatureDragMove", new ArrayList<Object>(Arrays.asList(eventArg)), channelReply -> callback.reply(null));
    }

    public void onFeatureDragEnd(PlatformOnFeatureDragEnd eventArg, Reply<Void> callback) {
      send("onFeatureDragEnd", new ArrayList<Object>(Arrays.asList(eventArg)), channelReply -> callback.reply(null));
    }

    public void onRotateBegin(Double bearingArg, Reply<Void> callback) {
      send("onRotateBegin", new ArrayList<Object>(Arrays.asList(bearingArg)), channelReply -> callback.reply(null));
    }

    public void onRotate(Double bearingArg, Reply<Void> callback) {
      send("onRotate", new ArrayList<Object>(Arrays.asList(bearingArg)), channelReply -> callback.reply(null));
    }

    public void onRotateEnd(Double bearingArg, Reply<Void> callback) {
      send("onRotateEnd", new ArrayList<Object>(Arrays.asList(bearingArg)), channelReply -> callback.reply(null));
    }

    public void onPitchBegin(Double pitchArg, Reply<Void> callback) {
      send("onPitchBegin", new ArrayList<Object>(Arrays.asList(pitchArg)), channelReply -> callback.reply(null));
    }

    public void onPitch(Double pitchArg, Reply<Void> callback) {
      send("onPitch", new ArrayList<Object>(Arrays.asList(pitchArg)), channelReply -> callback.reply(null));
    }

    public void onPitchEnd(Double pitchArg, Reply<Void> callback) {
      send("onPitchEnd", new ArrayList<Object>(Arrays.asList(pitchArg)), channelReply -> callback.reply(null));
    }

    public void onUserLocationChanged(PlatformOnUserLocationChanged eventArg, Reply<Void> callback) {
      send("onUserLocationChanged", new ArrayList<Object>(Arrays.asList(eventArg)),
          channelReply -> callback.reply(null));
    }

    public void onUserLocationBearingChanged(PlatformOnUserLocationBearingChanged eventArg, Reply<Void> callback) {
      send("onUserLocationBearingChanged", new ArrayList<Object>(Arrays.asList(eventArg)),
          channelReply -> callback.reply(null));
    }

    public void onAverageFpsMeasured(PlatformOnAverageFpsMeasuredEvent eventArg, Reply<Void> callback) {
      send("onAverageFpsMeasured", new ArrayList<Object>(Arrays.asList(eventArg)),
          channelReply -> callback.reply(null));
    }
  }

  /**
   * Five classes, bytes 128 to 132, in the order listed.
   */
  private static final NativeInterfaceCodec captainChartOfflineApiCodec = new NativeInterfaceCodec(
      PlatformStylePack.class, (Reader) PlatformStylePack::fromList,
      PlatformStylePackLoadOptions.class, (Reader) PlatformStylePackLoadOptions::fromList,
      PlatformTileRegion.class, (Reader) PlatformTileRegion::fromList,
      PlatformTileRegionLoadOptions.class, (Reader) PlatformTileRegionLoadOptions::fromList,
      PlatformTilesetDescriptorOptions.class, (Reader) PlatformTilesetDescriptorOptions::fromList);

  /**
   * Only the four getters answer through a Result. The other methods reply [null] as soon as they
   * return. The download events are in CaptainChartOfflineFlutterApi.
   */
  public interface CaptainChartOfflineApi {
    void initialize(String accessToken);
    void loadStylePack(String styleUrl, PlatformStylePackLoadOptions options);
    void cancelStylePackDownload(String styleUrl);
    void getAllStylePacks(Result<List<PlatformStylePack>> result);
    void removeStylePack(String styleUrl);
    void loadTileRegion(String id, PlatformTileRegionLoadOptions options);
    void cancelTileRegionDownload(String id);
    void getAllTileRegions(Result<List<PlatformTileRegion>> result);
    void getTileRegionGeometry(String id, Result<String> result);
    void getTileRegionMetadata(String id, Result<String> result);
    void removeTileRegion(String id);

    public static MessageCodec<Object> getCodec() {
      return captainChartOfflineApiCodec;
    }

    /**
     * Uses the same scheme as CaptainChartApi.setup, on channels
     * dev.flutter.pigeon.CaptainChartOfflineApi.<method>. ChartHost.send reaches them by passing
     * api = CaptainChartOfflineApi.
     */
    static void setup(BinaryMessenger binaryMessenger, CaptainChartOfflineApi api) {
      MessageCodec<Object> codec = getCodec();
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.initialize", api,
          sync(args -> { api.initialize((String) args.get(0)); return null; }));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.loadStylePack", api,
          sync(args -> { api.loadStylePack((String) args.get(0), (PlatformStylePackLoadOptions) args.get(1)); return null; }));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.cancelStylePackDownload", api,
          sync(args -> { api.cancelStylePackDownload((String) args.get(0)); return null; }));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.getAllStylePacks", api,
          (args, wrapped, reply) -> api.getAllStylePacks(new NativeInterface$CaptainChartOfflineApi$1(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.removeStylePack", api,
          sync(args -> { api.removeStylePack((String) args.get(0)); return null; }));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.loadTileRegion", api,
          sync(args -> { api.loadTileRegion((String) args.get(0), (PlatformTileRegionLoadOptions) args.get(1)); return null; }));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.cancelTileRegionDownload", api,
          sync(args -> { api.cancelTileRegionDownload((String) args.get(0)); return null; }));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.getAllTileRegions", api,
          (args, wrapped, reply) -> api.getAllTileRegions(new NativeInterface$CaptainChartOfflineApi$2(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.getTileRegionGeometry", api,
          (args, wrapped, reply) -> api.getTileRegionGeometry((String) args.get(0), new NativeInterface$CaptainChartOfflineApi$3(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.getTileRegionMetadata", api,
          (args, wrapped, reply) -> api.getTileRegionMetadata((String) args.get(0), new NativeInterface$CaptainChartOfflineApi$4(wrapped, reply)));
      setUpMessageHandler(binaryMessenger, codec, "CaptainChartOfflineApi.removeTileRegion", api,
          sync(args -> { api.removeTileRegion((String) args.get(0)); return null; }));
    }
  }

  /**
   * Four classes, bytes 128 to 131. PlatformStylePack is 130 here but 128 in
   * captainChartOfflineApiCodec.
   */
  private static final NativeInterfaceCodec captainChartOfflineFlutterApiCodec = new NativeInterfaceCodec(
      PlatformResourceLoadError.class, (Reader) PlatformResourceLoadError::fromList,
      PlatformResourceLoadProgress.class, (Reader) PlatformResourceLoadProgress::fromList,
      PlatformStylePack.class, (Reader) PlatformStylePack::fromList,
      PlatformTileRegion.class, (Reader) PlatformTileRegion::fromList);

  /**
   * Sends download events to Dart in the same way as CaptainChartFlutterApi, but on
   * dev.flutter.pigeon.CaptainChartOfflineFlutterApi.<method>. Every callback here is given null.
   */
  public static class CaptainChartOfflineFlutterApi {
    private final BinaryMessenger binaryMessenger;

    public CaptainChartOfflineFlutterApi(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    public interface Reply<T> {
      void reply(T reply);
    }

    public static MessageCodec<Object> getCodec() {
      return captainChartOfflineFlutterApiCodec;
    }

    private void send(String method, Object message, BasicMessageChannel.Reply<Object> callback) {
      new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.CaptainChartOfflineFlutterApi." + method, getCodec())
          .send(message, callback);
    }

    public void onStylePackDownloadProgress(String styleUrlArg, PlatformResourceLoadProgress progressArg, Reply<Void> callback) {
      send("onStylePackDownloadProgress", new ArrayList<Object>(Arrays.asList(styleUrlArg, progressArg)),
          channelReply -> callback.reply(null));
    }

    /**
     * stylePack and error are both in the list and either may be null. Each is written as a nested
     * tagged value by this API's codec.
     */
    public void onStylePackDownloadCompleted(String styleUrlArg, PlatformStylePack stylePackArg, PlatformResourceLoadError errorArg, Reply<Void> callback) {
      send("onStylePackDownloadCompleted", new ArrayList<Object>(Arrays.asList(styleUrlArg, stylePackArg, errorArg)),
          channelReply -> callback.reply(null));
    }

    public void onTileRegionDownloadProgress(String idArg, PlatformResourceLoadProgress progressArg, Reply<Void> callback) {
      send("onTileRegionDownloadProgress", new ArrayList<Object>(Arrays.asList(idArg, progressArg)),
          channelReply -> callback.reply(null));
    }

    public void onTileRegionDownloadCompleted(String idArg, PlatformTileRegion tileRegionArg, PlatformResourceLoadError errorArg, Reply<Void> callback) {
      send("onTileRegionDownloadCompleted", new ArrayList<Object>(Arrays.asList(idArg, tileRegionArg, errorArg)),
          channelReply -> callback.reply(null));
    }

    /**
     * A single String argument, still sent as a one-item list.
     */
    public void onTileRegionRemoved(String idArg, Reply<Void> callback) {
      send("onTileRegionRemoved", new ArrayList<Object>(Arrays.asList(idArg)), channelReply -> callback.reply(null));
    }
  }
}
