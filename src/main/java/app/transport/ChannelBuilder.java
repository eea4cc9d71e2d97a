/*
 * Holds the executor, host channel, credentials, callback settings and codec passed in at
 * construction as public final fields. No behavior beyond storing them is declared here.
 */
package app.transport;

import app.auth.Credentials;

import app.callback.CallbackHolder;

import app.codec.Codec;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.logging.TransportLogger;

import app.channel.Channel2;

public final class ChannelBuilder implements ChannelFactory {

    /**
     * The logger is named after TransportLogger's class rather than this class, so its output
     * shares that logger's configuration.
     */
    public static final Logger LOGGER = Logger.getLogger(TransportLogger.class.getName());

    public final Executor executor;
    public final Channel2 channel;
    public final Credentials credentials;
    public final CallbackHolder settings;
    public final Codec codec;

    public ChannelBuilder(
            Executor executor,
            Channel2 hostChannel,
            Credentials credentials,
            CallbackHolder settings,
            Codec codec
    ) {
        this.executor = executor;
        this.channel = hostChannel;
        this.credentials = credentials;
        this.settings = settings;
        this.codec = codec;
    }
}
