package app.params

/**
 * All fields start unset: the getters return null, 0 and null unless the fields are filled by
 * something outside this class.
 */
class ClassSummary {
    private var description: String? = null
    private var timestamp: Long = 0
    private var code: String? = null

    fun getDescription(): String? {
        return description
    }

    fun getTimestamp(): Long {
        return timestamp
    }

    fun getCode(): String? {
        return code
    }
}
