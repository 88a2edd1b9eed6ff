/*
 * Returns a list of NativeInterface.PlatformQueriedFeature over a Flutter BasicMessageChannel
 * reply, or NativeInterface.wrapError's list on failure.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class NativeInterface$CaptainChartApi$5
				implements NativeInterface.Result<List<NativeInterface.PlatformQueriedFeature>> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartApi$5(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(List<NativeInterface.PlatformQueriedFeature> result) {
				// The whole result list becomes one element at index 0, not merged in, so the
				// reply's first entry is itself a list.
				wrapped.add(0, result);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
