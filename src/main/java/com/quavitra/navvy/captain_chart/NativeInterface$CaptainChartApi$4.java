/*
 * Completes a value-less call on a Flutter BasicMessageChannel reply: success sends the caller's
 * list led by null, failure sends NativeInterface.wrapError's list.
 */
package com.quavitra.navvy.captain_chart;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class NativeInterface$CaptainChartApi$4
				implements NativeInterface.Result<Void> {

			final ArrayList wrapped;
			final BasicMessageChannel.Reply reply;

			NativeInterface$CaptainChartApi$4(ArrayList wrapped, BasicMessageChannel.Reply reply) {
				this.wrapped = wrapped;
				this.reply = reply;
			}

			@Override
			public void success(Void result) {
				wrapped.add(0, null);
				reply.reply(wrapped);
			}

			@Override
			public void error(Throwable error) {
				// The caller's wrapped list is dropped here and only the error list is replied.
				ArrayList<Object> wrappedError = NativeInterface.wrapError(error);
				reply.reply(wrappedError);
			}
		}
