// Stand-in for the app's servers (not app code): the recurring sign-up of a class. A class's schedule is its
// weekly meeting from its next class for SERIES_WEEKS weeks; booking the client into the schedule's classes on
// chosen dates takes a spot in each (paid with a class pass) or a waitlist place, as one class booking does.
// Written from the app's calls.
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.time.LocalDateTime

/** How many weeks a class's schedule runs, from its next class. */
private const val SERIES_WEEKS = 12L

private fun Studio.seriesClass(id: String): ClassSeed = findMeeting(id).first

/** classes/{id}/schedule: the weekly schedule the class belongs to (its id is the class's source id). */
fun Studio.classSeriesSchedule(id: String): Reply = synchronized(this) {
    val cls = seriesClass(id)
    val first = nextOccurrence(cls)
    Reply.ok(buildJsonObject {
        put("Id", cls.sourceId)
        put("ClassDescriptionId", cls.sourceId)
        put("Name", cls.name)
        put("LocationName", locations.getValue(cls.locationId).name)
        putJsonArray("DaysOfWeek") { add(JsonPrimitive(cls.day)) }
        put("StartDateTime", first.format(Studio.TIME))
        put("EndDateTime", first.plusWeeks(SERIES_WEEKS - 1).plusMinutes(cls.durationMinutes.toLong()).format(Studio.TIME))
    })
}

/**
 * User/{userId}/ClassSchedules/{scheduleId}/Classes: books the client into the schedule's class on each of the
 * body's "Dates". A date the schedule doesn't meet on, or a class the client can't take (no pass, already booked,
 * waitlist full), comes back "Failed" with the reason; the others "Added" (a spot) or waiting (a waitlist
 * place, with a message). The status is "Success" when every class took the client.
 */
fun Studio.addToClassSeries(request: Request, userId: String, scheduleId: String): Reply = synchronized(this) {
    val cls = seriesClass(scheduleId)
    val first = nextOccurrence(cls)
    val last = first.plusWeeks(SERIES_WEEKS - 1)
    val dates = (request.json()["Dates"] as? JsonArray)?.map { (it as JsonPrimitive).content }
        ?: throw HttpError.bad("InvalidRequest", "Dates are required")
    var allBooked = true
    val classes = buildList {
        for (text in dates) {
            val start = runCatching { LocalDateTime.parse(text) }.getOrNull()
                ?: throw HttpError.bad("InvalidRequest", "$text is not a date and time")
            val meets = start.dayOfWeek.name == cls.day && start.toLocalTime() == first.toLocalTime() &&
                !start.isBefore(first) && !start.isAfter(last)
            var action = "Failed"
            var message: String? = null
            if (!meets) {
                message = "${cls.name} does not meet on ${start.format(Studio.TIME)}"
            } else {
                try {
                    action = if (book(meetingRoster(cls, start), userId, start.format(Studio.TIME), cls.staffId)) "Added" else "None"
                    if (action == "None") message = "Added to the waitlist of ${cls.name}"
                } catch (e: HttpError) {
                    message = ((e.body as? JsonObject)?.get("message") as? JsonPrimitive)?.content ?: e.message
                }
            }
            if (action != "Added") allBooked = false
            add(Triple(start, action, message))
        }
    }
    Reply.ok(buildJsonObject {
        put("Status", if (allBooked) "Success" else "PartialSuccess")
        putJsonArray("Classes") {
            classes.forEach { (start, action, message) ->
                addJsonObject {
                    put("Id", meetingId(cls, start))
                    put("Name", cls.name)
                    put("LocationName", locations.getValue(cls.locationId).name)
                    put("StartDateTime", start.format(Studio.TIME))
                    put("EndDateTime", start.plusMinutes(cls.durationMinutes.toLong()).format(Studio.TIME))
                    put("Action", action)
                    putJsonArray("Messages") { message?.let { add(JsonPrimitive(it)) } }
                }
            }
        }
    })
}
