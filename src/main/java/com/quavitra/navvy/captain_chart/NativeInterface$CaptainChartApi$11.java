/*
 * Returns a String result over a Flutter BasicMessageChannel reply, prepending it to the
 * caller-supplied list, or sending NativeInterface.wrapError's list when the call fails.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class NativeInterface$CaptainChartApi$11
				implements NativeInterface.Result<String> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartApi$11(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(String result) {
				wrapped.add(0, result);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				// On failure the wrapped list is never sent; only the error list goes out.
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
