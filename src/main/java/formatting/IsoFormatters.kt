package formatting

import java.time.format.DateTimeFormatter

/** Local date-times as the appointment API takes them: "yyyy-MM-dd'T'HH:mm:ss". */
val isoDateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
