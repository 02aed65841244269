// Replaces Kotlin's thread { } (kotlin.concurrent) under a lost name: runs the block on a new named thread.
package unnamed

import kotlin.concurrent.thread

fun runTask(name: String, block: () -> Unit): Thread = thread(name = name, block = block)
