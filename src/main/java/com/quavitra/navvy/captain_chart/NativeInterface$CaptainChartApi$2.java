/*
 * Reports that a call with no return value has finished, through a Flutter BasicMessageChannel
 * reply, as either the caller's list or NativeInterface.wrapError's list.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class NativeInterface$CaptainChartApi$2
				implements NativeInterface.Result<Void> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartApi$2(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(Void result) {
				// Void carries no value, so null fills the first slot to mark success.
				wrapped.add(0, null);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
