package app.params

/**
 * The sign-in request: [code] is the user's name (membership number or e-mail), [description] the
 * password, [timestamp] the captcha key. Made with no arguments, the getters return null, 0 and null.
 */
class ClassSummary() {
    private var description: String? = null
    private var timestamp: Long = 0
    private var code: String? = null

    constructor(code: String?, description: String?, timestamp: Long) : this() {
        this.code = code
        this.description = description
        this.timestamp = timestamp
    }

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
