// Stand-in for Flutter's engine: one in-process messenger shared by the Dart side and the
// platform side. A message sent on a channel goes to the handler set for that channel, and its
// reply goes back to the sender; with no handler the sender gets a null reply.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartMessenger implements BinaryMessenger {
  private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    BinaryMessageHandler handler = handlers.get(channel);
    BinaryReply reply = callback != null ? callback : answer -> { };
    if (handler == null) {
      reply.reply(null);
    } else {
      handler.onMessage(message, reply);
    }
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }
}
