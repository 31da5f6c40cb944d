package request

import com.google.gson.annotations.SerializedName

/**
 * Body of a class booking or waitlist request: the class to put the client in.
 */
data class ClassRequest(@SerializedName("ClassId") val classId: Long)
