/*
 * ironSource ad-quality SDK thread tagging merged into YoutubePlayerFsActivity (library internals).
 */
import registry.ThreadLocalRegistry;

import threads.ThreadHolder;

        /**
         * ThreadLocal.set affects only the calling thread, so each registered tag names this
         * thread alone.
         */
        for (ThreadHolder local : ThreadLocalRegistry.holders) {
            ((ThreadLocal) local.threadTag).set("YoutubePlayerFsActivity");
        }

        ThreadHolder.setTarget(input);

