/*
 * Passes a NativeInterface.PlatformQueriedFeature list to a Flutter BasicMessageChannel reply as
 * element 0 of the caller's list, or NativeInterface.wrapError's list on failure.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class NativeInterface$CaptainChartApi$8
				implements NativeInterface.Result<List<NativeInterface.PlatformQueriedFeature>> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartApi$8(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(List<NativeInterface.PlatformQueriedFeature> result) {
				// A null or empty result list is still inserted, so index 0 is always filled on
				// success.
				wrapped.add(0, result);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
