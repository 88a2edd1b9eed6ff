// The Flutter engine's part, and the Dart side's, for running the plug-in under Robolectric (the
// Android host): it builds the stand-in engine (messenger, view registry, assets) around the
// application context, attaches CaptainChartPlugin, creates the chart view through the registered
// factory, and talks to the plug-in over its channels as the Dart side would.
package com.quavitra.navvy.captain_chart.example

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ConfigurationInfo
import android.os.Looper
import android.view.View
import com.quavitra.navvy.captain_chart.CaptainChartPlugin
import com.quavitra.navvy.captain_chart.NativeInterface
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewRegistryImpl
import java.lang.reflect.Modifier
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ChartHost(glEsVersion: Int? = 0x30001) {
    val context: Context = RuntimeEnvironment.getApplication()
    val messenger = DartMessenger()
    val registry = PlatformViewRegistryImpl()
    val binding = FlutterPlugin.FlutterPluginBinding(context, messenger, registry) { "flutter_assets/$it" }
    val plugin = CaptainChartPlugin()

    /** The events the plug-in sent to the Dart side, in order: (method, arguments). */
    val events = mutableListOf<Pair<String, List<Any?>?>>()

    /** What the Dart side answers to an event, by method name (null when not set). */
    val answers = mutableMapOf<String, Any?>()

    private val codecs = mapOf(
        "CaptainChartApi" to NativeInterface.CaptainChartApi.getCodec(),
        "CaptainChartOfflineApi" to NativeInterface.CaptainChartOfflineApi.getCodec(),
    )

    init {
        // The device's OpenGL ES version, as the engine's device would report it.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (glEsVersion != null) shadowOf(activityManager).setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = glEsVersion })
        listen("CaptainChartFlutterApi", NativeInterface.CaptainChartFlutterApi::class.java, NativeInterface.CaptainChartFlutterApi.getCodec())
        listen("CaptainChartOfflineFlutterApi", NativeInterface.CaptainChartOfflineFlutterApi::class.java, NativeInterface.CaptainChartOfflineFlutterApi.getCodec())
    }

    private fun listen(api: String, type: Class<*>, codec: MessageCodec<Any>) {
        for (method in type.declaredMethods.filter { !Modifier.isStatic(it.modifiers) && Modifier.isPublic(it.modifiers) }) {
            BasicMessageChannel(messenger, "dev.flutter.pigeon.$api.${method.name}", codec).setMessageHandler { message, reply ->
                events.add(method.name to message as List<Any?>?)
                reply.reply(answers[method.name])
            }
        }
    }

    fun attach() = plugin.onAttachedToEngine(binding)

    fun detach() = plugin.onDetachedFromEngine(binding)

    /** Creates the chart view as the engine does for Dart's creation params, laid out at a phone's size. */
    fun createView(params: Map<String, Any?>, width: Int = 1080, height: Int = 1920): PlatformView {
        val factory = registry.getFactory("captain_chart_view")
        val codec = factory.createArgsCodec
        val view = factory.create(context, 0, codec.decodeMessage(codec.encodeMessage(params)))
        view.view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.view.layout(0, 0, width, height)
        idle()
        return view
    }

    /** Sends a call on a host API channel; the returned list holds the decoded reply once it comes. */
    fun send(method: String, vararg args: Any?, api: String = "CaptainChartApi"): MutableList<List<Any?>?> {
        val reply = mutableListOf<List<Any?>?>()
        BasicMessageChannel(messenger, "dev.flutter.pigeon.$api.$method", codecs.getValue(api))
            .send(args.toList()) { reply.add(it as List<Any?>?) }
        return reply
    }

    /** Sends a call, runs what the main looper has due, and gives the reply: [result] or [error, class, details]. */
    fun call(method: String, vararg args: Any?, api: String = "CaptainChartApi"): List<Any?>? {
        val reply = send(method, *args, api = api)
        idle()
        return reply.firstOrNull()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The arguments of each event of that name received so far. */
    fun events(name: String) = events.filter { it.first == name }.map { it.second }
}
