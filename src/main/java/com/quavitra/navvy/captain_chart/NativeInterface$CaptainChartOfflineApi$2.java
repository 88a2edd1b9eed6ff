/*
 * Returns a NativeInterface.PlatformTileRegion list over a Flutter BasicMessageChannel reply as
 * element 0 of the caller's list, or NativeInterface.wrapError's list on failure.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class NativeInterface$CaptainChartOfflineApi$2
				implements NativeInterface.Result<List<NativeInterface.PlatformTileRegion>> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartOfflineApi$2(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(List<NativeInterface.PlatformTileRegion> result) {
				// The region list stays nested as a single entry, and entries already present move
				// one index along.
				wrapped.add(0, result);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
