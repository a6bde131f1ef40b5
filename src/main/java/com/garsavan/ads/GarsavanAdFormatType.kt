/*
 * Lists the four ad format kinds: INTER, REWARD, BANNER and MREC.
 */
package com.garsavan.ads

enum class GarsavanAdFormatType {
    INTER, REWARD, BANNER, MREC
}
