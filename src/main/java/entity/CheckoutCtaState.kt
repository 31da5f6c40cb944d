package entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The heart-rate (bpm) and effort (rpm) zones of a performance metrics session: the score of each
 * of the five zones and the zone colours ([label1] to [label5], colour strings such as "#FF0000").
 */
@Parcelize
data class CheckoutCtaState(
    val bpmScore1: Float = 0f,
    val bpmScore2: Float = 0f,
    val bpmScore3: Float = 0f,
    val bpmScore4: Float = 0f,
    val bpmScore5: Float = 0f,
    val rpmScore1: Float = 0f,
    val rpmScore2: Float = 0f,
    val rpmScore3: Float = 0f,
    val rpmScore4: Float = 0f,
    val rpmScore5: Float = 0f,
    val label1: String = "",
    val label2: String = "",
    val label3: String = "",
    val label4: String = "",
    val label5: String = "",
) : Parcelable
