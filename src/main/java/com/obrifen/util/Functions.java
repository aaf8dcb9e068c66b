package com.obrifen.util;

import java.util.function.Consumer;

public final class Functions {
    /**
     * No-op consumer for callers that need a placeholder.
     */
    public static Consumer EMPTY_CONSUMER = (ignore) -> {};

    //exception aware consumer, prvide default implementation for any normal Consumer to perform its acceptWithException method then wrap any exception in a runtime exception
    public static interface ExceptionableConsumer<T> extends Consumer<T>{
        /**
         * Checked exceptions from acceptWithException are wrapped in RuntimeException, so such
         * lambdas fit plain Consumer parameters.
         */
        @Override
        default void accept(T t) {
            try {
                acceptWithException(t);
            } catch (Exception e) {
                throw new RuntimeException("wrapped", e);
            }
        }

        void acceptWithException(T t) throws Exception;
    }

}
