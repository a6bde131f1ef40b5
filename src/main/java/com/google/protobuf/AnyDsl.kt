/*
 * Wraps a protobuf Any.Builder so Kotlin code sets typeUrl and value as properties; _create and
 * _build are published so inline callers can make the wrapper and get the built message.
 */
package com.google.protobuf

/**
 * Kotlin DSL over protobuf-java's [com.google.protobuf.Any.Builder], as used by _initializeany and copy.
 */
object AnyKt {
    /**
     * The constructor is private, so a wrapper is made only through _create.
     */
    class Dsl private constructor(private val _builder: com.google.protobuf.Any.Builder) {
        companion object {
            @PublishedApi
            internal fun _create(builder: com.google.protobuf.Any.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): com.google.protobuf.Any = _builder.build()

        var typeUrl: String
            get() = _builder.typeUrl
            set(value) {
                _builder.typeUrl = value
            }

        var value: ByteString
            get() = _builder.value
            set(value) {
                _builder.value = value
            }
    }
}
