/*
 * Signals that a value-less call has completed over a Flutter BasicMessageChannel reply, or
 * forwards the failure as NativeInterface.wrapError's list.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class NativeInterface$CaptainChartApi$3
				implements NativeInterface.Result<Void> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartApi$3(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(Void result) {
				// A null is placed first so the reply still has a leading entry when nothing is
				// returned.
				wrapped.add(0, null);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
