/*
 * Retrofit converter factory that turns Date parameters into strings with a fixed pattern. It
 * declines every other type, so other converters handle them.
 */
package app.retrofit.services

import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateConverterFactory : Converter.Factory() {
    /**
     * Returning null makes Retrofit fall back to later factories or to toString().
     */
    override fun stringConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<*, String>? = if (type == Date::class.java) DateToStringConverter.instance else null

    private class DateToStringConverter : Converter<Date, String> {
        override fun convert(date: Date): String = FORMATTER.get().format(date)

        companion object {
            // One shared converter is enough, since its formatting state lives per thread.
            val instance: DateToStringConverter = DateToStringConverter()
            // SimpleDateFormat is not thread-safe, so each thread gets its own instance.
            private val FORMATTER = object : ThreadLocal<DateFormat>() {
                // No zone appears in the pattern, so the JVM default time zone is used and no
                // offset is written.
                override fun initialValue(): DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            }
        }
    }

    companion object {
        fun createConverter(): DateConverterFactory = DateConverterFactory()
    }
}
