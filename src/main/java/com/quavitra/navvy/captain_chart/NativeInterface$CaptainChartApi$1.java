/*
 * Sends a Boolean outcome back through a Flutter BasicMessageChannel reply: the caller's list with
 * the value in front on success, or the list from NativeInterface.wrapError on failure.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class NativeInterface$CaptainChartApi$1
				implements NativeInterface.Result<Boolean> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartApi$1(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(Boolean result) {
				// Adding at index 0 shifts any entries the list already holds, and a null result
				// is stored as it is.
				wrapped.add(0, result);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
