/*
 * Tells whether an adapter load result is the Success case.
 */
package com.garsavan.ads

import com.garsavan.ads.adapter.AdapterLoadResult

internal fun isSuccess(result: AdapterLoadResult) = result is AdapterLoadResult.Success
