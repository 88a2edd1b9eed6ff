/*
 * Returns a NativeInterface.PlatformStylePack list over a Flutter BasicMessageChannel reply,
 * nested first in the caller's list, or sends NativeInterface.wrapError's list on failure.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class NativeInterface$CaptainChartOfflineApi$1
				implements NativeInterface.Result<List<NativeInterface.PlatformStylePack>> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartOfflineApi$1(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(List<NativeInterface.PlatformStylePack> result) {
				// The style-pack list is stored as one element, so the reply's first entry is
				// itself a list.
				wrapped.add(0, result);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
