/*
 * Returns the current configuration's country code each time it is invoked.
 */
package com.garsavan.ads

import com.garsavan.ads.service_locator.ServiceLocator

internal object CountryCodeProvider: () -> String {
    override fun invoke(): String = ServiceLocator.configurationHolder().configuration.countryCode
}
