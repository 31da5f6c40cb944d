package checkin

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a check-in reminder shows: its title, subtitle and detail lines, the link it opens (null:
 * the app's start) and the id its notification is posted under.
 */
@Parcelize
data class CheckInData(
    val title: String,
    val subtitle: String,
    val detail: String,
    val uri: String?,
    val notificationId: Long,
) : Parcelable
