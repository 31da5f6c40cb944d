package tracking

/** Event attributes naming the studio location a screen shows. */
fun locationMetadata(locationName: String): Map<String, Any?> = mapOf("locationName" to locationName)
