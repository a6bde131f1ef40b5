package co.ab180.airbridge.internal.di

/**
 * Holds the global container; a program installs the one it built here.
 */
internal object GlobalHolder {
    @Volatile
    var container: Container = Container()
}
