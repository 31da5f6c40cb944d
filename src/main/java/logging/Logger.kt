/*
 * Routes all app logging to android.util.Log. Each static shortcut delegates to one untagged Tree,
 * and tag() gives a Tree with a fixed tag. Every level method funnels into Tree.write, which
 * builds the text with formatMessage and drops empty results. It then writes under the fixed tag,
 * or under one computed from the call stack when no tag was set.
 */
package logging

import android.util.Log

/**
 * App-wide log front: `Logger.d(..)`, `Logger.error(t, ..)`, or `Logger.tag("Name").info(..)` for
 * a fixed tag. Messages with arguments are formatted with [String.format]; a throwable's stack
 * trace is appended to the message. Without a tag, the simple name of the calling class is used.
 */
object Logger {

    /**
     * Shared by all static shortcuts; its null tag makes every write look up the calling class's
     * name.
     */
    private val untagged = Tree(null)

    /** A logger that writes under [tag]. */
    @JvmStatic
    fun tag(tag: String): Tree = Tree(tag)

    /**
     * The short and long names (d/debug, i/info, w/warn, e/error) are aliases for the same level.
     * A '%' in the message is only treated as a format pattern when args are passed.
     */
    @JvmStatic
    fun d(message: String?, vararg args: Any?) = untagged.d(message, *args)

    @JvmStatic
    fun d(t: Throwable?, message: String?, vararg args: Any?) = untagged.d(t, message, *args)

    @JvmStatic
    fun debug(message: String?, vararg args: Any?) = untagged.debug(message, *args)

    @JvmStatic
    fun debug(t: Throwable?, message: String?, vararg args: Any?) = untagged.debug(t, message, *args)

    @JvmStatic
    fun i(message: String?, vararg args: Any?) = untagged.i(message, *args)

    @JvmStatic
    fun info(message: String?, vararg args: Any?) = untagged.info(message, *args)

    @JvmStatic
    fun w(message: String?, vararg args: Any?) = untagged.w(message, *args)

    @JvmStatic
    fun w(t: Throwable?, message: String?, vararg args: Any?) = untagged.w(t, message, *args)

    @JvmStatic
    fun warn(message: String?, vararg args: Any?) = untagged.warn(message, *args)

    @JvmStatic
    fun warn(t: Throwable?, message: String?, vararg args: Any?) = untagged.warn(t, message, *args)

    /**
     * Writes only the throwable's stack trace, at error level.
     */
    @JvmStatic
    fun e(t: Throwable) = untagged.e(t)

    @JvmStatic
    fun e(message: String?, vararg args: Any?) = untagged.e(message, *args)

    @JvmStatic
    fun e(t: Throwable?, message: String?, vararg args: Any?) = untagged.e(t, message, *args)

    @JvmStatic
    fun error(t: Throwable) = untagged.error(t)

    @JvmStatic
    fun error(message: String?, vararg args: Any?) = untagged.error(message, *args)

    @JvmStatic
    fun error(t: Throwable?, message: String?, vararg args: Any?) = untagged.error(t, message, *args)

    /** Writes [message] at debug level. */
    @JvmStatic
    fun log(message: String?) = untagged.log(message)

    /** Writes [message] at debug level under [tag]. */
    @JvmStatic
    fun log(tag: String, message: String?) = Tree(tag).log(message)

    /**
     * Writes under a fixed tag, or under the calling class's name when the tag is null.
     */
    class Tree internal constructor(private val tag: String?) {

        fun d(message: String?, vararg args: Any?) = write(Log.DEBUG, null, message, args)
        fun d(t: Throwable?, message: String?, vararg args: Any?) = write(Log.DEBUG, t, message, args)
        fun debug(message: String?, vararg args: Any?) = write(Log.DEBUG, null, message, args)
        fun debug(t: Throwable?, message: String?, vararg args: Any?) = write(Log.DEBUG, t, message, args)

        fun i(message: String?, vararg args: Any?) = write(Log.INFO, null, message, args)
        fun i(t: Throwable?, message: String?, vararg args: Any?) = write(Log.INFO, t, message, args)
        fun info(message: String?, vararg args: Any?) = write(Log.INFO, null, message, args)
        fun info(t: Throwable?, message: String?, vararg args: Any?) = write(Log.INFO, t, message, args)

        fun w(message: String?, vararg args: Any?) = write(Log.WARN, null, message, args)
        fun w(t: Throwable?, message: String?, vararg args: Any?) = write(Log.WARN, t, message, args)
        fun warn(message: String?, vararg args: Any?) = write(Log.WARN, null, message, args)
        fun warn(t: Throwable?, message: String?, vararg args: Any?) = write(Log.WARN, t, message, args)

        fun e(t: Throwable) = write(Log.ERROR, t, null, emptyArray())
        fun e(message: String?, vararg args: Any?) = write(Log.ERROR, null, message, args)
        fun e(t: Throwable?, message: String?, vararg args: Any?) = write(Log.ERROR, t, message, args)
        fun error(t: Throwable) = write(Log.ERROR, t, null, emptyArray())
        fun error(message: String?, vararg args: Any?) = write(Log.ERROR, null, message, args)
        fun error(t: Throwable?, message: String?, vararg args: Any?) = write(Log.ERROR, t, message, args)

        /** Writes [message] at debug level. */
        fun log(message: String?) = write(Log.DEBUG, null, message, emptyArray())

        // Nothing is written when the message is null or empty and there is no throwable. The tag
        // is resolved on every call, so one untagged Tree names whichever class called it.
        private fun write(priority: Int, t: Throwable?, message: String?, args: Array<out Any?>) {
            val text = formatMessage(t, message, args)
            if (text.isEmpty()) return
            Log.println(priority, tag ?: callerTag(), text)
        }
    }

    /**
     * The message with its arguments filled in, then the stack trace of [t] on the next line; empty
     * when there is neither.
     */
    internal fun formatMessage(t: Throwable?, message: String?, args: Array<out Any?>): String {
        // With no args, format is skipped, so "100%" prints as is. With args, a pattern that does
        // not match them throws from the log call itself; for example, "Saved %d" with a String
        // argument throws IllegalFormatConversionException.
        val body = when {
            message.isNullOrEmpty() -> ""
            args.isEmpty() -> message
            else -> message.format(*args)
        }
        // Log.getStackTraceString returns an empty string when the throwable's cause chain holds
        // an UnknownHostException, so toString() is used instead. For example, "Saved %d" with arg
        // 3 and a throwable gives "Saved 3", a newline, then the trace.
        val trace = t?.let { Log.getStackTraceString(it).ifEmpty { it.toString() } }.orEmpty()
        return when {
            trace.isEmpty() -> body
            body.isEmpty() -> trace
            else -> "$body\n$trace"
        }
    }

    /**
     * Matches the 23-character tag limit that Log.isLoggable enforced before API 26.
     */
    private const val MAX_TAG_LENGTH = 23

    /**
     * Frames from Logger and Tree are skipped when finding the caller. The first frames of a fresh
     * Throwable are callerTag, write and the level methods, all in these two classes.
     */
    private val ownClasses = setOf(Logger::class.java.name, Tree::class.java.name)

    /**
     * Simple name of the first class on the stack outside this logger, without the `$n` suffix of
     * anonymous and lambda classes.
     */
    private fun callerTag(): String {
        // For example, a caller frame of class "a.b.HomeFragment$onCreate$1" becomes
        // "HomeFragment". When no frame lies outside the logger, or the cut name is empty,
        // "Logger" is used.
        val caller = Throwable().stackTrace.firstOrNull { it.className !in ownClasses }
            ?: return "Logger"
        return caller.className
            .substringAfterLast('.')
            .substringBefore('$')
            .ifEmpty { "Logger" }
            .take(MAX_TAG_LENGTH)
    }
}
