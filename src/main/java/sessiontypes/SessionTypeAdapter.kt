/*
 * Fills a RecyclerView with the appointment services a site lets clients book online. load finds a
 * site id, fetches the services off the main thread and keeps the bookable ones. It writes each
 * one's group name into programs and only then replaces the list, because the header label
 * provider reads programs by item id. Headers are turned on once, in init, from the gym settings.
 * Taps reach the setOnItemSelected listener only for non-null items.
 */
package sessiontypes

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.booking.service.ServicesResult
import com.weldaza.fma.R
import com.weldaza.fma.feature.book.appointment.data.repository.AppointmentRepository
import com.weldaza.fma.model.Location
import com.weldaza.fma.model.SessionType
import com.weldaza.fma.views.fragments.ClassLocationBinding
import com.weldaza.fma.views.fragments.adapters.BaseRecyclerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.time.ZonedDateTime

/**
 * The session types (appointment services) clients can book online at the site of [locations],
 * each with its length unless the gym hides appointment lengths. When the gym groups appointments
 * by program, the types are listed under their program's header.
 */
class SessionTypeAdapter private constructor(
    context: Context,
    private val siteInfo: ClassLocationBinding.SiteInfo?,
    private val locations: List<Location>,
    /** The program each listed type belongs to, by type id. */
    private val programs: MutableMap<Int, String>,
) : BaseRecyclerAdapter<SessionType>(
    context,
    R.layout.table_header,
    R.id.table_header_text,
    emptyList(),
    ItemLabelProvider { programs[it.id].orEmpty() },
), ClassLocationBinding.ItemSource, KoinComponent {

    // Starts with an empty programs map, which load fills.
    constructor(context: Context, siteInfo: ClassLocationBinding.SiteInfo?, locations: List<Location>) :
        this(context, siteInfo, locations, mutableMapOf())

    // by inject resolves the repository lazily, on its first use in load.
    private val repository: AppointmentRepository by inject()

    // A getter, so each read goes back to siteInfo instead of holding a copy.
    private val settings get() = siteInfo?.siteSettings?.settings

    init {
        headerEnabled = settings?.groupAppointmentsPrograms == true
    }

    /** Session types are not dated: the whole list is fetched whatever [date] is. */
    override suspend fun load(date: ZonedDateTime): ListState<SessionType> {
        // The first location's site wins, then the settings' site id; with neither, load fails
        // before any request is made.
        val siteId = locations.firstOrNull()?.siteId?.toString() ?: siteInfo?.siteSettings?.siteId
            ?: return ListState.Failed(IllegalStateException("No site is selected"))
        // Only the fetch runs on the IO dispatcher; clear and addItems below run back on the
        // caller's dispatcher.
        return when (val result = withContext(Dispatchers.IO) { repository.getServices(siteId) }) {
            is ServicesResult.Success -> {
                val services = result.services.filter { it.bookableOnline }
                // Keyed by service id, which becomes the SessionType id, so the label provider
                // finds each type's group.
                services.forEach { programs[it.id] = it.serviceGroupName }
                val types = services.map { SessionType(it.id, it.name, it.description, it.defaultDuration) }
                // Clearing first makes a reload replace the list instead of appending to it.
                clear()
                addItems(types)
                ListState.Loaded(types)
            }
            is ServicesResult.Error -> ListState.Failed(IllegalStateException(result.message))
        }
    }

    override fun setOnItemSelected(listener: (Any) -> Unit) {
        setListener(object : ServicesAdapterListener<SessionType> {
            override fun onItemClicked(item: SessionType?) {
                item?.let(listener)
            }
        })
    }

    override fun getEmptyText(): CharSequence = context.getString(R.string.hba_session_types_none)

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_session_type

    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder = SessionTypeViewHolder(view)

    override fun bindViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder, viewType: Int) {
        (viewHolder as SessionTypeViewHolder).bind(getItem(position))
    }

    private inner class SessionTypeViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        private val name = itemView.requireViewById<TextView>(R.id.session_type_name)
        private val length = itemView.requireViewById<TextView>(R.id.session_type_length)

        fun bind(type: SessionType) {
            name.text = type.name
            // The length shows only when it is positive and lengths are not hidden. For example,
            // 45 shows the duration plural for 45, while 0 or null hides the view.
            val minutes = type.defaultTimeLength?.takeIf { it > 0 && settings?.hideAppointmentLength != true }
            length.text = minutes?.let { context.resources.getQuantityString(R.plurals.duration, it, it) }
            length.visibility = if (minutes == null) View.GONE else View.VISIBLE
        }
    }
}
