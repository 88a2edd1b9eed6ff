/*
 * Sends a String outcome back through a Flutter BasicMessageChannel reply: the caller's list with
 * the string placed first, or NativeInterface.wrapError's list on failure.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class NativeInterface$CaptainChartApi$10
				implements NativeInterface.Result<String> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartApi$10(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(String result) {
				// Index 0 keeps the result ahead of anything the list already held.
				wrapped.add(0, result);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
