package com.ralrora.testing

import org.junit.After
import org.koin.core.context.stopKoin

/** Base of the tests that boot the app: its Application starts Koin, which lives as long as the JVM. */
abstract class AppTest {
    @After
    fun stopApp() {
        stopKoin()
    }
}
