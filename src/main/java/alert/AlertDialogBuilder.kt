package alert

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The app's alert dialogs, in its dialog theme. */
class AlertDialogBuilder(context: Context) : AlertDialog.Builder(context)
