/*
 * Builds an Any through a DSL block applied to a fresh or copied builder.
 */
package com.google.protobuf

fun _initializeany(block: (com.google.protobuf.AnyKt.Dsl) -> Unit):  com.google.protobuf.Any  {
    val dslBuilder =  com.google.protobuf.AnyKt.Dsl._create( com.google.protobuf.Any.newBuilder())
    block(dslBuilder)
    return dslBuilder._build()
}

/**
 * Fields the block leaves unset keep this message's values.
 */
inline fun  com.google.protobuf.Any.copy(block: (com.google.protobuf.AnyKt.Dsl) -> Unit):  com.google.protobuf.Any  =
    com.google.protobuf.AnyKt.Dsl._create(this.toBuilder()).  apply { block(this) }._build()
