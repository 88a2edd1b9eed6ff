/*
 * Replies over a Flutter BasicMessageChannel with a NativeInterface.PlatformQueriedFeature list
 * placed first in the caller's list, or with NativeInterface.wrapError's list when the call fails.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class NativeInterface$CaptainChartApi$7
				implements NativeInterface.Result<List<NativeInterface.PlatformQueriedFeature>> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartApi$7(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(List<NativeInterface.PlatformQueriedFeature> result) {
				wrapped.add(0, result);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				// Nothing from the wrapped list reaches the reply on this path.
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
